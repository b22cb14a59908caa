/*
 * Lets the user tint a video's thumbnail with a preset color at a chosen opacity, preview the
 * result, and then hand the video, color and opacity to EffectProgressActivity for the real
 * export. A tap on a color swatch, or the release of the opacity slider once a color is set,
 * starts a preview job. That job saves the thumbnail as a JPEG and runs an asynchronous FFmpeg
 * command on it. The effectRunning and effectPending flags let only one job run at a time and
 * collapse any requests made meanwhile into one rerun. The confirm button needs both a color and a
 * nonzero opacity before it asks for a file name.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;

import jn.app.musiceditor.musicmeter.Adapter.AdapterForOverlay;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.ImageClickInterface;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.EffectCommand;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;
import jn.app.musiceditor.musicmeter.Widget.SelectableRoundedImageView;

/**
 * Receives swatch taps through ImageClickInterface; the colors array and selectedColor link each
 * tap to the effect that is built from it.
 */
public class VideoColorEffectActivity extends AppCompatActivity implements ImageClickInterface {
    private ImageView backArrow, confirmImage;
    /**
     * Holds the chosen color as an ARGB int; 0 doubles as "no color chosen", and both the slider
     * and confirm handlers test for it.
     */
    private int selectedColor = 0;
    private SeekBar opacitySeekBar;
    private RecyclerView effectRecycler;
    private int[] colors;
    private AdapterForOverlay overlayAdapter;
    private Video video;
    private Bundle extras;
    private SelectableRoundedImageView previewImage;
    private RelativeLayout noPreviewLayout;
    private AdView adView;
    RelativeLayout addLayout;
    private Toolbar toolbar;
    /**
     * Set just before FFmpeg starts and cleared in its callback or on a launch exception; while it
     * is set, new preview requests only raise effectPending.
     */
    private boolean effectRunning = false;
    /**
     * Raised by requests that arrive during a job; the callback clears it and runs one more
     * preview, so several requests lead to a single rerun.
     */
    private boolean effectPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_color_effect);
        if (AppApplication.isNetworkAvailable(VideoColorEffectActivity.this)) {
            AppApplication.LoadFullScreenAdd(VideoColorEffectActivity.this);
        }
        // The "video" parcelable is read only when extras exist; initialize and the dialog use
        // video's path and title.
        extras=getIntent().getExtras();
        if(extras!=null){
            video=extras.getParcelable("video");
        }
        initialize();
        setColorAdapter();
        onClick();
    }

    private void LoadAdd() {
        addLayout = findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(VideoColorEffectActivity.this)) {
            adView = AppApplication.GetSmartBannerView(VideoColorEffectActivity.this);
            if (adView != null) {

                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    private void initialize() {
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        backArrow = findViewById(R.id.back_arrow);
        effectRecycler = findViewById(R.id.effect_recycler);
        previewImage = findViewById(R.id.preview_image);
        confirmImage = findViewById(R.id.confirm_image);
        noPreviewLayout = findViewById(R.id.no_preview_relative);
        confirmImage.setVisibility(View.VISIBLE);
        // A thumbnail is created here for display; preview jobs create a fresh one each time
        // rather than reusing this bitmap.
        Bitmap bitmap = getvideothumbnail(video.getVideopath());
        if (bitmap != null) {
            previewImage.setImageBitmap(bitmap);
        } else {
            noPreviewLayout.setVisibility(View.VISIBLE);
        }

        opacitySeekBar = findViewById(R.id.opacityseekbar);
        // A 0–100 range lets ApplyEffect and the dialog turn progress into an opacity fraction by
        // dividing by 100.
        opacitySeekBar.setMax(100);
        LoadAdd();
    }

    private void onClick() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sliding before any color is picked only stores the opacity; the next color tap
                // uses it.
                if (selectedColor != 0) {
                    startSaveBackgroundProcess();
                }

            }
        });
        confirmImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedColor == 0) {
                    AppApplication.ShowCustomToast(VideoColorEffectActivity.this, getResources().getString(R.string.select_any_color));
                } else if (opacitySeekBar.getProgress() == 0) {
                    AppApplication.ShowCustomToast(VideoColorEffectActivity.this, getResources().getString(R.string.opacity_alert));
                } else {
                    ShowFileNameDialog();
                }
            }
        });
    }

    private void setColorAdapter() {
        colors = getResources().getIntArray(R.array.color_effect_array);
        effectRecycler.setLayoutManager(new LinearLayoutManager(VideoColorEffectActivity.this, LinearLayoutManager.HORIZONTAL, false));
        effectRecycler.setHasFixedSize(true);
        overlayAdapter = new AdapterForOverlay(VideoColorEffectActivity.this, colors);
        overlayAdapter.setinterface(VideoColorEffectActivity.this);
        effectRecycler.setAdapter(overlayAdapter);
    }

    @Override
    public void OnImageItemClick(String selectedImagePath, int position) {
        // The image path argument is ignored; position indexes into the same colors array the
        // adapter was built from.
        selectedColor = colors[position];
        startSaveBackgroundProcess();
    }

    /**
     * Each call grabs the thumbnail again and overwrites color_effect.jpg. A call made while a job
     * still runs is deferred until that job finishes. It then runs FFmpeg to
     * write applied_color_effect.jpg, so every rerun reuses the same two file names.
     */
    private void startSaveBackgroundProcess() {
        // A second request during a job would overwrite color_effect.jpg while FFmpeg may still
        // read it, so it is deferred; the rerun reads selectedColor and the slider again, so it
        // uses the latest values.
        if (effectRunning) {
            effectPending = true;
            return;
        }
        // If no thumbnail can be made, the request ends silently and the preview stays as it was.
        Bitmap bitmap = getvideothumbnail(video.getVideopath());
        if (bitmap != null) {
            File originalImagefile = SaveImage(bitmap, "color_effect");
            if (originalImagefile != null) {
                ApplyEffect(originalImagefile.getAbsolutePath(), selectedColor);
            }
        }
    }



    /**
     * Returns a MINI_KIND thumbnail, or null when the platform cannot make one from the path.
     */
    public static Bitmap getvideothumbnail(String url) {
        Bitmap bitmap;
        bitmap = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Video.Thumbnails.MINI_KIND);
        return bitmap;
    }

    /**
     * Writes the bitmap as name.jpg in the temporary overlay folder, creating the folder if
     * needed. It returns the file, or null after deleting a partial file when writing fails.
     */
    private File SaveImage(Bitmap finalBitmap, String name) {
        String ROOT = AppApplication.OVERLAY_PATH_TEMP;
        File myDir = new File(ROOT);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        String fname = name + ".jpg";
        File file = new File(myDir, fname);
        if (file.exists())
            file.delete();

        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 keeps the temporary input small.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        }
        return null;
    }

    /**
     * Builds the color-overlay FFmpeg command from the saved thumbnail into
     * applied_color_effect.jpg and starts it; the old output is deleted first.
     */
    private void ApplyEffect(String backgroundImage, int selectedColor) {

        String ROOT = AppApplication.OVERLAY_PATH_TEMP;
        File myDir = new File(ROOT);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        String fname = "applied_color_effect" + ".jpg";
        File file = new File(myDir, fname);
        if (file.exists())
            file.delete();

        String colorHex = "";
        if (selectedColor != 0) {
            // Masking with 0xFFFFFF drops the alpha byte, so 0xFFFF0000 becomes "#FF0000"; opacity
            // is passed on separately.
            colorHex = String.format("#%06X", (0xFFFFFF & selectedColor));
        } else {
            // Used only when selectedColor is 0, which the callers here never pass; the app's
            // primary color is then the tint.
            int color = getResources().getColor(R.color.colorPrimary);
            colorHex = String.format("#%06X", (0xFFFFFF & color));
        }

        double opacity = opacitySeekBar.getProgress();
        // Progress 35 gives 0.35; the command expects a fraction, not a percentage.
        opacity = opacity / 100;
        String colorCommand[] = EffectCommand.colorImageCommand(backgroundImage, file.getAbsolutePath(), colorHex, opacity);
        execImageFFmpegBinary(colorCommand, file.getAbsolutePath());

    }

    private void execImageFFmpegBinary(final String[] command, String filepath) {
        try {
            // The flag is set before executeAsync so that a request arriving while the command is
            // being launched is already deferred.
            effectRunning = true;
            FFmpeg.executeAsync(command, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    effectRunning = false;
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        // SUCCESS
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // On success the output file is decoded and shown; on failure the preview
                        // keeps its previous image.
                        Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
                        previewImage.setImageBitmap(bitmap);
                    }
                    // Runs after the success branch, so a pending request starts only once this
                    // result has been shown.
                    if (effectPending) {
                        effectPending = false;
                        startSaveBackgroundProcess();
                    }

                }
            });
        } catch (Exception e) {
            // Clearing the flag on a launch failure keeps later requests from being deferred
            // forever; a pending request is not replayed here.
            effectRunning = false;
        }
    }

    private void ShowFileNameDialog() {
        final Dialog dialog = new Dialog(VideoColorEffectActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView okText, cancelText;
        okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        cancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        final MyTextView errorMessageText = (MyTextView) dialog.findViewById(R.id.error_message_text);
        final MyEditText fileNameEditText = (MyEditText) dialog.findViewById(R.id.filename_edittext);
        ImageView convertImage = (ImageView) dialog.findViewById(R.id.convert_image);
        ((ImageView) dialog.findViewById(R.id.cancel_image)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        convertImage.setImageResource(R.drawable.ic_color_effect);
        // Prefills a name derived from the video title, and the user can edit it.
        fileNameEditText.setText(AppApplication.getAutoGenerateName(video.videotitle));
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fileName = fileNameEditText.getText().toString();
                // An empty name keeps the dialog open and shows the error text; the attached
                // listener reacts to later typing.
                if (fileName.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(fileNameEditText, errorMessageText);
                } else {
                    dialog.dismiss();
                    double opacity = opacitySeekBar.getProgress();
                    opacity = opacity / 100;

                    int varcolor = selectedColor;
                    // Same alpha-dropping conversion as ApplyEffect, so the export gets the color
                    // that was previewed.
                    int intcolor = 0xFFFFFF & varcolor;
                    String colorstring = String.format("#%06X", intcolor);
                    Intent openActivity = new Intent(VideoColorEffectActivity.this, EffectProgressActivity.class);
                    // "from_where" tells EffectProgressActivity which kind of job these extras
                    // describe.
                    openActivity.putExtra("from_where", "video_effect");
                    openActivity.putExtra("effect_name", AppApplication.getvalue("color_overlay"));
                    openActivity.putExtra("video_path", video.videopath);
                    openActivity.putExtra("video_duration", video.duration);
                    openActivity.putExtra("file_name", fileName);
                    openActivity.putExtra("opacity", opacity);
                    openActivity.putExtra("color", colorstring);
                    startActivity(openActivity);
                }
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // The banner exists only if LoadAdd found a network and an ad view, hence the null checks
        // in each lifecycle hook.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null)
            adView.resume();
        super.onResume();
    }
}
