/*
 * Previews a video passed in the launching intent with ExoPlayer, lets the user choose a volume
 * factor and a start/end range, and then passes both to NewAddedProgressActivity. onCreate reads
 * the Video parcel, Initialize looks up the views and starts the player, and Onclick then attaches
 * every listener to those views, so the calls must run in that order. Moving the volume seekbar
 * updates the shared speed field, while the range seekbar seeks the player and stores committed
 * bounds in startMillis and endMillis. Audio focus is requested when the player starts or resumes
 * and abandoned on destroy, and releasePlayer tears the player down on back press and on destroy.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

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
import com.google.android.exoplayer2.source.MediaSource;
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

public class VideoVolumeActivity extends AppCompatActivity {

    private PlayerView playerView;
    Bundle extras;
    Video video;
    /**
     * Play-when-ready flag used when the player is built; focus loss clears it, and releasePlayer
     * saves the player's last state into it.
     */
    private boolean shouldAutoPlay;
    String videoPath;
    AdView adView;
    MyTextView speedText, maxValueText, minValueText, titleText, titleView, buttonText;
    /**
     * Created with the activity, so the same instance is used both to request audio focus and to
     * abandon it in onDestroy.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new VideoVolumeActivity.Audio_change_listener();
    SeekBar speedSeekBar;
    private SimpleExoPlayer player;
    private DataSource.Factory mediaDataSourceFactory;
    private Timeline.Window window;
    private DefaultTrackSelector trackSelector;
    private BandwidthMeter bandwidthMeter;
    /**
     * Last volume factor read from the seekbar; the default 1 means the volume is unchanged, and
     * the cut button refuses to continue while it is 1.
     */
    private float speed = 1;
    LinearLayout startEndSettingLayout;
    CrystalRangeSeekbar rangeSeekbar;
    RelativeLayout cancelLayout, adLayout, cutNowLayout;
    ImageView plusStartPointImage, plusImage, backArrow, refreshImage, refreshEndPointImage, refreshStartPointImage, minusStartPointImage,
            minusEndPointImage, plusEndPointImage, minusImage;
    /**
     * Last committed range bounds in milliseconds; endMillis stays 0 until a bound is first
     * committed, and while it is 0 moving the end handle does not seek.
     */
    long startMillis, endMillis;
    private AudioManager mAudioManager;

    /**
     * Must run after setContentView and after video is read from the intent, because the first
     * line dereferences video.
     */
    private void Initialize() {
        videoPath = video.videopath;
        // Fetched before initializePlayer, which uses it to request audio focus.
        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        speedText = findViewById(R.id.speed_text);
        titleText = findViewById(R.id.title_text);
        cutNowLayout = findViewById(R.id.cut_now_layout);
        speedSeekBar = findViewById(R.id.ranageseekbar);
        rangeSeekbar = findViewById(R.id.ranageseekbar_song);
        backArrow = findViewById(R.id.back_arrow);
        SeekBar pitchSeekBar = findViewById(R.id.pitchseekbarbar);
        cancelLayout = findViewById(R.id.cancel_layout);
        plusImage = findViewById(R.id.plus_image);
        minusStartPointImage = findViewById(R.id.minus_image_start_point);
        plusStartPointImage = findViewById(R.id.plus_image_start_point);
        refreshStartPointImage = findViewById(R.id.refresh_image_start_point);
        refreshEndPointImage = findViewById(R.id.refresh_image_end_point);
        minusEndPointImage = findViewById(R.id.minus_image_end_point);
        plusEndPointImage = findViewById(R.id.plus_image_end_point);
        minusImage = findViewById(R.id.minus_image);
        refreshImage = findViewById(R.id.refresh_image);
        MyTextView pitchText = findViewById(R.id.pitch_text);
        buttonText = findViewById(R.id.button_text);
        titleView = findViewById(R.id.title);

        startEndSettingLayout = findViewById(R.id.start_end_setting_linear);
        startEndSettingLayout.setVisibility(View.GONE);
        buttonText.setText(getResources().getString(R.string.change_volume));

        // The bandwidth meter is also registered as the transfer listener of every data source
        // this factory creates for the player.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();

        // Needs videoPath, mAudioManager and mediaDataSourceFactory, which are all set above.
        initializePlayer();

        titleText.setText(getResources().getString(R.string.change_volume));
        titleView.setText(getResources().getString(R.string.change_volume));

        minValueText = findViewById(R.id.min_value);
        maxValueText = findViewById(R.id.max_value);

        rangeSeekbar.setMinValue(0);
        // A duration of -1 marks an unknown length, so the range collapses to 0..0.
        if (video.duration != -1)
            rangeSeekbar.setMaxValue(video.duration);
        else
            rangeSeekbar.setMaxValue(0);
        minValueText.setText("0.00");
        // Duration is in milliseconds and GetDuration takes seconds, so 65000 ms is passed as 65.
        maxValueText.setText(Utils.GetDuration(this, video.duration / 1000));

        speedText.setText("1");
        LoadAdd();
    }

    /**
     * The banner is added only when the network is available and the factory returns a view; only
     * in that case does the ad container become visible.
     */
    private void LoadAdd() {
        adLayout = findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
            }
        }
    }

    private void Onclick() {

        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress 50 maps to a factor of 1.0 in getFloatSpeed, so this restores the
                // original volume.
                speedSeekBar.setProgress(50);
            }
        });

        plusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One progress step changes the factor by 0.01; the SeekBar keeps the progress
                // within its own bounds.
                speedSeekBar.setProgress(speedSeekBar.getProgress() + 1);
            }
        });

        minusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedSeekBar.setProgress(speedSeekBar.getProgress() - 1);
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // onProgressChanged also fires for programmatic setProgress calls from the plus, minus and
        // refresh buttons, so speed and its label follow those too.
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float tempSpeed = getFloatSpeed(speedSeekBar);
                speed = tempSpeed;
                speedText.setText(tempSpeed + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The preview volume changes only when a drag ends, not on button presses; the
                // null check covers a player already released by back navigation.
                if (player != null)
                    player.setVolume(getFloatSpeed(seekBar));
            }
        });

        // Called while a handle moves; the values are cast to Long, and any exception, such as a
        // failed cast, is caught and ignored.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                try {
                    Long minvalue = (Long) minValue;
                    Long maxvalue = (Long) maxValue;
                    minValueText.setText(Utils.GetDuration(VideoVolumeActivity.this, minvalue / 1000));
                    maxValueText.setText(Utils.GetDuration(VideoVolumeActivity.this, maxvalue / 1000));
                    // A start handle that differs from the committed start seeks the preview to
                    // the new start.
                    if (startMillis != minvalue) {
                        if (player != null)
                            player.seekTo(minvalue);
                    }
                    // The end handle seeks only after a range has been committed, since endMillis
                    // is 0 before then.
                    if (endMillis != 0 && endMillis != maxvalue) {
                        if (player != null)
                            player.seekTo(maxvalue);
                    }

                } catch (Exception s) {

                }
            }

        });

        // Called when a drag finishes; it commits both bounds so later moves are compared against
        // them.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                Long minvalue = (Long) minValue;
                Long maxvalue = (Long) maxValue;
                startMillis = minvalue;
                endMillis = maxvalue;
            }

        });

        // Keeps the current start and resets the end to the full duration; apply() pushes both
        // start values into the bar.
        refreshEndPointImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Long l = (Long) rangeSeekbar.getSelectedMinValue();
                rangeSeekbar.setMinStartValue(l);
                rangeSeekbar.setMaxStartValue(video.duration).apply();
            }
        });

        // Mirror of the end reset: the start returns to 0 and the current end is kept.
        refreshStartPointImage.setOnClickListener(v -> {
            Long l = (Long) rangeSeekbar.getSelectedMaxValue();
            rangeSeekbar.setMinStartValue(0);
            rangeSeekbar.setMaxStartValue(l).apply();
        });

        minusStartPointImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Values are read as strings and parsed, so any non-numeric value throws and
                    // is swallowed by the catch below.
                    String minvalue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String maxvalue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    if (minvalue.isEmpty() || maxvalue.isEmpty())
                        return;
                    long min = Long.parseLong(minvalue);
                    long max = Long.parseLong(maxvalue);
                    // The start moves back by 1000 ms only while it is above 0.
                    if (min > 0) {
                        // Labels and committed bounds are set from the values before this click's
                        // change is applied.
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                        rangeSeekbar.setMinStartValue(min - 1000);
                        rangeSeekbar.setMaxStartValue(max).apply();
                    }
                } catch (Exception e) {

                }
            }
        });

        plusStartPointImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String minvalue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String maxvalue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    if (minvalue.isEmpty() || maxvalue.isEmpty())
                        return;
                    long min = Long.parseLong(minvalue);
                    long max = Long.parseLong(maxvalue);
                    // Guards a gap of over 2000 ms; with min 3000 and max 6000, the start becomes
                    // 4000, and the next click stops because 4000 is not below 4000.
                    if (min < max - 2000) {
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                        rangeSeekbar.setMinStartValue(min + 1000);
                        rangeSeekbar.setMaxStartValue(max).apply();
                    }
                } catch (Exception e) {

                }
            }
        });

        plusEndPointImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String minvalue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String maxvalue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    if (minvalue.isEmpty() || maxvalue.isEmpty())
                        return;
                    long min = Long.parseLong(minvalue);
                    long max = Long.parseLong(maxvalue);
                    // The end grows by 1000 ms only while it is at most the video duration.
                    if (max <= video.duration) {
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                        rangeSeekbar.setMaxStartValue(max + 1000);
                        rangeSeekbar.setMinStartValue(min).apply();
                    }
                } catch (Exception e) {

                }
            }
        });

        minusEndPointImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String minvalue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String maxvalue = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    if (minvalue.isEmpty() || maxvalue.isEmpty())
                        return;
                    long min = Long.parseLong(minvalue);
                    long max = Long.parseLong(maxvalue);
                    // Mirror of the start guard: with min 3000 and max 6000, the end becomes 5000,
                    // and a further click is refused because 5000 is not above 5000.
                    if (max > min + 2000) {
                        setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                        rangeSeekbar.setMaxStartValue(max - 1000);
                        rangeSeekbar.setMinStartValue(min).apply();
                    }
                } catch (Exception e) {

                }
            }
        });

        cutNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A factor of exactly 1 means no volume change, so an alert is shown and no dialog
                // opens.
                if (speed == 1) {
                    AppApplication.ShowCustomToast(VideoVolumeActivity.this, getResources().getString(R.string.volume_alert));
                    return;
                }
                // Playback is paused so the preview does not keep playing behind the dialog.
                pausePlayer();
                ShowFileNameDialog();
            }
        });
    }

    /**
     * Asks for an output name prefilled from the video title, and on confirm starts
     * NewAddedProgressActivity with the source path, duration, volume factor and range.
     */
    private void ShowFileNameDialog() {
        Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        // Only the cancel controls or a valid confirm can close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        MyTextView okText = dialog.findViewById(R.id.ok_text);
        MyTextView cancelText = dialog.findViewById(R.id.cancel_text);
        MyTextView errorMessageText = dialog.findViewById(R.id.error_message_text);
        MyEditText fileNameEdittext = dialog.findViewById(R.id.filename_edittext);

        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ImageView okImage = dialog.findViewById(R.id.convert_image);
        okImage.setImageResource(R.drawable.ic_video_volume);

        fileNameEdittext.setText(AppApplication.getAutoGenerateName(video.videotitle));

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fileName = fileNameEdittext.getText().toString();
                // An empty name keeps the dialog open, shows the error and hands the field and
                // error view to the application helper.
                if (fileName.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(fileNameEdittext, errorMessageText);
                } else {
                    dialog.dismiss();
                    Intent intent = new Intent(VideoVolumeActivity.this, NewAddedProgressActivity.class);
                    intent.putExtra("from_where", "video_volume");
                    intent.putExtra("file_name", fileName);
                    intent.putExtra("input_file_path", video.videopath);
                    intent.putExtra("video_duration", video.duration);
                    // Recomputed from the seekbar; this matches speed after any progress change.
                    intent.putExtra("video_volume", getFloatSpeed(speedSeekBar));
                    // Range bounds in milliseconds are narrowed to int for the extras.
                    intent.putExtra("min_value", rangeSeekbar.getSelectedMinValue().intValue());
                    intent.putExtra("max_value", rangeSeekbar.getSelectedMaxValue().intValue());
                    startActivity(intent);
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

    /**
     * Guarded by the null check, so repeated calls reuse the existing player, and a player can be
     * rebuilt only after releasePlayer clears it.
     */
    private void initializePlayer() {
        if (player == null) {
            // Transient focus is requested before playback starts, with the shared listener that
            // pauses on loss.
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new Event_listener());
            playerView.setPlayer(player);
            // With shouldAutoPlay true from Initialize, playback starts as soon as preparation
            // completes.
            player.setPlayWhenReady(shouldAutoPlay);
            // The video is read as a local file through the factory built in Initialize.
            MediaSource mediaSource = new ExtractorMediaSource(Uri.fromFile(new File(videoPath)),
                    mediaDataSourceFactory, new DefaultExtractorsFactory(), null, null);
            player.prepare(mediaSource);
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            extractor.release();

        }
    }

    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Stores the current play-when-ready state before releasing, then clears the player so later
     * handlers skip it and initializePlayer can build a new one.
     */
    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    // Maps seekbar progress to a volume factor; progress 50 gives 1.0
    public float getFloatSpeed(SeekBar seekBar) {
        // Progress 0 gives (50 + 0) / 100 = 0.5, and each further step adds 0.01.
        return (50 + (float) seekBar.getProgress()) / (float) 100;
    }

    @Override
    public void onBackPressed() {
        // The player is released before the activity finishes so playback stops right away.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_video);

        // A full-screen ad is requested only when the network is available.
        if (AppApplication.isNetworkAvailable(this))
            AppApplication.LoadFullScreenAdd(this);
        extras = getIntent().getExtras();
        if (extras != null) {
            // The intent is expected to carry a "video" parcelable; without it video stays null
            // and Initialize cannot read the path.
            video = extras.getParcelable("video");
        }
        // Initialize must come first because Onclick attaches listeners to the views it looks up.
        Initialize();
        Onclick();
    }

    @Override
    protected void onDestroy() {
        // The player is released before audio focus is abandoned, so nothing is still playing once
        // focus is given up.
        releasePlayer();
        if (mAudioManager != null)
            mAudioManager.abandonAudioFocus(audioFocusListener);
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Only pauses; the player stays prepared so the user can resume the preview after
        // returning.
        pausePlayer();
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

    /**
     * Labels use the passed values, while seeking and the committed bounds use the bar's current
     * selection, which the step buttons read before applying their change.
     */
    public final void setMaxMinText(Number minValue, Number maxValue) {
        minValueText.setText(Utils.GetDuration(this, ((Long) minValue) / 1000));
        maxValueText.setText(Utils.GetDuration(this, ((Long) maxValue) / 1000));
        long minv = (Long) rangeSeekbar.getSelectedMinValue();
        long maxv = (Long) rangeSeekbar.getSelectedMaxValue();
        if (startMillis != minv) {
            // Seeks to the start when it differs from the last committed start, in the same way as
            // valueChanged.
            player.seekTo(minv);
        }
        // The end seek is again skipped while nothing has been committed.
        if (endMillis != 0 && endMillis != maxv) {
            player.seekTo(maxv);
        }
        startMillis = minv;
        endMillis = maxv;
    }

    /**
     * On transient or permanent focus loss it pauses and clears shouldAutoPlay; gain events are
     * ignored, so playback never resumes by itself.
     */
    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                    shouldAutoPlay = false;
                }
            }
        }
    }

    class Event_listener implements Player.EventListener {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        /**
         * Called on every play-state report; while play is requested, focus is requested again so
         * a paused and resumed preview regains it.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playWhenReady) {
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // When playback ends the preview rewinds to 0 and pauses, so the next play starts from
            // the beginning.
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }
    }
}
