/*
 * Shows a picked image, lets the user try effects from a horizontal list on an on-screen preview,
 * and then passes the chosen effect on to EffectProgressActivity. A tap on a list item arrives as
 * a position that indexes effectNames. StartImageProecess maps that position to an effect key, and
 * ApplyEffect builds an FFmpeg command that writes a fixed-name JPEG under IMAGE_EFFECT_TEMP_PATH;
 * execImageFFmpegBinary runs it asynchronously and decodes the result into previewImage. Five
 * effects (vignette, canny, blur, frame and noise) also slide in a settings panel whose seek bars
 * rerun the preview when released. All preview runs share lastImageExecutionId, so only the newest
 * run may replace the preview. Confirming asks for a file name and forwards the image path, the
 * name and any seek bar values as intent extras.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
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
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.google.android.gms.ads.AdView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import jn.app.musiceditor.musicmeter.Adapter.EffectAdapter;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.DashboardClickInterface;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Command;
import jn.app.musiceditor.musicmeter.Utility.EffectCommand;
import jn.app.musiceditor.musicmeter.Utility.VideoCommand;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;
import jn.app.musiceditor.musicmeter.Widget.SelectableRoundedImageView;

/**
 * Of the three DashboardClickInterface callbacks, only OnDashAudioItemClick does any work here;
 * the video and "more" callbacks are empty. The activity registers itself with the adapter in
 * SetEffectAdapter, so effect taps come back through that interface.
 */
public class ImageEffectPreviewActivity extends AppCompatActivity implements DashboardClickInterface
{
    Toolbar toolbar;
    MyTextView titleText;
    ImageView backArrow , confirmImage , frameColorImage;
    ImageView cancelVignetteButton , confirmVignetteButton;
    ImageView cancelCannyButton , confirmCannyButton;
    ImageView cancelBlurButton , confirmBlurButton;
    ImageView cancelNoiseButton , confirmNoiseButton;
    ImageView cancelFrameButton , confirmFrameButton;
    RecyclerView effectRecycler;
    /**
     * Display names of the effects, in the order the list shows them. Every position check in this
     * class depends on this order: index 0 is the untouched original, indexes 1 to 30 match the
     * keys "t_1" to "t_30", and index 31 matches "t_last". Inserting or moving an entry therefore
     * means updating GotoNext, StartImageProecess, OnDashAudioItemClick and the confirm handler
     * together.
     */
    String[] effectNames;
    /**
     * Built in SetEffectAdapter. The confirm button reads the selected position from it, and it
     * stays null until SetEffectAdapter has run.
     */
    EffectAdapter effectAdapter;
    /**
     * Launch extras. The only value read from them is "image_path".
     */
    Bundle extras;
    /**
     * Source image for both the preview and the final hand-off. It stays null when the activity
     * starts without extras, and each effect entry point checks for null before calling
     * ApplyEffect.
     */
    String imagePath;
    SelectableRoundedImageView previewImage;
    RelativeLayout checkboxLayout , bottomLayout;
    /**
     * Parameter controls for the adjustable effects. Their current progress is read both when a
     * preview is rendered and when GotoNext builds the intent, so the values shown on the bars are
     * the values that get forwarded.
     */
    SeekBar cannySeekBar1 , cannySeekBar2 , blurSeekBar , vignetteSeekBar , noiseSeekBar , frameSeekBar;
    /**
     * Panels holding the seek bars above, one per adjustable effect. Their visibility decides
     * whether a list tap slides a panel in or leaves it alone, and OnDashAudioItemClick hides
     * every panel that does not belong to the tapped effect.
     */
    RelativeLayout vignetteSettingLayout , cannySettingLayout , blurSettingLayout , noiseSettingLayout , frameSettingLayout;
    RelativeLayout addLayout;
    AdView adView;
    /**
     * Colour returned by the colour picker, stored as an ARGB int. The value 0 means no colour has
     * been chosen yet, and ApplyEffect then uses colorPrimary instead. GotoNext forwards the raw
     * value, so 0 can reach the next screen.
     */
    int frameColor;
    /**
     * Request code for the colour picker launched from frameColorImage; onActivityResult only
     * reacts to results that carry this code.
     */
    int colorRequestCode = 4152;
    /**
     * Id of the most recent asynchronous FFmpeg preview run, or 0 when none should be tracked. A
     * new run cancels the previous one, and a finished run only updates the preview when its id
     * still equals this value.
     */
    private long lastImageExecutionId = 0;
    /**
     * Last frame width read from frameSeekBar in ApplyEffect. GotoNext reads the seek bar directly
     * instead of this field.
     */
    int frameWidth = 0;
    /**
     * Last values read from the seek bars during a preview render. blurAmount is also reused for
     * the first canny threshold. The vignette default of 25 matches the progress that
     * SlideFromRightToLeftAnimation sets when the vignette panel opens.
     */
    int blurAmount = 0 , cannyProgress2=0 , vignetteAmount = 25 , noiseAmount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The image screen reuses the layout named for video effect previews, so the view ids
        // found in Initialize must exist in that layout.
        setContentView(R.layout.activity_video_effect_preview);
        // The full-screen ad is only requested when AppApplication reports a network connection;
        // with no connection it is skipped.
        if (AppApplication.isNetworkAvailable(this))
        {
            AppApplication.LoadFullScreenAdd(this);
        }

        // Must be filled before SetEffectAdapter runs, because the adapter is built from this
        // array. Its order is the position contract described on the field.
        effectNames = new String[]{getResources().getString(R.string.origional),getResources().getString(R.string.sepia_effect),getResources().getString(R.string.vignette_effect),getResources().getString(R.string.luma_effect),getResources().getString(R.string.negate_effect),getResources().getString(R.string.vintage_effect),getResources().getString(R.string.sharpen_effect),getResources().getString(R.string.canny_effect),getResources().getString(R.string.pinky_effect),getResources().getString(R.string.gold_effect),getResources().getString(R.string.blur_effect),getResources().getString(R.string.swapuv_effect),getResources().getString(R.string.thermo_effect),getResources().getString(R.string.sky_effect),getResources().getString(R.string.frame_effect),getResources().getString(R.string.rainy_effect),getResources().getString(R.string.foggy_effect),getResources().getString(R.string.raging_effect),getResources().getString(R.string.paint_effect),getResources().getString(R.string.blue_nature_effect),getResources().getString(R.string.noise_effect),getResources().getString(R.string.warm_effect),getResources().getString(R.string.blueish_effect),getResources().getString(R.string.purple_effect),getResources().getString(R.string.shiny_effect),getResources().getString(R.string.coffee_effect),getResources().getString(R.string.fall_effect),getResources().getString(R.string.cold_effect),getResources().getString(R.string.diamond_effect),getResources().getString(R.string.grenery_effect),getResources().getString(R.string.soft_effect),getResources().getString(R.string.under_water_effect)};

        // imagePath has to be set before Initialize, which decodes it for the first preview.
        extras = getIntent().getExtras();
        if(extras != null)
        {
            imagePath = extras.getString("image_path");
        }
        // Initialize must run before SetEffectAdapter and Onclick, because both use views it
        // finds, such as effectRecycler, the seek bars and the buttons.
        Initialize();
        SetEffectAdapter();
        Onclick();
    }
    /**
     * Adds a banner ad to the layout container, but only when there is a network connection and
     * AppApplication returns a non-null view. The container stays hidden otherwise. The lifecycle
     * methods below null-check adView for this reason.
     */
    private void LoadAdd()
    {
        addLayout = findViewById(R.id.addlayout);
        boolean resultCode = AppApplication.isNetworkAvailable(this);
        if (resultCode == true)
        {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null)
            {
                // The wrapper is only made visible once there is a real banner to show, so no
                // empty ad strip appears.
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }
    /**
     * Binds every view used later, hides the checkbox row, shows the compressed source image (or
     * the small logo when decoding fails), and then loads the banner.
     */
    private void Initialize()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        titleText = findViewById(R.id.title);
        titleText.setText(getResources().getString(R.string.image_effect));
        backArrow = findViewById(R.id.back_arrow);

        effectRecycler = findViewById(R.id.effect_recycler);
        previewImage = findViewById(R.id.preview_image);

        vignetteSettingLayout = findViewById(R.id.vignete_setting_relative);
        checkboxLayout = findViewById(R.id.checkbox_relative);
        // The vignette checkbox row is hidden from the start, and nothing in this class makes it
        // visible again.
        checkboxLayout.setVisibility(View.GONE);
        confirmVignetteButton = findViewById(R.id.confirm_vignette);
        cancelVignetteButton = findViewById(R.id.cancel_vignette);
        vignetteSeekBar = findViewById(R.id.vignetteseekbar);
        CheckBox checkBox = findViewById(R.id.vignette_checkbox);

        cannySettingLayout = findViewById(R.id.canny_setting_relative);
        confirmCannyButton = findViewById(R.id.confirm_canny);
        cancelCannyButton = findViewById(R.id.cancel_canny);
        cannySeekBar1 = findViewById(R.id.cannyseekbar1);
        cannySeekBar2 = findViewById(R.id.cannyseekbar2);

        blurSettingLayout = findViewById(R.id.blur_setting_relative);
        confirmBlurButton = findViewById(R.id.confirm_blur);
        cancelBlurButton = findViewById(R.id.cancel_blur);
        blurSeekBar = findViewById(R.id.blurseekbar);

        noiseSettingLayout = findViewById(R.id.noise_setting_relative);
        noiseSeekBar = findViewById(R.id.noiseseekbar);
        confirmNoiseButton = findViewById(R.id.confirm_noise);
        cancelNoiseButton = findViewById(R.id.cancel_noise);

        frameSettingLayout = findViewById(R.id.frame_setting_relative);
        cancelFrameButton = findViewById(R.id.cancel_frame);
        confirmFrameButton = findViewById(R.id.confirm_frame);
        frameColorImage = findViewById(R.id.frame_color_image);
        frameSeekBar = findViewById(R.id.frameseekbar);

        confirmImage = findViewById(R.id.confirm_image);

        bottomLayout = findViewById(R.id.bottom_relative);

        // getimagebitmap returns null when compression throws an IOException, and the logo
        // placeholder covers that case.
        Bitmap bitmap = getimagebitmap(imagePath);
        if (bitmap != null)
        {
            previewImage.setImageBitmap(bitmap);
        }
        else
        {
            previewImage.setImageResource(R.drawable.ic_small_logo);
        }
        // Runs last, after the preview is in place, so ad loading does not delay the first image.
        LoadAdd();
    }
    /**
     * Wires every click and seek bar listener. The seek bar listeners rerender only in
     * onStopTrackingTouch, so dragging a bar starts one FFmpeg run when the finger lifts, not one
     * per progress step.
     */
    private void Onclick()
    {
        confirmImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // No confirmation happens before the adapter exists.
                if(effectAdapter != null)
                {
                    int position = effectAdapter.GetSelectedposition();
                    // Position 0 is the original image, so there is nothing to export and the user
                    // is asked to pick an effect.
                    if (position != 0)
                    {
                        // For the five adjustable effects, a progress of 0 is refused with an
                        // alert, because a zero amount would forward an empty setting. The
                        // vignette, blur, frame and noise branches each check their single bar.
                        if (position == 2)
                        {
                            if(vignetteSeekBar.getProgress() == 0)
                            {
                                AppApplication.ShowCustomToast(ImageEffectPreviewActivity.this, getResources().getString(R.string.effect_start_alert));
                            }
                            else
                            {
                                ShowFileNameDialog(position);
                            }
                        }
                        else if (position == 7)
                        {
                            // Canny needs both thresholds to be nonzero. The first bar is checked,
                            // then the second, and the same alert is shown for either.
                            if(cannySeekBar1.getProgress() == 0)
                            {
                                AppApplication.ShowCustomToast(ImageEffectPreviewActivity.this, getResources().getString(R.string.effect_start_alert));
                            }
                            else
                            {
                                if(cannySeekBar2.getProgress() == 0)
                                {
                                    AppApplication.ShowCustomToast(ImageEffectPreviewActivity.this, getResources().getString(R.string.effect_start_alert));
                                }
                                else
                                {
                                    ShowFileNameDialog(position);
                                }
                            }
                        }
                        else if (position == 10)
                        {
                            if(blurSeekBar.getProgress() == 0)
                            {
                                AppApplication.ShowCustomToast(ImageEffectPreviewActivity.this, getResources().getString(R.string.effect_start_alert));
                            }
                            else
                            {
                                ShowFileNameDialog(position);
                            }
                        }
                        else if (position == 14)
                        {
                            if(frameSeekBar.getProgress() == 0)
                            {
                                AppApplication.ShowCustomToast(ImageEffectPreviewActivity.this, getResources().getString(R.string.effect_start_alert));
                            }
                            else
                            {
                                ShowFileNameDialog(position);
                            }
                        }
                        else if (position == 20)
                        {
                            if(noiseSeekBar.getProgress() == 0)
                            {
                                AppApplication.ShowCustomToast(ImageEffectPreviewActivity.this, getResources().getString(R.string.effect_start_alert));
                            }
                            else
                            {
                                ShowFileNameDialog(position);
                            }
                        }
                        else
                            {
                                // Effects without parameters go straight to the file name dialog.
                                ShowFileNameDialog(position);
                            }
                    }
                    else
                    {
                        AppApplication.ShowCustomToast(ImageEffectPreviewActivity.this, getResources().getString(R.string.select_any_effect));
                    }
                }
            }
        });
        backArrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        // Opens the colour picker. Its result arrives in onActivityResult under colorRequestCode.
        frameColorImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(ImageEffectPreviewActivity.this,ChooseColorActivity.class);
                startActivityForResult(intent,colorRequestCode);
            }
        });
        // The cancel and confirm buttons of every settings panel do the same thing: they only
        // slide the panel out. The seek bar keeps its value either way, and GotoNext reads it
        // later.
        cancelVignetteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SlideFromLeftToRight(vignetteSettingLayout);
            }
        });
        confirmVignetteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SlideFromLeftToRight(vignetteSettingLayout);
            }
        });
        cancelCannyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SlideFromLeftToRight(cannySettingLayout);
            }
        });
        confirmCannyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SlideFromLeftToRight(cannySettingLayout);
            }
        });
        cancelBlurButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SlideFromLeftToRight(blurSettingLayout);
            }
        });
        confirmBlurButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SlideFromLeftToRight(blurSettingLayout);
            }
        });
        cancelNoiseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SlideFromLeftToRight(noiseSettingLayout);
            }
        });
        confirmNoiseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SlideFromLeftToRight(noiseSettingLayout);
            }
        });
        cancelFrameButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SlideFromLeftToRight(frameSettingLayout);
            }
        });
        confirmFrameButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SlideFromLeftToRight(frameSettingLayout);
            }
        });
        // The frame preview is rerendered when the user releases the bar. Progress changes made in
        // code, such as the default set when the panel opens, do not reach this callback.
        frameSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                StartFrameBackgroundProcess();
            }
        });
        noiseSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                StartNoiseBackgroundProcess();
            }
        });
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                StartBlurBackgroundEffect();
            }
        });
        vignetteSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                StartBackgroundVignetteEffect();
            }
        });
        // Both canny bars trigger the same render, which reads the two bars together, so changing
        // either one rebuilds the command with the current pair.
        cannySeekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                StartCannyImageEffect();
            }
        });
        cannySeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                StartCannyImageEffect();
            }
        });
    }
    /**
     * Starts EffectProgressActivity for the chosen position. Every branch sends from_where
     * "image_effect", the effect name looked up by the key matching the position, the image path
     * and the user's file name. The adjustable effects also attach their seek bar values. A
     * position outside 1 to 31 starts nothing.
     */
    private void GotoNext(int posiiton,String fileName)
    {
        if(posiiton == 1)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_1"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            startActivity(intent);
        }
        else if(posiiton == 2)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_2"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            // The vignette amount is sent as the raw seek bar progress, not the filter width that
            // ApplyEffect computes for the preview.
            intent.putExtra("vignetee_amount",vignetteSeekBar.getProgress());
            startActivity(intent);
        }
        else if(posiiton == 3)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_3"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            startActivity(intent);
        }
        else if(posiiton == 4)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_4"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            startActivity(intent);
        }
        else if(posiiton == 5)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_5"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            startActivity(intent);
        }
        else if(posiiton == 6)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_6"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            startActivity(intent);
        }
        else if(posiiton == 7)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_7"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            // Both canny thresholds travel as raw progress values. The /255 scaling used for the
            // preview happens in ApplyEffect and is not applied here.
            intent.putExtra("canny_progress1",cannySeekBar1.getProgress());
            intent.putExtra("canny_progress2",cannySeekBar2.getProgress());
            startActivity(intent);
        }
        else if(posiiton == 8)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_8"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            startActivity(intent);
        }
        else if(posiiton == 9)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_9"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            startActivity(intent);
        }
        else if(posiiton == 10)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_10"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            // The blur amount is the raw progress, the same value passed to BlurImageEffect for
            // the preview.
            intent.putExtra("blur_amount",blurSeekBar.getProgress());
            startActivity(intent);
        }
        else if(posiiton == 11)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_11"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            startActivity(intent);
        }
        else if(posiiton == 12)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_12"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            startActivity(intent);
        }
        else if(posiiton == 13)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_13"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            startActivity(intent);
        }
        else if(posiiton == 14)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_14"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            // frame_width is the raw progress, while the preview uses half of it as the border
            // thickness. frame_color is sent unmasked and may still be 0 when no colour was
            // picked.
            intent.putExtra("frame_width",frameSeekBar.getProgress());
            intent.putExtra("frame_color",frameColor);
            startActivity(intent);
        }
        else if(posiiton == 15)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_15"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            startActivity(intent);
        }
        else if(posiiton == 16)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_16"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            startActivity(intent);
        }
        else if(posiiton == 17)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_17"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            startActivity(intent);
        }
        else if(posiiton == 18)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_18"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            startActivity(intent);
        }
        else if(posiiton == 19)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_19"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            startActivity(intent);
        }
        else if(posiiton == 20)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_20"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            // The noise amount is the raw progress, as in the preview.
            intent.putExtra("noise_amount",noiseSeekBar.getProgress());
            startActivity(intent);
        }
        else if(posiiton == 21)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_21"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            startActivity(intent);
        }
        else if(posiiton == 22)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_22"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            startActivity(intent);
        }
        else if(posiiton == 23)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_23"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            startActivity(intent);
        }
        else if(posiiton == 24)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_24"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            startActivity(intent);
        }
        else if(posiiton == 25)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_25"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            startActivity(intent);
        }
        else if(posiiton == 26)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_26"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            startActivity(intent);
        }
        else if(posiiton == 27)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_27"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            startActivity(intent);
        }
        else if(posiiton == 28)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_28"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            startActivity(intent);
        }
        else if(posiiton == 29)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_29"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            startActivity(intent);
        }
        else if(posiiton == 30)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            intent.putExtra("effect_name",AppApplication.getvalue("t_30"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            startActivity(intent);
        }
        else if(posiiton == 31)
        {
            Intent intent = new Intent(this,EffectProgressActivity.class);
            intent.putExtra("from_where","image_effect");
            // The last list entry uses the key "t_last", not "t_31", matching the lookup in
            // StartImageProecess and ApplyEffect.
            intent.putExtra("effect_name",AppApplication.getvalue("t_last"));
            intent.putExtra("image_path",imagePath);
            intent.putExtra("file_name",fileName);
            startActivity(intent);
        }
    }
    /**
     * Hides a settings panel by sliding it horizontally by the width of bottomLayout over 700 ms.
     * The panel becomes GONE only when the animation ends, so during the slide its visibility
     * still reads VISIBLE.
     */
    private void SlideFromLeftToRight(final RelativeLayout layout)
    {
        // The offset is bottomLayout's current width, so this has to run after layout; with a
        // width of 0 the panel would not move before disappearing.
        TranslateAnimation animate = new TranslateAnimation(0,bottomLayout.getWidth(),0,0);
        animate.setDuration(700);
        layout.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Setting GONE is what OnDashAudioItemClick and StartImageProecess later test to
                // decide whether the panel is open.
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * Shows a settings panel by sliding it in from the right over 700 ms, then resets that
     * effect's seek bars to their starting values. effectName picks which bars to reset and must
     * be the value from the matching key.
     */
    private void SlideFromRightToLeftAnimation(RelativeLayout layout,String effectName)
    {
        TranslateAnimation animate = new TranslateAnimation(bottomLayout.getWidth(),0,0,0);
        animate.setDuration(700);
        layout.startAnimation(animate);
        // Visibility changes immediately, not at the end of the animation, so a second tap during
        // the slide already sees the panel as open.
        layout.setVisibility(View.VISIBLE);
        // Defaults applied on every opening: vignette 25, canny 2 and 10, blur 1, noise 80, frame
        // 5. Because setProgress does not fire onStopTrackingTouch, the caller renders explicitly
        // after this method returns, and the new defaults are in place by then.
        if(effectName.equals(AppApplication.getvalue("t_2")))
        {
            vignetteSeekBar.setProgress(25);
        }
        else if(effectName.equals(AppApplication.getvalue("t_7")))
        {
            cannySeekBar1.setProgress(2);
            cannySeekBar2.setProgress(10);
        }
        else if(effectName.equals(AppApplication.getvalue("t_10")))
        {
            blurSeekBar.setProgress(1);
        }
        else if(effectName.equals(AppApplication.getvalue("t_20")))
        {
            noiseSeekBar.setProgress(80);
        }
        else if(effectName.equals(AppApplication.getvalue("t_14")))
        {
            frameSeekBar.setProgress(5);
        }
    }
    /**
     * The five Start...Process wrappers rerun the preview for one adjustable effect using the
     * current seek bar values. Each one skips the render when there is no image path.
     */
    private void StartFrameBackgroundProcess()
    {
        if(imagePath != null)
        {
            ApplyEffect(imagePath,AppApplication.getvalue("t_14"));
        }
    }
    private void StartNoiseBackgroundProcess()
    {
        if(imagePath != null)
        {
            ApplyEffect(imagePath,AppApplication.getvalue("t_20"));
        }
    }
    private void StartBlurBackgroundEffect()
    {
        if(imagePath != null)
        {
            ApplyEffect(imagePath,AppApplication.getvalue("t_10"));
        }
    }
    private void StartBackgroundVignetteEffect()
    {
        if(imagePath != null)
        {
            ApplyEffect(imagePath,AppApplication.getvalue("t_2"));
        }
    }
    private void StartCannyImageEffect()
    {
        if(imagePath != null)
        {
            ApplyEffect(imagePath,AppApplication.getvalue("t_7"));
        }
    }
    /**
     * Asks for an output name before hand-off. The dialog cannot be dismissed by touching outside
     * it. The text field is prefilled with a name generated from the app name, and only a
     * non-empty name dismisses the dialog and calls GotoNext with the position given here.
     */
    private void ShowFileNameDialog(final int poisiton)
    {
        final Dialog dialog = new Dialog(this,R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        // Stretches the dialog to full width while keeping its height tied to its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView okText = dialog.findViewById(R.id.ok_text);
        TextView cancelText = dialog.findViewById(R.id.cancel_text);
        final MyTextView errorMessageText = dialog.findViewById(R.id.error_message_text);
        final MyEditText myEditText = dialog.findViewById(R.id.filename_edittext);
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        ImageView convertImage = dialog.findViewById(R.id.convert_image);

        cancelImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        // The shared file-name dialog shows the effect icon when it is used for image effects.
        convertImage.setImageResource(R.drawable.ic_effect);
        myEditText.setText(AppApplication.getAutoGenerateName(getResources().getString(R.string.app_name)));

        okText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String enteredName = myEditText.getText().toString();
                // Only an empty string is refused; text made of spaces passes, because the check
                // does not trim.
                if(enteredName.isEmpty())
                {
                    errorMessageText.setVisibility(View.VISIBLE);
                    // The error text is shown, and the edit-text listener from AppApplication is
                    // attached to the field together with it.
                    AppApplication.textchangeListnerOnEdittext(myEditText,errorMessageText);
                }
                else
                {
                    // The dialog is dismissed before the next activity starts, so it is not left
                    // attached to this screen.
                    dialog.dismiss();
                    GotoNext(poisiton, enteredName);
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
     * Sets up a horizontal, non-reversed list of effectNames and registers this activity as the
     * click interface, which is how taps reach OnDashAudioItemClick.
     */
    private void SetEffectAdapter()
    {
        effectRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        effectRecycler.setHasFixedSize(true);

        effectAdapter = new EffectAdapter(this,effectNames);
        effectAdapter.setinterface(this);
        effectRecycler.setAdapter(effectAdapter);
    }
    /**
     * Renders a preview of one effect. The effect name selects a fixed output file name and one
     * command builder, the output file is deleted if it already exists, and the command is handed
     * to execImageFFmpegBinary. The adjustable effects read their seek bars here and format those
     * values into a filter string. Despite its name, videoPath is the image path.
     */
    private void ApplyEffect(String videoPath, final String effectName)
    {
        // Stays an empty array when effectName matches none of the branches below; that empty
        // array is what then gets passed on for execution.
        String[] command = {};
        File effectDir = new File(AppApplication.IMAGE_EFFECT_TEMP_PATH);
        if (!effectDir.exists()) {
            // The temp folder is created on demand, with all missing parent folders, before any
            // output path inside it is built.
            effectDir.mkdirs();
        }
        // Each effect writes to its own fixed name, so repeated previews overwrite one file per
        // effect instead of piling up files. When no branch matches, the name stays empty and the
        // file becomes ".jpg".
        String fileName = "";
        if(effectName.equals(AppApplication.getvalue("t_1")))
        {
            fileName = "applied_sepia_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_5")))
        {
            fileName = "applied_vintage_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_18")))
        {
            fileName = "applied_paint_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_8")))
        {
            fileName = "applied_pinky_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_23")))
        {
            fileName = "applied_purple_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_17")))
        {
            fileName = "applied_raging_mist_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_15")))
        {
            fileName = "applied_rainy_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_6")))
        {
            fileName = "applied_sharpen_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_24")))
        {
            fileName = "applied_shiny_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_13")))
        {
            fileName = "applied_sky_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_30")))
        {
            fileName = "applied_soft_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_11")))
        {
            fileName = "applied_swapuv_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_12")))
        {
            fileName = "applied_thermo_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_last")))
        {
            fileName = "applied_underwater_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_21")))
        {
            fileName = "applied_warm_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_22")))
        {
            fileName = "applied_blueish_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_25")))
        {
            fileName = "applied_cofee_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_27")))
        {
            fileName = "applied_cold_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_28")))
        {
            fileName = "applied_diamond_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_26")))
        {
            fileName = "applied_fall_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_16")))
        {
            fileName = "applied_foggy_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_9")))
        {
            fileName = "applied_gold_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_gray")))
        {
            fileName = "applied_gray_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_29")))
        {
            fileName = "applied_grenery_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_3")))
        {
            fileName = "applied_luma_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_19")))
        {
            fileName = "applied_blue_nature_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_4")))
        {
            fileName = "applied_negate_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_10")))
        {
            fileName = "applied_blur_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_7")))
        {
            fileName = "applied_canny_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_2")))
        {
            fileName = "applied_vignette_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_20")))
        {
            fileName = "applied_noise_effect";
        }
        else if(effectName.equals(AppApplication.getvalue("t_14")))
        {
            fileName = "applied_frame_effect";
        }

        // The output always gets a .jpg extension, and the decoder in execImageFFmpegBinary reads
        // back the same absolute path.
        File mediaFile = new File(effectDir, fileName + ".jpg");
        // The previous render of this effect is removed first, so the file decoded afterwards
        // comes from this run.
        if(mediaFile.exists())
        {
            mediaFile.delete();
        }
        // This chain must cover the same keys as the file name chain above. A key present in only
        // one chain would pair a named file with an empty command, or a command with the ".jpg"
        // file.
        if(effectName.equals(AppApplication.getvalue("t_1")))
        {
            command = EffectCommand.SepiaImageCommand(videoPath, mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_5")))
        {
            command = Command.VintageImageCommand(videoPath,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_18")))
        {
            command = Command.PaintImageCommand(videoPath,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_8")))
        {
            command = VideoCommand.PinkyEffectProcess(videoPath,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_23")))
        {
            command = EffectCommand.PurpleHazeImageCommand(videoPath,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_17")))
        {
            command = Command.RagingMistImageCommand(videoPath,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_15")))
        {
            command = EffectCommand.RainyImageCommand(videoPath,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_6")))
        {
            command = Command.SharpenImageCommand(videoPath,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_24")))
        {
            command = VideoCommand.ShinyImageCommand(videoPath,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_13")))
        {
            command = EffectCommand.SkyImageCommand(videoPath,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_30")))
        {
            command = VideoCommand.SoftImageCommand(videoPath,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_11")))
        {
            command = Command.SwapUVImage(videoPath,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_12")))
        {
            command = VideoCommand.TtermoImageCommand(videoPath,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_last")))
        {
            command = EffectCommand.UnderwaterImageCommand(videoPath,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_21")))
        {
            command = Command.WarmImageComand(videoPath,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_22")))
        {
            command = EffectCommand.BlueishImageCommand(videoPath,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_25")))
        {
            command = VideoCommand.CofeeImageCommand(videoPath,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_27")))
        {
            command = Command.ColdImageCommand(videoPath,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_28")))
        {
            command = VideoCommand.DiamondImageCommand(videoPath,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_26")))
        {
            command = EffectCommand.FallImageEffect(videoPath,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_16")))
        {
            command = Command.FoggyImageCommand(videoPath,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_9")))
        {
            command = VideoCommand.GoldImageEffect(videoPath,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_gray")))
        {
            command = Command.GrayImageCommand(videoPath,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_29")))
        {
            command = EffectCommand.GreneryImageCommand(videoPath,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_3")))
        {
            command = VideoCommand.LumaImageEffect(videoPath,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_19")))
        {
            command = EffectCommand.BlueNatureImageCommand(videoPath,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_4")))
        {
            command = Command.NegateImageCommand(videoPath,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_10")))
        {
            // Blur passes the raw progress to the builder with no scaling.
            blurAmount = blurSeekBar.getProgress();
            command = VideoCommand.BlurImageEffect(videoPath,mediaFile.getAbsolutePath(),blurAmount);
        }
        else if(effectName.equals(AppApplication.getvalue("t_7")))
        {
            // The first canny threshold is stored in blurAmount; no separate field exists for it.
            blurAmount = cannySeekBar1.getProgress();
            cannyProgress2 = cannySeekBar2.getProgress();
            // Both thresholds are scaled to 0..1 by dividing by 255, and the second is then
            // doubled by dividing by 0.5. With the opening defaults of 2 and 10: 2/255 ≈ 0.0078,
            // formatted as "0.01"; 10/255 ≈ 0.0392, divided by 0.5 ≈ 0.0784, formatted as "0.08".
            float val1 = (float)blurAmount / 255L;
            float val2 = (((float)cannyProgress2 / 255L) / 0.5f);
            // The filter prefix comes from AppApplication by key and two placeholders are
            // appended. Locale.US keeps a dot as the decimal separator, since a comma from some
            // locales would change the filter text.
            String commandStr = (AppApplication.getvalue("canny_image_filter_complex") + "%.2f:high=%.2f");
            command  = EffectCommand.CannyImageEffect(videoPath,String.format(Locale.US, commandStr,val1,val2),mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_2")))
        {
            // The vignette width is progress × 0.01570796326794897 × 4. At the default of 25: 25 ×
            // 0.0157079 × 4 ≈ 1.5708, which "%.2f" writes as "1.57". At 100 it is ≈ 6.28.
            vignetteAmount = vignetteSeekBar.getProgress();
            double a = vignetteAmount;
            double filterWidth = (a * 0.01570796326794897 * 4);
            String commandStr = (AppApplication.getvalue("vignette_filter_complex") + "%.2f");
            command  = Command.VingetteimageCommand(videoPath,String.format(Locale.US,commandStr,filterWidth),mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_20")))
        {
            // Noise forwards the raw progress to its builder as an int.
            noiseAmount = noiseSeekBar.getProgress();
            command = VideoCommand.NoiseImageCommand(videoPath,noiseAmount,mediaFile.getAbsolutePath());
        }
        else if(effectName.equals(AppApplication.getvalue("t_14")))
        {
            // The border thickness is half the progress, truncated to an int. The default 5 gives
            // 2.5, written as 2, and a progress of 1 gives 0.
            frameWidth = frameSeekBar.getProgress();
            double a = frameWidth;
            double b = 0.5 * a;
            // The colour is written as "#RRGGBB": the mask removes the alpha byte and "%06X" pads
            // to six uppercase hex digits, so 0xFF1A2B3C becomes "#1A2B3C".
            String commandStr = (AppApplication.getvalue("frame_filter_complex") + "#%06X:t=%d");
            int color;
            // A frameColor of 0 means nothing was picked, so the theme's colorPrimary is used. A
            // colour picked with all channels 0 would also take this path.
            if(frameColor == 0)
            {
                color = getResources().getColor(R.color.colorPrimary) & 0xffffff;
            }
            else
            {
                color = frameColor & 0xffffff;
            }
            command  = EffectCommand.FrameImageCommand(videoPath,String.format(Locale.US,commandStr,color,(int)b),mediaFile.getAbsolutePath());
        }
        // Execution always receives the output path used for the command, so the callback decodes
        // exactly the file this run writes.
        execImageFFmpegBinary(command,mediaFile.getAbsolutePath());
    }
    /**
     * Runs one preview command asynchronously. Any earlier tracked run is cancelled first, the new
     * execution id is stored, and on success the output file is decoded into previewImage, but
     * only if that run is still the latest one. Any exception from starting the run is swallowed,
     * so a failed start leaves the current preview as it was.
     */
    private void execImageFFmpegBinary(final String[] command, final String outputPath)
    {
        try
        {
            // Zero means nothing is tracked, either because no run has started yet or because the
            // original was restored, so there is nothing to cancel.
            if (lastImageExecutionId != 0)
            {
                FFmpeg.cancel(lastImageExecutionId);
            }
            // The id is stored as soon as executeAsync returns. Callbacks compare their own id
            // with it, so a run that finishes after a newer one has started is ignored.
            lastImageExecutionId = FFmpeg.executeAsync(command, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode)
                {
                    // Both conditions are needed: a failed or cancelled run leaves no usable file,
                    // and an older run that succeeds must not overwrite a newer preview.
                    if (returnCode == Config.RETURN_CODE_SUCCESS && executionId == lastImageExecutionId)
                    {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The output is decoded at full size with default options. If decoding
                        // fails it returns null, and the preview is then cleared.
                        Bitmap myBitmap = BitmapFactory.decodeFile(outputPath, options);
                        previewImage.setImageBitmap(myBitmap);
                    }
                }
            });
            // An empty log callback is installed globally after each start, so FFmpeg log lines
            // are consumed and dropped.
            Config.enableLogCallback(new LogCallback()
            {
                @Override
                public void apply(LogMessage message)
                {

                }
            });
        }
        catch (Exception e)
        {

        }
    }
    /**
     * Loads the source image through Compressor, giving a reduced bitmap for the on-screen
     * preview. Only IOException is caught, and in that case null is returned.
     */
    private Bitmap getimagebitmap(String path)
    {
        Bitmap bitmap = null;
        try
        {
            bitmap = new Compressor(this).compressToBitmap(new File(path));
        }
        catch (IOException e) {
        }
        return bitmap;
    }
    @Override
    public void OnDashVideoItemClick(int position) {

    }
    /**
     * Handles a tap on an effect in the list. Every settings panel other than the tapped effect's
     * own panel is slid out if it is open. Position 0 then restores the compressed original; any
     * other position starts that effect's preview.
     */
    @Override
    public void OnDashAudioItemClick(int position) {
        // Each check keeps the tapped effect's own panel open, so tapping vignette (2) while its
        // panel shows leaves it in place, while tapping sepia (1) closes it.
        if(position != 2)
        {
            if(vignetteSettingLayout.getVisibility() == View.VISIBLE)
            {
                SlideFromLeftToRight(vignetteSettingLayout);
            }
        }
        if(position != 7)
        {
            if(cannySettingLayout.getVisibility() == View.VISIBLE)
            {
                SlideFromLeftToRight(cannySettingLayout);
            }
        }
        if(position != 10)
        {
            if(blurSettingLayout.getVisibility() == View.VISIBLE)
            {
                SlideFromLeftToRight(blurSettingLayout);
            }
        }
        if(position != 14)
        {
            if(frameSettingLayout.getVisibility() == View.VISIBLE)
            {
                SlideFromLeftToRight(frameSettingLayout);
            }
        }
        if(position != 20)
        {
            if(noiseSettingLayout.getVisibility() == View.VISIBLE)
            {
                SlideFromLeftToRight(noiseSettingLayout);
            }
        }
        if(position == 0)
        {
            // Clearing the id means a run that is still in progress no longer matches when it
            // completes, so it cannot replace the restored original. It also stops the next run
            // from trying to cancel it.
            lastImageExecutionId = 0;
            Bitmap bitmap = getimagebitmap(imagePath);
            // Unlike Initialize, this path has no logo fallback, so a failed decode leaves the
            // preview empty.
            previewImage.setImageBitmap(bitmap);
        }
        else
        {
            // Every other position, 1 to 31, is mapped to its effect key in StartImageProecess.
            StartImageProecess(position);
        }
    }
    @Override
    public void OnDashMoreItemClick(int position) {

    }
    /**
     * Maps a list position to its effect key and renders it. For the adjustable effects, the panel
     * is opened and the preview rendered only when the panel is not already visible, so a repeat
     * tap on an open panel does nothing and the user's seek bar values are kept.
     */
    private void StartImageProecess(int positon)
    {
        if(positon == 1)
        {
            if(imagePath!=null)
            {
                ApplyEffect(imagePath,AppApplication.getvalue("t_1"));
            }
        }
        else if(positon == 2)
        {
            // The panel opens first because opening resets vignetteSeekBar to 25, and ApplyEffect
            // then reads that value to build the filter.
            if(vignetteSettingLayout.getVisibility() != View.VISIBLE)
            {
                SlideFromRightToLeftAnimation(vignetteSettingLayout,AppApplication.getvalue("t_2"));
                if(imagePath!=null)
                {
                    ApplyEffect(imagePath,AppApplication.getvalue("t_2"));
                }
            }
        }
        else if(positon == 3)
        {
            if(imagePath!=null)
            {
                ApplyEffect(imagePath,AppApplication.getvalue("t_3"));
            }
        }
        else if(positon == 4)
        {
            if(imagePath!=null)
            {
                ApplyEffect(imagePath,AppApplication.getvalue("t_4"));
            }
        }
        else if(positon == 5)
        {
            if(imagePath!=null)
            {
                ApplyEffect(imagePath,AppApplication.getvalue("t_5"));
            }
        }
        else if(positon == 6)
        {
            if(imagePath!=null)
            {
                ApplyEffect(imagePath,AppApplication.getvalue("t_6"));
            }
        }
        else if(positon == 7)
        {
            if(cannySettingLayout.getVisibility() != View.VISIBLE)
            {
                SlideFromRightToLeftAnimation(cannySettingLayout,AppApplication.getvalue("t_7"));
                if(imagePath!=null)
                {
                    ApplyEffect(imagePath,AppApplication.getvalue("t_7"));
                }
            }
        }
        else if(positon == 8)
        {
            if(imagePath != null)
            {
                ApplyEffect(imagePath,AppApplication.getvalue("t_8"));
            }
        }
        else if(positon == 9)
        {
            if(imagePath!=null)
            {
                ApplyEffect(imagePath,AppApplication.getvalue("t_9"));
            }
        }
        else if(positon == 10)
        {
            if(blurSettingLayout.getVisibility() != View.VISIBLE)
            {
                SlideFromRightToLeftAnimation(blurSettingLayout,AppApplication.getvalue("t_10"));
                if(imagePath!=null)
                {
                    ApplyEffect(imagePath,AppApplication.getvalue("t_10"));
                }
            }
        }
        else if(positon == 11)
        {
            if(imagePath!=null)
            {
                ApplyEffect(imagePath,AppApplication.getvalue("t_11"));
            }
        }
        else if(positon == 12)
        {
            if(imagePath!=null)
            {
                ApplyEffect(imagePath,AppApplication.getvalue("t_12"));
            }
        }
        else if(positon == 13)
        {
            if(imagePath!=null)
            {
                ApplyEffect(imagePath,AppApplication.getvalue("t_13"));
            }
        }
        else if(positon == 14)
        {
            if(frameSettingLayout.getVisibility() != View.VISIBLE)
            {
                SlideFromRightToLeftAnimation(frameSettingLayout,AppApplication.getvalue("t_14"));
                if(imagePath!=null)
                {
                    ApplyEffect(imagePath,AppApplication.getvalue("t_14"));
                }
            }
        }
        else if(positon == 15)
        {
            if(imagePath!=null)
            {
                ApplyEffect(imagePath,AppApplication.getvalue("t_15"));
            }
        }
        else if(positon == 16)
        {
            if(imagePath!=null)
            {
                ApplyEffect(imagePath,AppApplication.getvalue("t_16"));
            }
        }
        else if(positon == 17)
        {
            if(imagePath!=null)
            {
                ApplyEffect(imagePath,AppApplication.getvalue("t_17"));
            }
        }
        else if(positon == 18)
        {
            if(imagePath!=null)
            {
                ApplyEffect(imagePath,AppApplication.getvalue("t_18"));
            }
        }
        else if(positon == 19)
        {
            if(imagePath!=null)
            {
                ApplyEffect(imagePath,AppApplication.getvalue("t_19"));
            }
        }
        else if(positon == 20)
        {
            if(noiseSettingLayout.getVisibility() != View.VISIBLE)
            {
                SlideFromRightToLeftAnimation(noiseSettingLayout,AppApplication.getvalue("t_20"));
                if(imagePath!=null)
                {
                    ApplyEffect(imagePath,AppApplication.getvalue("t_20"));
                }
            }
        }
        else if(positon == 21)
        {
            if(imagePath!=null)
            {
                ApplyEffect(imagePath,AppApplication.getvalue("t_21"));
            }
        }
        else if(positon == 22)
        {
            if(imagePath!=null)
            {
                ApplyEffect(imagePath,AppApplication.getvalue("t_22"));
            }
        }
        else if(positon == 23)
        {
            if(imagePath!=null)
            {
                ApplyEffect(imagePath,AppApplication.getvalue("t_23"));
            }
        }
        else if(positon == 24)
        {
            if(imagePath!=null)
            {
                ApplyEffect(imagePath,AppApplication.getvalue("t_24"));
            }
        }
        else if(positon == 25)
        {
            if(imagePath!=null)
            {
                ApplyEffect(imagePath,AppApplication.getvalue("t_25"));
            }
        }
        else if(positon == 26)
        {
            if(imagePath!=null)
            {
                ApplyEffect(imagePath,AppApplication.getvalue("t_26"));
            }
        }
        else if(positon == 27)
        {
            if(imagePath!=null)
            {
                ApplyEffect(imagePath,AppApplication.getvalue("t_27"));
            }
        }
        else if(positon == 28)
        {
            if(imagePath!=null)
            {
                ApplyEffect(imagePath,AppApplication.getvalue("t_28"));
            }
        }
        else if(positon == 29)
        {
            if(imagePath!=null)
            {
                ApplyEffect(imagePath,AppApplication.getvalue("t_29"));
            }
        }
        else if(positon == 30)
        {
            if(imagePath!=null)
            {
                ApplyEffect(imagePath,AppApplication.getvalue("t_30"));
            }
        }
        else if(positon == 31)
        {
            if(imagePath!=null)
            {
                // Position 31 uses "t_last", matching GotoNext and the command chain in
                // ApplyEffect.
                ApplyEffect(imagePath,AppApplication.getvalue("t_last"));
            }
        }
    }
    /**
     * Receives the picked frame colour. Only a result with colorRequestCode, RESULT_OK and
     * non-null data is used.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == colorRequestCode)
        {
            if(resultCode == RESULT_OK)
            {
                if(data != null)
                {
                    // The "color_code" extra defaults to 0 when missing, and 0 makes ApplyEffect
                    // fall back to colorPrimary.
                    frameColor = data.getIntExtra("color_code",0);
                    frameColorImage.setBackgroundColor(frameColor);
                    // The frame preview is rerendered right away with the new colour and the
                    // current width from frameSeekBar, whether or not the frame panel is open.
                    StartFrameBackgroundProcess();
                }
            }
        }
    }
    @Override
    protected void onDestroy()
    {
        // The banner exists only when LoadAdd created it, hence the null check in each lifecycle
        // method.
        if (adView != null)
        {
            adView.destroy();
        }
        super.onDestroy();
    }
    @Override
    public void onPause()
    {
        // The ad is paused before super.onPause and resumed before super.onResume, following the
        // activity's own pause and resume.
        if (adView != null)
        {
            adView.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume()
    {
        if (adView != null)
        {
            adView.resume();
        }
        super.onResume();
    }
}
