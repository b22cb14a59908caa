/*
 * Shows a still frame of a video in a crop view, and once the user picks a region and a file name,
 * sends that region's size and offset to NewAddedProgressActivity. The frame comes first from
 * MediaMetadataRetriever. If that yields nothing, FFmpeg writes one JPEG from the 3-second mark
 * into a temporary folder, and its callback loads the image into the crop view. onCreate reads the
 * Video parcel, and then Initialize and Onclick run in that order, because the click handlers use
 * views that Initialize looks up. The progress overlay is shown while FFmpeg runs and hidden on
 * every outcome, including a failure to start.
 */
package jn.app.musiceditor.musicmeter.Activity;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class CropPreviewActivity extends AppCompatActivity {

    /* Page Data */
    Bundle extras;

    /* All Widget Declared Globally */
    CropImageView albumImage;
    ImageView backArrow;
    AdView adView;
    RelativeLayout addLayout, cancelLayout, progressLayout;
    RelativeLayout cutNowLayout;

    /* Other Data */
    Video video;

    /**
     * Reads video without a null check, so the intent must have carried the "video" parcel.
     */
    private void Initialize() {

        String videopath = video.videopath;
        cutNowLayout = (RelativeLayout) findViewById(R.id.cut_now_layout);
        progressLayout = (RelativeLayout) findViewById(R.id.progresslayout);
        ImageView IconImage = (ImageView) findViewById(R.id.icon_image);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        albumImage = (CropImageView) findViewById(R.id.album_image);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancel_layout);



        // getvideothumbnail returns null on any failure, and that null is what switches to the
        // slower FFmpeg extraction.
        Bitmap mediaArt = getvideothumbnail(video.getVideopath());
        if (mediaArt != null) {
            albumImage.setImageBitmap(mediaArt);
        } else {
            StartExtractFrameProcess();
        }
        LoadAdd();

    }

    /* Load Add */
    private void LoadAdd() {
        addLayout = (RelativeLayout) findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    private void Onclick() {

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        cutNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cropped bitmap supplies the output size, and the crop rectangle's left and
                // top supply the offset. For example, a 400x300 selection starting at (120, 80)
                // sends output_width 400, output_height 300, left_point 120 and right_point 80.
                Bitmap bitmap = albumImage.getCroppedImage();
                if (bitmap != null) {
                    ShowFileNameDialog(bitmap.getHeight(), bitmap.getWidth(), albumImage.getCropRect().left, albumImage.getCropRect().top);
                }
            }
        });
    }

    /* Show File Name Dialog */
    private void ShowFileNameDialog(final int outputHeight, final int outputWidth, final int leftPoint, final int rightPoint) {
        final Dialog dialog = new Dialog(CropPreviewActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        // Touching outside does not close the dialog. It closes only from the cancel image, the
        // Cancel text, or OK with a non-empty name.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView OkText = (MyTextView) dialog.findViewById(R.id.ok_text);
        TextView CancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        final MyTextView errormessagetext = (MyTextView) dialog.findViewById(R.id.error_message_text);
        final MyEditText filenameEdittext = (MyEditText) dialog.findViewById(R.id.filename_edittext);
        ImageView convertImage = (ImageView) dialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_crop_video);
        ImageView cancelimage = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancelimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        filenameEdittext.setText(AppApplication.getAutoGenerateName(video.videotitle));
        OkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filename = filenameEdittext.getText().toString();
                // The name is not trimmed, so only a truly empty field is rejected. The error
                // label stays shown and is passed with the field to
                // AppApplication.textchangeListnerOnEdittext.
                if (filename.isEmpty()) {
                    errormessagetext.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(filenameEdittext, errormessagetext);
                } else {
                    dialog.dismiss();
                    // The next screen receives the source path, the duration and the four crop
                    // numbers, which are taken when Cut Now is tapped.
                    Intent intent = new Intent(CropPreviewActivity.this, NewAddedProgressActivity.class);
                    intent.putExtra("from_where", "crop_video");
                    intent.putExtra("file_name", filename);
                    intent.putExtra("video_path", video.videopath);
                    intent.putExtra("video_duration", video.duration);
                    intent.putExtra("output_height", outputHeight);
                    intent.putExtra("output_width", outputWidth);
                    intent.putExtra("left_point", leftPoint);
                    intent.putExtra("right_point", rightPoint);
                    startActivity(intent);

                }

            }
        });
        CancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /* Extract a single frame at 3 seconds as the preview image */
    private void StartExtractFrameProcess() {
        progressLayout.setVisibility(View.VISIBLE);
        // The temporary folder is created on demand. The image always has the same name, so each
        // extraction replaces the previous one.
        File f = new File(AppApplication.CROP_VIDEO_PATH_TEMP);
        if (!f.exists()) {
            f.mkdirs();
        }
        String filename = "video_image";
        File file = new File(f, filename + ".jpg");
        String imagepath = file.getAbsolutePath();

        // "-y" lets FFmpeg overwrite the existing video_image.jpg without asking, and "-vframes 1"
        // stops after a single frame taken at 3 seconds.
        String[] complexFilterSelect = {"-y", "-i", video.videopath, "-ss", "00:00:03", "-vframes", "1", "-preset", "ultrafast", imagepath};
        execExtractFrameFFmpegBinary(complexFilterSelect, imagepath);
    }

    /* Run FFmpeg Binary */
    private void execExtractFrameFFmpegBinary(final String[] command, final String imagepath) {
        try {
            // executeAsync returns at once. The overlay is hidden only inside the callback, where
            // success decodes the written JPEG into the crop view and every other return code just
            // hides the overlay.
            FFmpeg.executeAsync(command, new ExecuteCallback() {

                @Override
                public void apply(final long executionId, final int returnCode) {
                    if (returnCode == RETURN_CODE_SUCCESS) {
                        if (imagepath != null) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            Bitmap imageBitmap = BitmapFactory.decodeFile(imagepath, options);
                            albumImage.setImageBitmap(imageBitmap);
                            progressLayout.setVisibility(View.GONE);
                        } else {
                            progressLayout.setVisibility(View.GONE);
                        }
                    } else if (returnCode == RETURN_CODE_CANCEL) {
                        progressLayout.setVisibility(View.GONE);
                    } else {
                        progressLayout.setVisibility(View.GONE);
                    }
                }
            });
            // Registers a log callback that does nothing, so FFmpeg log lines are received and
            // dropped.
            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage message) {
                }
            });
        } catch (Exception e) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /* Fetch Video Thumbnail Frame */
    public static Bitmap getvideothumbnail(String path) {
        Bitmap thumb = null;
        MediaMetadataRetriever m = new MediaMetadataRetriever();
        try {
            m.setDataSource(path);
            thumb = m.getFrameAtTime();
            return thumb;
        } catch (Exception ex) {
        } finally {
            try {
                m.release();
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /* Override Method */

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_preview);
        if (AppApplication.isNetworkAvailable(this))
            AppApplication.LoadFullScreenAdd(this);

        extras = getIntent().getExtras();
        if (extras != null) {
            video = extras.getParcelable("video");
        }

        Initialize();
        Onclick();

    }


    @Override
    protected void onDestroy() {
        // adView is null when no banner was added, so each ad lifecycle call is guarded.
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
