/*
 * Lets the user pick a time range, an output width and height, and a frame rate for a video, then
 * starts ShowVideoProgressActivity with "from_where" set to "create_gif" and those values as
 * extras. onCreate reads the "video" Parcelable, Initialize looks up views, builds the ExoPlayer
 * preview and fills the controls from the source, and Onclick attaches every listener. The
 * listeners share the range bar's selection, the committed range in minValue and maxValue, and the
 * source size in dimensions. Initialize must run before Onclick, because the listeners use the
 * views, player and video it sets up.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.OnRangeSeekbarChangeListener;
import jn.app.musiceditor.musicmeter.Interface.OnRangeSeekbarFinalValueListener;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.CrystalRangeSeekbar;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class CreateGifActivity extends AppCompatActivity
{
    RelativeLayout addLayout, cancelLayout;
    /**
     * Set from the "video" extra in onCreate. Initialize reads its path and duration and the
     * file-name dialog reads its title, so it must be non-null before Initialize runs.
     */
    Video video;
    AdView adView;
    ImageView plusStartPointImage, minusStartPointImage, plusEndPointImage, minusEndPointImage;
    ImageView refreshStartPointImage, refreshEndPointImage, backArrow;
    MyTextView maxValueText, minValueText, widthText, heightText;
    MyEditText frameEditText;
    SeekBar widthSeekBar, heightSeekBar;
    /**
     * Copied from video.videopath before initializePlayer, which builds the media source from it.
     */
    String videoPath;
    RelativeLayout cutNowLayout;
    /**
     * Last committed range in milliseconds, truncated to int. Both stay 0 until a range is
     * committed, which cut-now treats as "no range selected". They are compared with live values
     * to decide preview seeks, and are sent onward as extras.
     */
    int minValue, maxValue;
    CrystalRangeSeekbar rangeSeekbar;
    private Timeline.Window window;
    private DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    /**
     * Starts true so the preview plays on open. Focus loss sets it false and releasePlayer saves
     * the player's state into it; only initializePlayer reads it.
     */
    private boolean shouldAutoPlay;
    private BandwidthMeter bandwidthMeter;
    /**
     * One instance is used for every focus request and for abandonAudioFocus in onDestroy, so the
     * abandon matches the requests.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new Audio_change_listener();
    private PlayerView playerView;
    private AudioManager mAudioManager;
    /**
     * Width and height of the source as decimal strings, e.g. ["1920","1080"]. Stays null if
     * reading a frame fails, and ContinueProcess then skips the same-size check.
     */
    String[] dimensions;
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_gif);

        // The full-screen ad is only requested when a network is available.
        if (AppApplication.isNetworkAvailable(CreateGifActivity.this))
            AppApplication.LoadFullScreenAdd(this);

        extras = getIntent().getExtras();

        if (extras != null)
            video = extras.getParcelable("video");

        // Initialize before Onclick: the listeners are attached to views Initialize looks up and
        // use the player it creates.
        Initialize();
        Onclick();
    }

    /**
     * Last gate before the file-name dialog. When the source size is known, the output must differ
     * in width or height: for a 1280x720 source, sliders at 1280 and 720 show an error, while 640
     * and 360 proceed. The preview is paused before the dialog opens.
     */
    private void ContinueProcess(String frameRate)
    {
        if (dimensions != null)
        {
            if (widthSeekBar.getProgress() != Integer.parseInt(dimensions[0]) || heightSeekBar.getProgress() != Integer.parseInt(dimensions[1]))
            {
                pausePlayer();
                ShowFileNameDialog(frameRate);
            } else
            {
                AppApplication.ShowCustomToast(CreateGifActivity.this, getResources().getString(R.string.same_width_height_error));
            }
        } else
        {
            // With no known source size there is nothing to compare, so it goes straight to the
            // dialog.
            pausePlayer();
            ShowFileNameDialog(frameRate);
        }
    }

    /**
     * mAudioManager and mediaDataSourceFactory are set before initializePlayer because it uses
     * both. The source size and frame rate are read after the player exists.
     */
    private void Initialize()
    {
        videoPath = video.videopath;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();

        widthText = findViewById(R.id.widthtext);
        heightText = findViewById(R.id.heighttext);
        cutNowLayout = findViewById(R.id.cut_now_layout);
        widthSeekBar = findViewById(R.id.widthseekbar);
        heightSeekBar = findViewById(R.id.heightseekbar);
        backArrow = findViewById(R.id.back_arrow);

        rangeSeekbar = findViewById(R.id.ranageseekbar);
        maxValueText = findViewById(R.id.max_value);
        minValueText = findViewById(R.id.min_value);
        frameEditText = findViewById(R.id.frame_edittext);

        minusStartPointImage = findViewById(R.id.minus_image_start_point);
        plusStartPointImage = findViewById(R.id.plus_image_start_point);
        refreshStartPointImage = findViewById(R.id.refresh_image_start_point);

        minusEndPointImage = findViewById(R.id.minus_image_end_point);
        plusEndPointImage = findViewById(R.id.plus_image_end_point);
        refreshEndPointImage = findViewById(R.id.refresh_image_end_point);
        cancelLayout = findViewById(R.id.cancel_layout);

        // Reads local files through DefaultDataSourceFactory, with a user agent from
        // Util.getUserAgent and the bandwidth meter passed as its transfer listener.
        mediaDataSourceFactory = new DefaultDataSourceFactory(CreateGifActivity.this, Util.getUserAgent(CreateGifActivity.this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();
        initializePlayer();

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try
        {
            // The size comes from a decoded frame. getFrameAtTime() with no time gives a
            // representative frame, and its bitmap's width and height form e.g. "1920x1080".
            retriever.setDataSource(video.getVideopath());
            Bitmap bitmap = retriever.getFrameAtTime();
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            String resolution = width + "x" + height;

            if (resolution != null)
            {
                // Splitting "1920x1080" at "x" yields ["1920","1080"], index 0 being width.
                dimensions = resolution.split("x");

                if (dimensions != null)
                {
                    widthText.setText(dimensions[0]);
                    heightText.setText(dimensions[1]);

                    // Max and progress both start at the source size, so the sliders can only
                    // shrink the output. These maxima are also what getOriginalWidth and
                    // getOriginalHeight read for the aspect ratio.
                    widthSeekBar.setMax(Integer.parseInt(dimensions[0]));
                    heightSeekBar.setMax(Integer.parseInt(dimensions[1]));

                    widthSeekBar.setProgress(Integer.parseInt(dimensions[0]));
                    heightSeekBar.setProgress(Integer.parseInt(dimensions[1]));

                } else
                {
                    widthText.setText("0");
                    heightText.setText("0");

                    widthSeekBar.setMax(100);
                    heightSeekBar.setMax(100);

                    widthSeekBar.setProgress(0);
                    heightSeekBar.setProgress(0);

                }
            } else
            {
                widthText.setText("0");
                heightText.setText("0");

                widthSeekBar.setMax(100);
                heightSeekBar.setMax(100);

                widthSeekBar.setProgress(0);
                heightSeekBar.setProgress(0);
            }


        } catch (Exception e)
        {

        } finally
        {
            // Release has its own try so a failure there is swallowed too. Any earlier failure,
            // such as a bad path or a null frame, jumps past the slider setup and leaves
            // dimensions null.
            try
            {
                retriever.release();
            } catch (Exception e)
            {

            }
        }


        // The frame-rate box is prefilled with the rate Utils.GetFramerate reports for the source;
        // cut-now uses the same call as the upper bound.
        frameEditText.setText(Utils.GetFramerate(video.videopath) + "");
        // The range spans 0 to video.duration. Values are milliseconds: labels divide by 1000 and
        // player.seekTo takes them directly.
        rangeSeekbar.setMinStartValue(0);
        rangeSeekbar.setMaxValue(video.duration);

        LoadAdd();
    }

    /**
     * The banner is added only when online and when GetSmartBannerView returns a view; its
     * container is made visible only then.
     */
    private void LoadAdd()
    {
        addLayout = findViewById(R.id.addlayout);

        if (AppApplication.isNetworkAvailable(CreateGifActivity.this))
        {
            adView = AppApplication.GetSmartBannerView(this);

            if (adView != null)
            {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    /**
     * Each range button routes through setMaxMinText, so labels, preview position and the
     * committed range stay in step with the bar.
     */
    private void Onclick()
    {
        refreshEndPointImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Resets the end to the full duration and keeps the current start.
                rangeSeekbar.setMinStartValue((long) rangeSeekbar.getSelectedMinValue()).setMaxStartValue(video.duration).apply();
                setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
            }
        });

        refreshStartPointImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Resets the start to 0 and keeps the current end.
                rangeSeekbar.setMinStartValue(0).setMaxStartValue((long) rangeSeekbar.getSelectedMaxValue()).apply();
                setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
            }
        });

        minusStartPointImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // The selection is read through its string form and parsed as long. Any
                    // failure, such as a value that is not a whole number, is caught below and the
                    // click does nothing.
                    String minString = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String maxString = String.valueOf(rangeSeekbar.getSelectedMaxValue());

                    if (!minString.isEmpty() && !maxString.isEmpty())
                    {
                        long minLong = Long.parseLong(minString);
                        long maxLong = Long.parseLong(maxString);

                        // Steps back only while the start is above 0, e.g. a start of 5000 ms
                        // becomes 4000 ms.
                        if (minLong > 0)
                        {
                            // The step is applied first, then the new selection is recorded into
                            // the labels, minValue and maxValue.
                            rangeSeekbar.setMinStartValue(minLong - 1000).setMaxStartValue(maxLong).apply();
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                        }
                    }


                } catch (Exception exception)
                {
                }
            }
        });

        plusStartPointImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    String minString = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String maxString = String.valueOf(rangeSeekbar.getSelectedMaxValue());

                    if (!minString.isEmpty() && !maxString.isEmpty())
                    {
                        long minLong = Long.parseLong(minString);
                        long maxLong = Long.parseLong(maxString);

                        // The start moves forward 1000 ms only when the thumbs are more than 2000
                        // ms apart, so the gap afterwards still exceeds 1000 ms. Start 3000, end
                        // 6000 gives 4000; start 4000, end 6000 stays unchanged.
                        if (minLong < (maxLong - 2000))
                        {
                            rangeSeekbar.setMinStartValue(minLong + 1000).setMaxStartValue(maxLong).apply();
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                        }
                    }


                } catch (Exception exception)
                {
                }
            }
        });

        plusEndPointImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    String minString = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String maxString = String.valueOf(rangeSeekbar.getSelectedMaxValue());

                    if (!minString.isEmpty() && !maxString.isEmpty())
                    {
                        long minLong = Long.parseLong(minString);
                        long maxLong = Long.parseLong(maxString);

                        // The end steps forward 1000 ms while it has not passed video.duration.
                        if (maxLong <= video.duration)
                        {
                            rangeSeekbar.setMaxStartValue(maxLong + 1000).setMinStartValue(minLong).apply();
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                        }
                    }


                } catch (Exception exception)
                {
                }
            }
        });

        minusEndPointImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    String minString = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String maxString = String.valueOf(rangeSeekbar.getSelectedMaxValue());

                    if (!minString.isEmpty() && !maxString.isEmpty())
                    {
                        long minLong = Long.parseLong(minString);
                        long maxLong = Long.parseLong(maxString);

                        // Mirror of the start rule: end 6000 with start 3000 becomes 5000, while
                        // end 5000 with start 3000 stays, since 5000 > 5000 is false.
                        if (maxLong > (minLong + 2000))
                        {
                            rangeSeekbar.setMaxStartValue(maxLong - 1000).setMinStartValue(minLong).apply();
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                        }

                    }


                } catch (Exception exception)
                {
                }
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel and the back arrow both go through onBackPressed so the player is
                // released first.
                onBackPressed();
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

        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener()
        {
            @Override
            public void valueChanged(Number minValue, Number maxValue)
            {
                // Fires while a thumb is dragged. Labels show whole seconds, and the preview jumps
                // to whichever thumb differs from the last committed value. Failures, including a
                // cast of a non-Long value, are swallowed.
                try
                {
                    long min = (long) minValue;
                    long max = (long) maxValue;

                    minValueText.setText(Utils.GetDuration(CreateGifActivity.this, min / 1000));
                    maxValueText.setText(Utils.GetDuration(CreateGifActivity.this, max / 1000));

                    // Dragging only the end leaves min equal to the committed start, so no seek
                    // happens for the start.
                    if (CreateGifActivity.this.minValue != min)
                        player.seekTo(min);

                    // A committed end of 0 means nothing has been committed yet, so before the
                    // first commit only the start thumb moves the preview.
                    if (CreateGifActivity.this.maxValue != 0 && CreateGifActivity.this.maxValue != max)
                        player.seekTo(max);

                } catch (Exception e)
                {

                }
            }
        });

        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener()
        {
            @Override
            public void finalValue(Number minValue, Number maxValue)
            {
                // Commits the range when a drag ends. These ints become the baseline for the seek
                // checks and the range sent to the next screen.
                CreateGifActivity.this.minValue = minValue.intValue();
                CreateGifActivity.this.maxValue = maxValue.intValue();
            }
        });

        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only user drags are handled. The other slider's programmatic setProgress reports
                // fromUser false, so the two listeners never trigger each other.
                if (fromUser)
                {
                    // Height follows width by the source ratio with integer division, and the
                    // doubling in both getters cancels. For 1280x720, width 640 gives
                    // 640*1440/2560 = 360, and width 641 also gives 360.
                    heightSeekBar.setProgress(widthSeekBar.getProgress() * getOriginalHeight() / getOriginalWidth());
                    widthText.setText(widthSeekBar.getProgress() + "");
                    heightText.setText(heightSeekBar.getProgress() + "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

        heightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser)
                {
                    // Same ratio from the height side: for 1280x720, height 360 gives
                    // 360*2560/1440 = 640.
                    widthSeekBar.setProgress(heightSeekBar.getProgress() * getOriginalWidth() / getOriginalHeight());
                    widthText.setText(widthSeekBar.getProgress() + "");
                    heightText.setText(heightSeekBar.getProgress() + "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });


        cutNowLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String frameRate = frameEditText.getText().toString();

                // Checked in order, each failure showing a toast and stopping: no committed range,
                // both sizes 0, an empty frame rate, then a frame rate of 0. Only one size being 0
                // passes this step.
                if (minValue == 0 && maxValue == 0)
                    AppApplication.ShowCustomToast(CreateGifActivity.this, getResources().getString(R.string.select_range_error));
                else if (widthSeekBar.getProgress() == 0 && heightSeekBar.getProgress() == 0)
                    AppApplication.ShowCustomToast(CreateGifActivity.this, getResources().getString(R.string.width_height_error));
                else if (frameRate.isEmpty())
                    AppApplication.ShowCustomToast(CreateGifActivity.this, getResources().getString(R.string.frame_per_second_error));
                else if (Integer.parseInt(frameRate) == 0)
                    AppApplication.ShowCustomToast(CreateGifActivity.this, getResources().getString(R.string.frame_per_second_error));
                else
                {
                    // The frame rate may not exceed the source rate, and when GetFramerate gives 0
                    // a fixed bound of 25 applies instead. With a 30 fps source, 24 continues and
                    // 40 shows "allowed range 1 to 30".
                    int videoFrameRate = Utils.GetFramerate(video.videopath);

                    if (videoFrameRate == 0)
                    {
                        if (Integer.parseInt(frameRate) <= 25)
                        {
                            ContinueProcess(frameRate);
                        } else
                        {
                            AppApplication.ShowCustomToast(CreateGifActivity.this, getResources().getString(R.string.allowed_range) + " 1 " + getResources().getString(R.string.to) + " " + 25);
                        }

                    } else if (Integer.parseInt(frameRate) > (Utils.GetFramerate(video.videopath)))
                    {
                        AppApplication.ShowCustomToast(CreateGifActivity.this, getResources().getString(R.string.allowed_range) + " 1 " + getResources().getString(R.string.to) + " " + Utils.GetFramerate(video.videopath));
                    } else
                    {
                        ContinueProcess(frameRate);
                    }
                }

            }
        });
    }

    /**
     * Asks for the output name in a full-width dialog that ignores outside touches. The frame rate
     * from cut-now is passed through unchanged as a string.
     */
    private void ShowFileNameDialog(String frameRate)
    {
        final Dialog dialog = new Dialog(CreateGifActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView okText = dialog.findViewById(R.id.ok_text);
        TextView cancelText = dialog.findViewById(R.id.cancel_text);
        final MyTextView errorMessageText = dialog.findViewById(R.id.error_message_text);
        final MyEditText text = dialog.findViewById(R.id.filename_edittext);
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        ImageView convertImage = dialog.findViewById(R.id.convert_image);

        convertImage.setImageResource(R.drawable.ic_gif);

        cancelImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        // Prefilled with the name AppApplication.getAutoGenerateName builds from the video title.
        text.setText(AppApplication.getAutoGenerateName(video.videotitle));

        okText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String filename = text.getText().toString();

                // An empty name keeps the dialog open, shows the error label, and passes the field
                // and label to AppApplication.textchangeListnerOnEdittext.
                if (filename.isEmpty())
                {
                    errorMessageText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(text, errorMessageText);
                } else
                {
                    dialog.dismiss();

                    // The processing screen receives everything as extras: source path and
                    // duration, chosen size in pixels, committed range in milliseconds, frame
                    // rate, and the typed name.
                    Intent intent = new Intent(CreateGifActivity.this, ShowVideoProgressActivity.class);
                    intent.putExtra("from_where", "create_gif");
                    intent.putExtra("file_name", filename);
                    intent.putExtra("input_file_path", video.videopath);
                    intent.putExtra("total_duration", video.duration);
                    intent.putExtra("height", heightSeekBar.getProgress());
                    intent.putExtra("width", widthSeekBar.getProgress());
                    intent.putExtra("min_value", minValue);
                    intent.putExtra("max_value", maxValue);
                    intent.putExtra("frame_per_rate", frameRate);
                    startActivity(intent);
                }
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Returns twice the slider max, which Initialize set to the source height. In this class only
     * its ratio to getOriginalWidth is used, so the factor of two cancels.
     */
    public int getOriginalHeight()
    {
        return heightSeekBar.getMax() * 2;
    }

    public int getOriginalWidth()
    {
        return widthSeekBar.getMax() * 2;
    }

    /**
     * Only loss events are handled. Regaining focus does not restart playback, so the preview
     * stays paused until the user plays it again.
     */
    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener
    {
        @Override
        public void onAudioFocusChange(int focusChange)
        {
            // Pause playback when audio focus is lost, permanently or for a while
            if ((focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) && player != null)
            {
                player.setPlayWhenReady(false);
                shouldAutoPlay = false;
            }
        }
    }


    /**
     * Only onPlayerStateChanged acts; the other callbacks are empty.
     */
    class Event_listener implements Player.EventListener
    {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections)
        {

        }

        @Override
        public void onLoadingChanged(boolean isLoading)
        {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
        {
            // Transient focus is requested again whenever playback is set to run, such as when
            // play is pressed after a focus loss.
            if (playWhenReady)
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            // At the end of the media the preview rewinds to 0 and pauses, so the next play starts
            // from the beginning.
            if (playbackState == Player.STATE_ENDED)
            {
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode)
        {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error)
        {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters)
        {

        }
    }

    /**
     * The null guard keeps a single player. It requests focus, creates the player, attaches the
     * listener and view, sets autoplay from shouldAutoPlay, and prepares it from the local file.
     */
    private void initializePlayer()
    {
        if (player == null)
        {
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new Event_listener());
            playerView.setPlayer(player);
            player.setPlayWhenReady(shouldAutoPlay);
            // Built from the file URI and the factory made in Initialize; the null handler and
            // listener mean no load events are reported here.
            ExtractorMediaSource mediasource = new ExtractorMediaSource(Uri.fromFile(new File(videoPath))
                    , mediaDataSourceFactory
                    , new DefaultExtractorsFactory()
                    , null
                    , null);

            player.prepare(mediasource);
            MediaExtractor mex = new MediaExtractor();
            try
            {
                mex.setDataSource(videoPath);
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            mex.release();

        }
    }

    /**
     * Stops playback but keeps the position. Used before the file-name dialog and in onPause.
     */
    private void pausePlayer()
    {
        if (player != null)
        {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Saves the current play state, releases the player and nulls it, so a second call such as
     * onDestroy after onBackPressed does nothing.
     */
    private void releasePlayer()
    {
        if (player != null)
        {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public void onBackPressed()
    {
        // The player is released before super so the preview stops before the activity finishes.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    public void onPause()
    {
        // onPause pauses the preview and the banner, but onResume resumes only the banner, so the
        // preview stays paused after returning.
        pausePlayer();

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

    @Override
    protected void onDestroy()
    {
        releasePlayer();
        // Abandons focus with the same listener instance that every request used.
        mAudioManager.abandonAudioFocus(audioFocusListener);
        if (adView != null)
        {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Shows min and max as durations in seconds, seeks the preview only if the last final values
     * differ from the bar's current selection, then stores min and max as the last final values.
     */
    public final void setMaxMinText(Number minValue, Number maxValue)
    {
        minValueText.setText(Utils.GetDuration(CreateGifActivity.this, (long) minValue / 1000));
        maxValueText.setText(Utils.GetDuration(CreateGifActivity.this, (long) maxValue / 1000));

        // The bar's current selection is cast to Long for comparison. A different Number type
        // would throw, which the step-button handlers catch.
        long min = (Long) rangeSeekbar.getSelectedMinValue();
        long max = (Long) rangeSeekbar.getSelectedMaxValue();

        if (this.minValue != min)
            player.seekTo(min);

        if (this.maxValue != 0 && this.maxValue != max)
            player.seekTo(max);

        // Stored after the comparisons, so the checks above compared against the previously
        // committed values.
        this.minValue = minValue.intValue();
        this.maxValue = maxValue.intValue();
    }
}
