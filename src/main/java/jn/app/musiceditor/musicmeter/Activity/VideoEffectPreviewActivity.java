/*
 * Shows a video's thumbnail with one of 31 image effects previewed on it, then passes the chosen
 * effect, its settings and an output file name to EffectProgressActivity. A selection arrives as a
 * list position that matches the order of effectNames. StartImageProecess saves a fresh thumbnail
 * as a JPEG, ApplyEffect builds an FFmpeg command for that effect, and execImageFFmpegBinary runs
 * it asynchronously and shows the result in previewImage. Five effects (vignette, canny, blur,
 * frame, noise) open a settings panel whose seekbars feed both the preview and the final job, and
 * choosing another effect closes any open panel. Only the newest FFmpeg run may update the
 * preview, which lastImageExecutionId tracks.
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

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
import java.util.Locale;

import jn.app.musiceditor.musicmeter.Adapter.EffectAdapter;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.DashboardClickInterface;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Command;
import jn.app.musiceditor.musicmeter.Utility.EffectCommand;
import jn.app.musiceditor.musicmeter.Utility.VideoCommand;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;
import jn.app.musiceditor.musicmeter.Widget.SelectableRoundedImageView;

/**
 * Acts as the listener for the effect list, through DashboardClickInterface. Position 0 means no
 * effect. Positions 1 to 30 use the effect key "t_" plus the same number, and position 31 uses
 * "t_last". The positions with settings panels are 2, 7, 10, 14 and 20, and they match the
 * vignette, canny, blur, frame and noise entries of effectNames.
 */
public class VideoEffectPreviewActivity extends AppCompatActivity implements DashboardClickInterface {

    RelativeLayout noiseSettingLayout, blurSettingLayout, cannySettingLayout, vignetteSettingLayout, addLayout, bottomLayout, noPreviewLayout, frameSettingLayout;
    ImageView confirmVignetteImage, confirmNoiseImage, cancelVignetteImage, cancelNoiseImage, backArrowImage;
    SelectableRoundedImageView previewImage;
    AdView adView;
    Video video;
    /**
     * Extras of the starting intent. A "video" parcelable must be present, because Initialize
     * dereferences video at once and throws if it is missing.
     */
    Bundle intentExtras;
    RecyclerView effectRecycler;
    EffectAdapter effectAdapter;
    /**
     * The labels handed to EffectAdapter. The index of each label is the position number that the
     * click handlers, StartImageProecess and GotoNext branch on. Reordering this array without
     * changing those numeric branches would apply the wrong effect to a label.
     */
    String[] effectNames;
    SeekBar vignetteSeekBar, frameSeekBar, cannySeekBar1, cannySeekBar2, blurSeekBar, noiseSeekBar;
    Toolbar toolbar;
    /**
     * ApplyEffect writes these from the seekbars just before it builds a preview command, so they
     * mirror the last preview run only. GotoNext reads the seekbars directly and never reads these
     * copies. vignetteProgress starts at 25, which matches the default that the vignette panel
     * sets.
     */
    int effectValue1 = 0, effectValue2 = 0, vignetteProgress = 25, noiseProgress = 0, frameWidth = 0;
    ImageView confirmCannyImage, cancelCannyImage, cancelBlurImage, confirmBlurImage, cancelFrameImage, confirmFrameImage, frameColorImage, confirmImage;
    CheckBox vignetteCheckBox;
    /**
     * colorRequestCode links the color picker launched from frameColorImage to onActivityResult.
     * frameColor stays 0 until the picker returns a color. A value of 0 makes the frame preview
     * fall back to colorPrimary, but GotoNext still sends the 0.
     */
    int colorRequestCode = 4152, frameColor;
    /**
     * Id of the FFmpeg preview run whose output may be shown. A value of 0 means there is nothing
     * to cancel. Position 0 resets it to 0 so that a still-running preview can no longer replace
     * the unfiltered thumbnail.
     */
    private long lastImageExecutionId = 0;

    /**
     * Binds every view the listeners touch and shows the first preview. It must run after
     * setContentView and after video is read from the extras, and before Onclick attaches
     * listeners to these fields.
     */
    private void Initialize() {

        setSupportActionBar(toolbar = findViewById(R.id.toolbar));
        backArrowImage = findViewById(R.id.back_arrow);

        effectRecycler = findViewById(R.id.effect_recycler);
        previewImage = findViewById(R.id.preview_image);
        vignetteSettingLayout = findViewById(R.id.vignete_setting_relative);
        confirmVignetteImage = findViewById(R.id.confirm_vignette);
        cancelVignetteImage = findViewById(R.id.cancel_vignette);
        vignetteSeekBar = findViewById(R.id.vignetteseekbar);
        vignetteCheckBox = findViewById(R.id.vignette_checkbox);

        cannySettingLayout = findViewById(R.id.canny_setting_relative);
        confirmCannyImage = findViewById(R.id.confirm_canny);
        cancelCannyImage = findViewById(R.id.cancel_canny);
        cannySeekBar1 = findViewById(R.id.cannyseekbar1);
        cannySeekBar2 = findViewById(R.id.cannyseekbar2);

        blurSettingLayout = findViewById(R.id.blur_setting_relative);
        confirmBlurImage = findViewById(R.id.confirm_blur);
        cancelBlurImage = findViewById(R.id.cancel_blur);
        blurSeekBar = findViewById(R.id.blurseekbar);

        noiseSettingLayout = findViewById(R.id.noise_setting_relative);
        noiseSeekBar = findViewById(R.id.noiseseekbar);
        confirmNoiseImage = findViewById(R.id.confirm_noise);
        cancelNoiseImage = findViewById(R.id.cancel_noise);

        noPreviewLayout = findViewById(R.id.no_preview_relative);

        frameSettingLayout = findViewById(R.id.frame_setting_relative);
        cancelFrameImage = findViewById(R.id.cancel_frame);
        confirmFrameImage = findViewById(R.id.confirm_frame);
        frameColorImage = findViewById(R.id.frame_color_image);
        frameSeekBar = findViewById(R.id.frameseekbar);

        confirmImage = findViewById(R.id.confirm_image);
        bottomLayout = findViewById(R.id.bottom_relative);

        // ThumbnailUtils returns null when it cannot extract a frame, for example from an
        // unreadable file. In that case previewImage stays empty and the no-preview layout is
        // shown instead.
        Bitmap bmThumbnail = getvideothumbnail(video.getVideopath());

        if (bmThumbnail != null)
            previewImage.setImageBitmap(bmThumbnail);
        else
            noPreviewLayout.setVisibility(View.VISIBLE);

        LoadAdd();
    }

    /**
     * Adds a banner only when AppApplication reports a network connection and hands back a
     * non-null AdView. The add_linear container stays in its layout state otherwise. The adView
     * field stays null in those cases, which the lifecycle methods check.
     */
    private void LoadAdd() {

        addLayout = findViewById(R.id.addlayout);

        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    /**
     * Wires the confirm button, the back arrow, the color picker, the accept and cancel icons of
     * the five panels, and the six seekbars. All of these fields must already be set by
     * Initialize.
     */
    private void Onclick() {

        confirmImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (effectAdapter != null) {
                    // The position comes from the adapter's own selection state rather than from
                    // the last click received here. Position 0 is the unfiltered thumbnail, so
                    // there is nothing to render and only a toast is shown.
                    int position = effectAdapter.GetSelectedposition();
                    if (position != 0) {
                        // Effects with a panel refuse a zero setting. A user who drags the bar to
                        // 0 gets the alert and no file name dialog. Positions without settings go
                        // straight to the dialog.
                        if (position == 2) {
                            if (vignetteSeekBar.getProgress() == 0) {
                                AppApplication.ShowCustomToast(VideoEffectPreviewActivity.this, getResources().getString(R.string.effect_start_alert));
                            } else
                                ShowFileNameDialog(position);
                        } else if (position == 7) {
                            // Canny needs both thresholds above zero, and each bar is checked
                            // separately. If either bar is at 0, the alert is shown and no dialog
                            // opens.
                            if (cannySeekBar1.getProgress() == 0) {
                                AppApplication.ShowCustomToast(VideoEffectPreviewActivity.this, getResources().getString(R.string.effect_start_alert));
                            } else if (cannySeekBar2.getProgress() == 0) {
                                AppApplication.ShowCustomToast(VideoEffectPreviewActivity.this, getResources().getString(R.string.effect_start_alert));
                            } else
                                ShowFileNameDialog(position);
                        } else if (position == 10) {
                            if (blurSeekBar.getProgress() == 0) {
                                AppApplication.ShowCustomToast(VideoEffectPreviewActivity.this, getResources().getString(R.string.effect_start_alert));
                            } else
                                ShowFileNameDialog(position);
                        } else if (position == 14) {
                            if (frameSeekBar.getProgress() == 0) {
                                AppApplication.ShowCustomToast(VideoEffectPreviewActivity.this, getResources().getString(R.string.effect_start_alert));
                            } else
                                ShowFileNameDialog(position);
                        } else if (position == 20) {
                            if (noiseSeekBar.getProgress() == 0) {
                                AppApplication.ShowCustomToast(VideoEffectPreviewActivity.this, getResources().getString(R.string.effect_start_alert));
                            } else
                                ShowFileNameDialog(position);
                        } else
                            ShowFileNameDialog(position);
                    } else {
                        AppApplication.ShowCustomToast(VideoEffectPreviewActivity.this, getResources().getString(R.string.select_any_effect));
                    }
                }
            }
        });

        backArrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Opens ChooseColorActivity. The chosen color comes back through onActivityResult under
        // colorRequestCode and re-renders the frame preview there.
        frameColorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VideoEffectPreviewActivity.this, ChooseColorActivity.class);
                startActivityForResult(intent, colorRequestCode);
            }
        });

        // On every panel, both the cancel icon and the accept icon only slide the panel out.
        // Neither one resets or re-applies values, so the seekbar positions stay and are what
        // GotoNext sends later.
        cancelVignetteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlideFromLeftToRight(vignetteSettingLayout);
            }
        });

        confirmVignetteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlideFromLeftToRight(vignetteSettingLayout);
            }
        });

        cancelCannyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlideFromLeftToRight(cannySettingLayout);
            }
        });

        confirmCannyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlideFromLeftToRight(cannySettingLayout);
            }
        });

        cancelBlurImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlideFromLeftToRight(blurSettingLayout);
            }
        });

        confirmBlurImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlideFromLeftToRight(blurSettingLayout);
            }
        });

        cancelNoiseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlideFromLeftToRight(noiseSettingLayout);
            }
        });

        confirmNoiseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlideFromLeftToRight(noiseSettingLayout);
            }
        });

        cancelFrameImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlideFromLeftToRight(frameSettingLayout);
            }
        });

        confirmFrameImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlideFromLeftToRight(frameSettingLayout);
            }
        });

        // Every seekbar renders only in onStopTrackingTouch, so a drag costs one FFmpeg run when
        // the finger lifts, not one run per step. Setting progress from code, as
        // SlideFromRightToLeftAnimation does, never calls onStopTrackingTouch.
        frameSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StartFrameBackgroundProcess();
            }
        });

        noiseSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StartNoiseBackgroundProcess();
            }
        });

        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StartBlurBackgroundEffect();
            }
        });

        vignetteSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StartBackgroundVignetteEffect();
            }
        });

        // Both canny bars trigger the same preview, and ApplyEffect reads both bars each time.
        // Moving either threshold re-renders with the current pair.
        cannySeekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StartCannyImageEffect();
            }
        });

        cannySeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StartCannyImageEffect();
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG (quality 90) named filename plus ".jpg" into the effect
     * thumbnail folder, and creates the folder first if needed. It returns the written file, or
     * null on any exception. A null bitmap from getvideothumbnail throws inside the try and is
     * caught, so callers then skip the effect.
     */
    private File SaveImage(Bitmap finalBitmap, String filename) {

        File destination = new File(AppApplication.VIDEO_EFFECT_THUMBNAIL_PATH);

        if (!destination.exists())
            destination.mkdirs();

        String fileName = filename;
        fileName += ".jpg";
        File file = new File(destination, fileName);
        // Each effect key reuses one input file name, so the previous copy is removed before the
        // new thumbnail is written.
        if (file.exists())
            file.delete();

        // try-with-resources closes the stream whether or not compress throws. The return inside
        // the try happens only after flush succeeds.
        try (FileOutputStream out = new FileOutputStream(file)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lays the effect list out horizontally. The adapter gets effectNames, and setinterface
     * registers this activity to receive its clicks. It must run after onCreate builds
     * effectNames.
     */
    private void SetEffectAdapter() {

        effectRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        effectRecycler.setHasFixedSize(true);
        effectAdapter = new EffectAdapter(this, effectNames);
        effectAdapter.setinterface(this);
        effectRecycler.setAdapter(effectAdapter);
    }

    /**
     * Asks for an output name before processing. Only the ok button with a non-empty name
     * proceeds, and closing the dialog any other way discards the choice. effectnumber is captured
     * by the ok listener and forwarded unchanged to GotoNext.
     */
    private void ShowFileNameDialog(int effectnumber) {
        final Dialog dialog = new Dialog(VideoEffectPreviewActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        // The window size is set after setContentView so the dialog spans the screen width and is
        // only as tall as its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final MyTextView cancelText = dialog.findViewById(R.id.cancel_text);
        final MyTextView okText = dialog.findViewById(R.id.ok_text);
        final MyEditText text = dialog.findViewById(R.id.filename_edittext);
        final MyTextView errorText = dialog.findViewById(R.id.error_message_text);
        final ImageView cuttimageview = dialog.findViewById(R.id.convert_image);
        cuttimageview.setImageResource(R.drawable.ic_effect);
        final ImageView cancelImageview = dialog.findViewById(R.id.cancel_image);
        cancelImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Pre-fills a name that AppApplication derives from the video title, so the user can
        // confirm without typing.
        text.setText(AppApplication.getAutoGenerateName(video.getVideotitle()));
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filename = text.getText().toString();

                // Only an exactly empty string is rejected, so a name of spaces passes. On
                // rejection the error text is shown, and a text watcher from AppApplication is
                // attached to the field.
                if (filename.isEmpty()) {
                    errorText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(text, errorText);
                } else {
                    // The dialog is dismissed before GotoNext starts the next activity, so it does
                    // not remain attached to this window.
                    dialog.dismiss();
                    GotoNext(effectnumber, filename);
                }
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Re-renders the noise preview after a drag ends. Like the other four panel refresh methods,
     * it pulls a new thumbnail from the video each time and then applies the effect with the
     * current seekbar value.
     */
    private void StartNoiseBackgroundProcess() {


        File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_20"));

        if (file != null)
            ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_20"));
    }

    private void StartBlurBackgroundEffect() {


        File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_10"));

        if (file != null)
            ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_10"));
    }

    private void StartBackgroundVignetteEffect() {


        File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_2"));

        if (file != null)
            ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_2"));
    }

    private void StartCannyImageEffect() {

        File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_7"));

        if (file != null)
            ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_7"));
    }

    /**
     * Slides a panel right by the width of bottomLayout over 700 ms and hides it when the
     * animation ends. The width is read at call time, and a width of 0 gives no visible movement.
     */
    private void SlideFromLeftToRight(final RelativeLayout layout) {

        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, bottomLayout.getWidth(), TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE, 0f);
        animation.setDuration(700);

        layout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel stays VISIBLE for the full 700 ms. Visibility checks made during the
                // slide, in StartImageProecess or OnDashAudioItemClick, still see the panel as
                // open, so reselecting the same effect in that window does not reopen it.
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void StartFrameBackgroundProcess() {

        File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_14"));

        if (file != null)
            ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_14"));
    }

    /**
     * Slides a panel in from the right and resets that effect's seekbar defaults: vignette 25,
     * canny 2 and 10, blur 1, noise 80, frame 5. The panel becomes VISIBLE at once, not at the end
     * of the animation. from_where is compared against the effect keys to pick which defaults to
     * set.
     */
    private void SlideFromRightToLeftAnimation(final RelativeLayout layout, String from_where) {

        TranslateAnimation animation = new TranslateAnimation(bottomLayout.getWidth(), 0f, 0f, 0f);
        animation.setDuration(700);

        layout.startAnimation(animation);
        layout.setVisibility(View.VISIBLE);

        if (from_where.equals(AppApplication.getvalue("t_2")))
            vignetteSeekBar.setProgress(25);
        else if (from_where.equals(AppApplication.getvalue("t_7"))) {
            cannySeekBar1.setProgress(2);
            cannySeekBar2.setProgress(10);
        } else if (from_where.equals(AppApplication.getvalue("t_10")))
            blurSeekBar.setProgress(1);
        else if (from_where.equals(AppApplication.getvalue("t_20")))
            noiseSeekBar.setProgress(80);
        else if (from_where.equals(AppApplication.getvalue("t_14")))
            frameSeekBar.setProgress(5);
    }

    /**
     * Starts EffectProgressActivity for the chosen effect. Every branch sends from_where
     * "video_effect", effect_name, video_path, video_duration and file_name. Panel effects also
     * send their seekbar values read at this moment. A filterNumber outside 1 to 31 starts
     * nothing.
     */
    private void GotoNext(int filterNumber, String filename) {

        if (filterNumber == 1) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_1"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            startActivity(intent);

        } else if (filterNumber == 2) {

            // Vignette sends its seekbar amount and whether the flicker checkbox is ticked. The
            // checkbox is read only here and never affects the preview.
            boolean isFlivkcering = vignetteCheckBox.isChecked();

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_2"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            intent.putExtra("vignetee_amount", vignetteSeekBar.getProgress());
            intent.putExtra("is_flickering", isFlivkcering);
            startActivity(intent);

        } else if (filterNumber == 3) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_3"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            startActivity(intent);

        } else if (filterNumber == 4) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_4"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            startActivity(intent);

        } else if (filterNumber == 5) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_5"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            startActivity(intent);

        } else if (filterNumber == 6) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_6"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            startActivity(intent);

        } else if (filterNumber == 7) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_7"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            // These are the raw seekbar values. The scaling to 0 to 1 thresholds that ApplyEffect
            // does for the preview is not applied here.
            intent.putExtra("canny_progress1", cannySeekBar1.getProgress());
            intent.putExtra("canny_progress2", cannySeekBar2.getProgress());
            startActivity(intent);

        } else if (filterNumber == 8) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_8"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            startActivity(intent);

        } else if (filterNumber == 9) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_9"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            startActivity(intent);

        } else if (filterNumber == 10) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_10"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            // The raw blur seekbar value is sent, which is the same number the blur preview passes
            // to VideoCommand.
            intent.putExtra("blur_amount", blurSeekBar.getProgress());
            startActivity(intent);

        } else if (filterNumber == 11) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_11"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            startActivity(intent);

        } else if (filterNumber == 12) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_12"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            startActivity(intent);

        } else if (filterNumber == 13) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_13"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            startActivity(intent);

        } else if (filterNumber == 14) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_14"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            // The raw seekbar width is sent, while the preview draws half of it. For example, 5 is
            // sent here but previewed as a thickness of 2. frameColor is sent as is, so it is 0
            // when no color was picked.
            intent.putExtra("frame_width", frameSeekBar.getProgress());
            intent.putExtra("frame_color", frameColor);
            startActivity(intent);

        } else if (filterNumber == 15) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_15"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            startActivity(intent);

        } else if (filterNumber == 16) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_16"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            startActivity(intent);

        } else if (filterNumber == 17) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_17"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            startActivity(intent);

        } else if (filterNumber == 18) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_18"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            startActivity(intent);

        } else if (filterNumber == 19) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_19"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            startActivity(intent);

        } else if (filterNumber == 20) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_20"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            // The noise seekbar value is sent unchanged, matching the number the preview passes to
            // VideoCommand.NoiseImageCommand.
            intent.putExtra("noise_amount", noiseSeekBar.getProgress());
            startActivity(intent);

        } else if (filterNumber == 21) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_21"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            startActivity(intent);

        } else if (filterNumber == 22) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_22"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            startActivity(intent);

        } else if (filterNumber == 23) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_23"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            startActivity(intent);

        } else if (filterNumber == 24) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_24"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            startActivity(intent);

        } else if (filterNumber == 25) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_25"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            startActivity(intent);

        } else if (filterNumber == 26) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_26"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            startActivity(intent);

        } else if (filterNumber == 27) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_27"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            startActivity(intent);

        } else if (filterNumber == 28) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_28"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            startActivity(intent);

        } else if (filterNumber == 29) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_29"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            startActivity(intent);

        } else if (filterNumber == 30) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            intent.putExtra("effect_name", AppApplication.getvalue("t_30"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            startActivity(intent);

        } else if (filterNumber == 31) {

            Intent intent = new Intent(VideoEffectPreviewActivity.this, EffectProgressActivity.class);
            intent.putExtra("from_where", "video_effect");
            // Position 31 is the one place where the key breaks the "t_" plus position pattern and
            // uses "t_last".
            intent.putExtra("effect_name", AppApplication.getvalue("t_last"));
            intent.putExtra("video_path", video.videopath);
            intent.putExtra("video_duration", video.duration);
            intent.putExtra("file_name", filename);
            startActivity(intent);

        }
    }

    /**
     * Renders the preview for a list position. It saves a fresh thumbnail named after the effect
     * key and passes it to ApplyEffect. Positions 2, 7, 10, 14 and 20 first open their settings
     * panel and run only when that panel is not already visible. A repeated tap on an open panel's
     * effect therefore does nothing, and its seekbars handle updates instead.
     */
    private void StartImageProecess(int filterNumber) {

        if (filterNumber == 1) {


            File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_1"));

            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_1"));
        } else if (filterNumber == 2) {

            if (vignetteSettingLayout.getVisibility() != View.VISIBLE) {
                // The slide-in resets the seekbars to their defaults before ApplyEffect reads
                // them, so the first preview always uses the defaults. Swapping these two steps
                // would render with values left over from an earlier session.
                SlideFromRightToLeftAnimation(vignetteSettingLayout, AppApplication.getvalue("t_2"));

                File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_2"));

                if (file != null)
                    ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_2"));

            }
        } else if (filterNumber == 3) {


            File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_3"));

            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_3"));
        } else if (filterNumber == 4) {


            File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_4"));

            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_4"));
        } else if (filterNumber == 5) {


            File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_5"));

            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_5"));
        } else if (filterNumber == 6) {


            File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_6"));

            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_6"));
        } else if (filterNumber == 7) {

            if (cannySettingLayout.getVisibility() != View.VISIBLE) {
                SlideFromRightToLeftAnimation(cannySettingLayout, AppApplication.getvalue("t_7"));

                File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_7"));

                if (file != null)
                    ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_7"));

            }
        } else if (filterNumber == 8) {


            File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_8"));

            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_8"));
        } else if (filterNumber == 9) {


            File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_9"));

            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_9"));
        } else if (filterNumber == 10) {

            if (blurSettingLayout.getVisibility() != View.VISIBLE) {
                SlideFromRightToLeftAnimation(blurSettingLayout, AppApplication.getvalue("t_10"));

                File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_10"));

                if (file != null)
                    ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_10"));
            }
        } else if (filterNumber == 11) {


            File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_11"));

            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_11"));
        } else if (filterNumber == 12) {


            File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_12"));

            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_12"));
        } else if (filterNumber == 13) {


            File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_13"));

            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_13"));
        } else if (filterNumber == 14) {

            if (frameSettingLayout.getVisibility() != View.VISIBLE) {
                SlideFromRightToLeftAnimation(frameSettingLayout, AppApplication.getvalue("t_14"));

                File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_14"));

                if (file != null)
                    ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_14"));
            }
        } else if (filterNumber == 15) {


            File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_15"));

            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_15"));
        } else if (filterNumber == 16) {


            File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_16"));

            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_16"));
        } else if (filterNumber == 17) {


            File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_17"));

            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_17"));
        } else if (filterNumber == 18) {


            File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_18"));

            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_18"));
        } else if (filterNumber == 19) {


            File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_19"));

            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_19"));
        } else if (filterNumber == 20) {

            if (noiseSettingLayout.getVisibility() != View.VISIBLE) {
                SlideFromRightToLeftAnimation(noiseSettingLayout, AppApplication.getvalue("t_20"));

                File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_20"));

                if (file != null)
                    ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_20"));

            }
        } else if (filterNumber == 21) {


            File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_21"));

            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_21"));
        } else if (filterNumber == 22) {


            File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_22"));

            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_22"));
        } else if (filterNumber == 23) {


            File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_23"));

            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_23"));
        } else if (filterNumber == 24) {


            File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_24"));

            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_24"));
        } else if (filterNumber == 25) {


            File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_25"));

            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_25"));
        } else if (filterNumber == 26) {


            File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_26"));

            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_26"));
        } else if (filterNumber == 27) {


            File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_27"));

            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_27"));
        } else if (filterNumber == 28) {


            File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_28"));

            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_28"));
        } else if (filterNumber == 29) {


            File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_29"));

            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_29"));
        } else if (filterNumber == 30) {


            File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_30"));

            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_30"));
        } else if (filterNumber == 31) {


            File file = SaveImage(getvideothumbnail(video.getVideopath()), AppApplication.getvalue("t_last"));

            if (file != null)
                ApplyEffect(file.getAbsolutePath(), AppApplication.getvalue("t_last"));
        }
    }

    /**
     * Maps an effect key to a fixed output name in the thumbnail folder, builds that effect's
     * FFmpeg argument array from input and output paths, and hands it to execImageFFmpegBinary.
     * Panel effects read their seekbars here, so a preview always reflects the bars at the moment
     * it is triggered.
     */
    private void ApplyEffect(String input, String effectname) {

        // Defaults to an empty argument array, and outImage defaults to an empty name. A key that
        // matches no branch still reaches execImageFFmpegBinary with these values.
        String[] command = new String[0];

        File destination = new File(AppApplication.VIDEO_EFFECT_THUMBNAIL_PATH);

        if (!destination.exists())
            destination.mkdirs();

        String outImage = "";

        // Each effect writes to its own fixed name, so the folder holds at most one result per
        // effect, overwritten by the next run of that effect.
        if (effectname.equals(AppApplication.getvalue("t_1")))
            outImage = "applied_sepia_effect";
        else if (effectname.equals(AppApplication.getvalue("t_5")))
            outImage = "applied_vintage_effect";
        else if (effectname.equals(AppApplication.getvalue("t_18")))
            outImage = "applied_paint_effect";
        else if (effectname.equals(AppApplication.getvalue("t_8")))
            outImage = "applied_pinky_effect";
        else if (effectname.equals(AppApplication.getvalue("t_23")))
            outImage = "applied_purple_effect";
        else if (effectname.equals(AppApplication.getvalue("t_17")))
            outImage = "applied_raging_mist_effect";
        else if (effectname.equals(AppApplication.getvalue("t_15")))
            outImage = "applied_rainy_effect";
        else if (effectname.equals(AppApplication.getvalue("t_6")))
            outImage = "applied_sharpen_effect";
        else if (effectname.equals(AppApplication.getvalue("t_24")))
            outImage = "applied_shiny_effect";
        else if (effectname.equals(AppApplication.getvalue("t_13")))
            outImage = "applied_sky_effect";
        else if (effectname.equals(AppApplication.getvalue("t_30")))
            outImage = "applied_soft_effect";
        else if (effectname.equals(AppApplication.getvalue("t_11")))
            outImage = "applied_swapuv_effect";
        else if (effectname.equals(AppApplication.getvalue("t_12")))
            outImage = "applied_thermo_effect";
        else if (effectname.equals(AppApplication.getvalue("t_last")))
            outImage = "applied_underwater_effect";
        else if (effectname.equals(AppApplication.getvalue("t_21")))
            outImage = "applied_warm_effect";
        else if (effectname.equals(AppApplication.getvalue("t_22")))
            outImage = "applied_blueish_effect";
        else if (effectname.equals(AppApplication.getvalue("t_25")))
            outImage = "applied_cofee_effect";
        else if (effectname.equals(AppApplication.getvalue("t_27")))
            outImage = "applied_cold_effect";
        else if (effectname.equals(AppApplication.getvalue("t_28")))
            outImage = "applied_diamond_effect";
        else if (effectname.equals(AppApplication.getvalue("t_26")))
            outImage = "applied_fall_effect";
        else if (effectname.equals(AppApplication.getvalue("t_16")))
            outImage = "applied_foggy_effect";
        else if (effectname.equals(AppApplication.getvalue("t_9")))
            outImage = "applied_gold_effect";
        else if (effectname.equals(AppApplication.getvalue("t_gray")))
            outImage = "applied_gray_effect";
        else if (effectname.equals(AppApplication.getvalue("t_29")))
            outImage = "applied_grenery_effect";
        else if (effectname.equals(AppApplication.getvalue("t_3")))
            outImage = "applied_luma_effect";
        else if (effectname.equals(AppApplication.getvalue("t_19")))
            outImage = "applied_blue_nature_effect";
        else if (effectname.equals(AppApplication.getvalue("t_4")))
            outImage = "applied_negate_effect";
        else if (effectname.equals(AppApplication.getvalue("t_10")))
            outImage = "applied_blur_effect";
        else if (effectname.equals(AppApplication.getvalue("t_7")))
            outImage = "applied_canny_effect";
        else if (effectname.equals(AppApplication.getvalue("t_2")))
            outImage = "applied_vignette_effect";
        else if (effectname.equals(AppApplication.getvalue("t_20")))
            outImage = "applied_noise_effect";
        else if (effectname.equals(AppApplication.getvalue("t_14")))
            outImage = "applied_frame_effect";

        File file = new File(destination, outImage + ".jpg");

        // Removes the last result of this effect, so the path decoded on success holds only the
        // output of the current run.
        if (file.exists())
            file.delete();

        if (effectname.equals(AppApplication.getvalue("t_1")))//sepia
            command = EffectCommand.SepiaImageCommand(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_5")))//vintage
            command = Command.VintageImageCommand(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_18")))//paint
            command = Command.PaintImageCommand(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_8")))//pinky
            command = VideoCommand.PinkyEffectProcess(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_23"))) //purple
            command = EffectCommand.PurpleHazeImageCommand(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_17"))) //raging mist
            command = Command.RagingMistImageCommand(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_15"))) //rainy
            command = EffectCommand.RainyImageCommand(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_6")))//sharpen
            command = Command.SharpenImageCommand(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_24")))//shiny
            command = VideoCommand.ShinyImageCommand(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_13"))) //sky
            command = EffectCommand.SkyImageCommand(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_30")))//soft
            command = VideoCommand.SoftImageCommand(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_11")))//swapuv
            command = Command.SwapUVImage(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_12")))//thermo
            command = VideoCommand.TtermoImageCommand(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_last"))) //under water
            command = EffectCommand.UnderwaterImageCommand(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_21")))//warm
            command = Command.WarmImageComand(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_22")))//blueish
            command = EffectCommand.BlueishImageCommand(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_25"))) //cofee
            command = VideoCommand.CofeeImageCommand(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_27"))) //cold
            command = Command.ColdImageCommand(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_28"))) //diamond
            command = VideoCommand.DiamondImageCommand(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_26"))) //fall
            command = EffectCommand.FallImageEffect(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_16")))//foggy
            command = Command.FoggyImageCommand(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_9")))//gold
            command = VideoCommand.GoldImageEffect(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_gray"))) //gray
            command = Command.GrayImageCommand(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_29"))) //grenery
            command = EffectCommand.GreneryImageCommand(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_3")))//luma
            command = VideoCommand.LumaImageEffect(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_19")))//blue nature
            command = EffectCommand.BlueNatureImageCommand(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_4"))) //negate
            command = Command.NegateImageCommand(input, file.getAbsolutePath());
        else if (effectname.equals(AppApplication.getvalue("t_10"))) {//blur image effect

            // The blur strength goes through unscaled. At the default of 1, the command gets 1.
            effectValue1 = blurSeekBar.getProgress();

            command = VideoCommand.BlurImageEffect(input, file.getAbsolutePath(), effectValue1);
        } else if (effectname.equals(AppApplication.getvalue("t_7")))//canny image filter
        {
            effectValue1 = cannySeekBar1.getProgress();
            effectValue2 = cannySeekBar2.getProgress();
            // Both thresholds are scaled into 0 to 1 and formatted with two decimals after a
            // prefix that AppApplication looks up. The high value is doubled by the division by
            // 0.5. With the defaults 2 and 10, low is 2/255 = 0.0078, giving "0.01", and high is
            // 10/255/0.5 = 0.0784, giving "0.08".
            String fillterComplexString = String.format(Locale.US, AppApplication.getvalue("canny_image_filter_complex") + "%.2f:high=%.2f", effectValue1 / 255f, (effectValue2 / 255f) / 0.5f);

            command = EffectCommand.CannyImageEffect(input, fillterComplexString, file.getAbsolutePath());
        } else if (effectname.equals(AppApplication.getvalue("t_2")))//vignetee filter
        {
            vignetteProgress = vignetteSeekBar.getProgress();

            // The angle grows linearly with the seekbar, at about 0.0628 per step. The default of
            // 25 gives 25 × 0.0157 × 4 = 1.5708, formatted as "1.57". Locale.US keeps the decimal
            // point a dot whatever the device language.
            double max_angle = vignetteProgress * 0.01570796326794897 * 4.0;
            String fillterComplexString = String.format(Locale.US, AppApplication.getvalue("vignette_filter_complex") + "%.2f", max_angle);

            command = Command.VingetteimageCommand(input, fillterComplexString, file.getAbsolutePath());
        } else if (effectname.equals(AppApplication.getvalue("t_20")))//noise
        {

            // The noise amount is passed as the raw seekbar value. The panel default is 80.
            noiseProgress = noiseSeekBar.getProgress();

            command = VideoCommand.NoiseImageCommand(input, noiseProgress, file.getAbsolutePath());
        } else if (effectname.equals(AppApplication.getvalue("t_14")))//frame
        {
            frameWidth = frameSeekBar.getProgress();

            // The drawn thickness is half the seekbar value, truncated by the int cast. A value of
            // 5 gives 2.5, which becomes 2, and a value of 1 gives a thickness of 0.
            float progress = frameWidth * 0.5f;

            // Masking with 0xffffff drops alpha so that %06X yields six hex digits for drawbox.
            // For example, 0xFFFF0000 becomes FF0000. A frameColor of 0 uses colorPrimary instead,
            // so picking a color whose int value is exactly 0 also shows colorPrimary.
            String fillterComplexString = String.format(Locale.US, "drawbox=x=0:y=0:w=iw:h=ih:color=#%06X:t=%d", frameColor == 0 ? 0xffffff & getResources().getColor(R.color.colorPrimary) : 0xffffff & frameColor, (int) progress);

            command = EffectCommand.FrameImageCommand(input, fillterComplexString, file.getAbsolutePath());
        }

        execImageFFmpegBinary(command, file.getAbsolutePath());
    }

    /**
     * Cancels the previous preview run, starts the new one asynchronously and records its id. The
     * callback decodes the output only when the run succeeded and is still the newest. Any
     * exception while cancelling or starting is caught and ignored, and the preview stays as it
     * was.
     */
    private void execImageFFmpegBinary(String[] complexCommand, final String objectFilePath) {

        try {
            // An id of 0 means no earlier run to stop. Cancelling keeps rapid effect changes from
            // stacking FFmpeg jobs.
            if (lastImageExecutionId != 0)
                FFmpeg.cancel(lastImageExecutionId);
            lastImageExecutionId = FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    // The id comparison drops results from runs that were replaced or reset in the
                    // meantime. This also covers a run that finishes after position 0 has reset
                    // the field. The stale output is then never shown over the newer preview.
                    if (returnCode == Config.RETURN_CODE_SUCCESS && executionId == lastImageExecutionId) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes the output written by this run. If decoding fails, the null
                        // result clears the preview image.
                        Bitmap myBitmap = BitmapFactory.decodeFile(objectFilePath, options);
                        previewImage.setImageBitmap(myBitmap);
                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Extracts a small frame from the video file at path through ThumbnailUtils, or returns null
     * when none can be made. It is called for every preview, so each render decodes the video
     * again.
     */
    public static Bitmap getvideothumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    /**
     * The only one of the three interface callbacks that does anything. It first slides out any
     * visible panel that does not belong to the new position, then shows the unfiltered thumbnail
     * for position 0 or renders the effect. For example, moving from blur (10) to canny (7) slides
     * the blur panel out, then opens the canny panel with thresholds 2 and 10 and previews them.
     */
    @Override
    public void OnDashAudioItemClick(int position) {

        // Each of these checks leaves the panel of the newly chosen effect alone. Reselecting an
        // effect whose panel is open therefore keeps it open.
        if (position != 2) {
            if (vignetteSettingLayout.getVisibility() == View.VISIBLE)
                SlideFromLeftToRight(vignetteSettingLayout);
        }

        if (position != 7) {
            if (cannySettingLayout.getVisibility() == View.VISIBLE)
                SlideFromLeftToRight(cannySettingLayout);
        }

        if (position != 10) {
            if (blurSettingLayout.getVisibility() == View.VISIBLE)
                SlideFromLeftToRight(blurSettingLayout);
        }

        if (position != 14) {
            if (frameSettingLayout.getVisibility() == View.VISIBLE)
                SlideFromLeftToRight(frameSettingLayout);
        }

        if (position != 20) {
            if (noiseSettingLayout.getVisibility() == View.VISIBLE)
                SlideFromLeftToRight(noiseSettingLayout);
        }

        // Zeroing the id means any preview still running no longer matches in the callback, so its
        // result cannot replace the plain thumbnail. The run itself is not cancelled.
        if (position == 0) {
            lastImageExecutionId = 0;
            Bitmap bmThumbnail = getvideothumbnail(video.getVideopath());
            previewImage.setImageBitmap(bmThumbnail);
        } else {
            StartImageProecess(position);
        }
    }

    /**
     * Required by DashboardClickInterface. No action is bound to this callback here.
     */
    @Override
    public void OnDashMoreItemClick(int position) {

    }

    /**
     * Required by DashboardClickInterface. No action is bound to this callback here.
     */
    @Override
    public void OnDashVideoItemClick(int position) {

    }

    /**
     * Handles only the color picker's result. A cancelled picker or missing data leaves frameColor
     * and the frame preview unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == colorRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // A missing "color_code" extra reads as 0, which the frame preview treats as
                    // the colorPrimary fallback.
                    frameColor = data.getIntExtra("color_code", 0);
                    frameColorImage.setBackgroundColor(frameColor);
                    // The swatch updates first, then the frame preview re-renders with the new
                    // color and the current width, whether or not the frame panel is open.
                    StartFrameBackgroundProcess();
                }
            }
        }
    }

    /**
     * The order matters. The layout must exist before Initialize binds views, video must be read
     * before Initialize builds the first preview, effectNames must exist before SetEffectAdapter,
     * and Onclick needs the fields that Initialize sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_effect_preview);

        // The full-screen ad is requested only when a network is available. Its display is handled
        // inside AppApplication.
        if (AppApplication.isNetworkAvailable(this))
            AppApplication.LoadFullScreenAdd(this);

        effectNames = new String[]{getResources().getString(R.string.origional), getResources().getString(R.string.sepia_effect),
                getResources().getString(R.string.vignette_effect), getResources().getString(R.string.luma_effect), getResources().getString(R.string.negate_effect),
                getResources().getString(R.string.vintage_effect), getResources().getString(R.string.sharpen_effect), getResources().getString(R.string.canny_effect),
                getResources().getString(R.string.pinky_effect), getResources().getString(R.string.gold_effect), getResources().getString(R.string.blur_effect),
                getResources().getString(R.string.swapuv_effect), getResources().getString(R.string.thermo_effect), getResources().getString(R.string.sky_effect),
                getResources().getString(R.string.frame_effect), getResources().getString(R.string.rainy_effect), getResources().getString(R.string.foggy_effect),
                getResources().getString(R.string.raging_effect), getResources().getString(R.string.paint_effect), getResources().getString(R.string.blue_nature_effect),
                getResources().getString(R.string.noise_effect), getResources().getString(R.string.warm_effect), getResources().getString(R.string.blueish_effect),
                getResources().getString(R.string.purple_effect), getResources().getString(R.string.shiny_effect), getResources().getString(R.string.coffee_effect),
                getResources().getString(R.string.fall_effect), getResources().getString(R.string.cold_effect), getResources().getString(R.string.diamond_effect),
                getResources().getString(R.string.grenery_effect), getResources().getString(R.string.soft_effect), getResources().getString(R.string.under_water_effect)};

        intentExtras = getIntent().getExtras();

        if (intentExtras != null) {
            // video stays null when there are no extras, and Initialize would then throw on its
            // first use.
            video = intentExtras.getParcelable("video");
        }

        Initialize();
        SetEffectAdapter();
        Onclick();
    }

    @Override
    protected void onDestroy() {
        // Each lifecycle hook forwards to the banner only when LoadAdd created one. adView stays
        // null when offline or when no banner was returned.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // The banner is paused before the superclass pause, which mirrors the resume order
            // below.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            // The banner resumes before the superclass resume. With no banner this is a no-op.
            adView.resume();
        }
        super.onResume();
    }
}
