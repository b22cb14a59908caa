/*
 * Lets the user preview a local video, pick a playback speed and a time range, and then pass these
 * choices to ShowVideoProgressActivity. onCreate reads a Video from the launching intent.
 * Initialize then binds the views, builds an ExoPlayer for the file and sizes the range bar to the
 * video's duration, and Onclick wires every control. The speed bar drives both the live player
 * speed and the speed value that is later sent on. The range bar seeks the player to whichever
 * edge changed, and finalMinValue and finalMaxValue hold the last committed edges, shared between
 * the range listeners and setMaxMinText.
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
import android.view.ViewGroup;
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

public class VideoSpeedActivity extends AppCompatActivity {
    ImageView plusImage,minusImage,refreshImage,backArrow,plusStartPointImage,minusStartPointImage,refreshStartPointImage,plusEndPointImage,minusEndPointImage,refreshEndPointImage;
    RelativeLayout cutNowLayout,cancelLayout;
    MyTextView speedText,minValueText,maxValueText;
    SeekBar speedSeekBar;
    CrystalRangeSeekbar rangeSeekbar;
    /**
     * Used to request audio focus when the player is built or set to play, and to abandon it in
     * releasePlayer.
     */
    private AudioManager mAudioManager;
    Video video;

    AdView adView;
    /**
     * Speed is updated from the speed bar, while pitch is only ever 1 here, so playback and the
     * forwarded "pitch" extra keep the original pitch.
     */
    private float pitch = 1f,speed=1f;

    private PlayerView playerView;
    /**
     * Passed to setPlayWhenReady when the player is built; cleared on audio focus loss and saved
     * again from the player in releasePlayer.
     */
    private boolean shouldAutoPlay;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private DataSource.Factory mediaDataSourceFactory;
    private BandwidthMeter bandwidthMeter;
    private Timeline.Window window;
    Bundle extras;
    String videoPath;
    /**
     * One shared listener instance, so the abandonAudioFocus call in releasePlayer matches the
     * earlier requestAudioFocus calls.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new VideoSpeedActivity.Audio_change_listener();
    RelativeLayout addLayout;
    /**
     * Last range edges reported by the final-value listener or stored by setMaxMinText. A
     * finalMaxValue of 0 means no end edge has been committed yet, which stops max changes from
     * seeking.
     */
    long finalMinValue, finalMaxValue;

    /**
     * Requires video to be non-null; onCreate leaves it null when the intent has no extras, and
     * the first line here would then throw.
     */
    private void Initialize() {
        videoPath=video.videopath;
        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay=true;
        bandwidthMeter = new DefaultBandwidthMeter();
        speedText=(MyTextView)findViewById(R.id.speed_text);

        cutNowLayout=(RelativeLayout)findViewById(R.id.cut_now_layout);
        speedSeekBar=(SeekBar)findViewById(R.id.ranageseekbar);
        backArrow=(ImageView)findViewById(R.id.back_arrow);

        cancelLayout=(RelativeLayout)findViewById(R.id.cancel_layout);
        plusImage=(ImageView)findViewById(R.id.plus_image);
        minusImage=(ImageView)findViewById(R.id.minus_image);
        refreshImage=(ImageView)findViewById(R.id.refresh_image);

        rangeSeekbar=(CrystalRangeSeekbar)findViewById(R.id.ranageseekbar_song);
        minValueText=(MyTextView)findViewById(R.id.min_value);
        maxValueText=(MyTextView)findViewById(R.id.max_value);

        minusEndPointImage=(ImageView)findViewById(R.id.minus_image_end_point);
        plusEndPointImage=(ImageView)findViewById(R.id.plus_image_end_point);
        refreshEndPointImage=(ImageView)findViewById(R.id.refresh_image_end_point);

        minusStartPointImage=(ImageView)findViewById(R.id.minus_image_start_point);
        plusStartPointImage=(ImageView)findViewById(R.id.plus_image_start_point);
        refreshStartPointImage=(ImageView)findViewById(R.id.refresh_image_start_point);

        // Must be built before initializePlayer, which uses it as the data source for the media
        // source.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();

        // Runs after videoPath, mAudioManager and mediaDataSourceFactory are set, because
        // initializePlayer reads all three.
        initializePlayer();
        rangeSeekbar.setMinValue(0);
        int duration = video.duration;
        // A duration of -1 marks an unknown length, so the range collapses to 0..0 instead of
        // taking a negative maximum.
        if (duration != -1) {
            rangeSeekbar.setMaxValue(duration);
        } else {
            rangeSeekbar.setMaxValue(0);
        }

        minValueText.setText("0.00");
        // Integer division turns milliseconds into whole seconds, for example 83500 becomes 83; a
        // -1 duration gives 0.
        maxValueText.setText(Utils.GetDuration(this,video.duration/1000));

        LoadAdd();

    }

    /**
     * Adds a banner only when a network is available and a view is returned, and only then shows
     * its container.
     */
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

    /**
     * Must run after Initialize, since each listener here uses views and the player bound there.
     */
    private void Onclick() {

        refreshImage.setOnClickListener(new View.OnClickListener() {
            // Progress 50 maps to speed 1.0 through getFloatSpeed. Changing the progress fires
            // onProgressChanged, which applies that speed to the player.
            @Override
            public void onClick(View v) {
                speedSeekBar.setProgress(50);
            }
        });

        plusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps the speed by 0.01, for example progress 60 to 61 turns 1.10 into 1.11.
                // SeekBar clamps the result to its own range.
                speedSeekBar.setProgress(speedSeekBar.getProgress()+1);
            }
        });
        minusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedSeekBar.setProgress(speedSeekBar.getProgress()-1);
            }
        });

        refreshEndPointImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the current start and puts the end back at the full video duration.
                rangeSeekbar.setMinStartValue((Long) rangeSeekbar.getSelectedMinValue()).setMaxStartValue(video.duration).apply();
            }
        });

        refreshStartPointImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the start back at 0 while keeping the current end.
                rangeSeekbar.setMinStartValue(0).setMaxStartValue((Long) rangeSeekbar.getSelectedMaxValue()).apply();
            }
        });

        minusStartPointImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The casts and parses below throw if a value is not a Long or its text is not a
                // whole number; the empty catch then leaves the range unchanged.
                try {
                    String finalMinValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String finalMaxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());

                    if (!finalMinValue.isEmpty() && !finalMaxValue.isEmpty()) {


                        long finalMinValueLong = Long.parseLong(finalMinValue);
                        long finalMaxValueLong = Long.parseLong(finalMaxValue);
                        // Moves the start back by one second (range values are milliseconds, as
                        // the player seeks with them). setMaxMinText is called with the selection
                        // as it stands before the step.
                        if (finalMinValueLong > 0) {
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMinStartValue((Long) (finalMinValueLong -1000)).setMaxStartValue(finalMaxValueLong).apply();
                        }
                    }
                }catch (Exception e){}
            }
        });
        plusStartPointImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String finalMinValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String finalMaxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());

                    if (!finalMinValue.isEmpty() && !finalMaxValue.isEmpty()) {


                        long finalMinValueLong = Long.parseLong(finalMinValue);
                        long finalMaxValueLong = Long.parseLong(finalMaxValue);
                        // Steps the start forward only while it is more than two seconds before
                        // the end. For example, with min 5000 and max 8000, 5000 < 6000 holds and
                        // min becomes 6000; with min 6000 the step is refused.
                        if (finalMinValueLong < finalMaxValueLong - 2000) {
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMinStartValue((Long) (finalMinValueLong + 1000)).setMaxStartValue(finalMaxValueLong).apply();
                        }
                    }
                }catch (Exception e){}
            }
        });
        plusEndPointImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String finalMinValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String finalMaxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());

                    if (!finalMinValue.isEmpty() && !finalMaxValue.isEmpty()) {


                        long finalMinValueLong = Long.parseLong(finalMinValue);
                        long finalMaxValueLong = Long.parseLong(finalMaxValue);
                        // Moves the end forward one second while it is at or below the video
                        // duration.
                        if (finalMaxValueLong <= video.duration) {
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMaxStartValue((Long) (finalMaxValueLong + 1000)).setMinStartValue(finalMinValueLong).apply();
                        }
                    }
                }catch (Exception e){}
            }
        });
        minusEndPointImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String finalMinValue = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String finalMaxValue = String.valueOf(rangeSeekbar.getSelectedMaxValue());

                    if (!finalMinValue.isEmpty() && !finalMaxValue.isEmpty()) {


                        long finalMinValueLong = Long.parseLong(finalMinValue);
                        long finalMaxValueLong = Long.parseLong(finalMaxValue);
                        // Steps the end back only while it is more than two seconds after the
                        // start. For example, with min 3000 and max 6000, 6000 > 5000 holds and
                        // max becomes 5000.
                        if (finalMaxValueLong > finalMinValueLong + 2000) {
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMaxStartValue((Long) (finalMaxValueLong - 1000)).setMinStartValue(finalMinValueLong).apply();
                        }
                    }
                }catch (Exception e){}
            }
        });

        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                try {
                    long minLong = (long) minValue;
                    long maxLong = (long) maxValue;

                    minValueText.setText(Utils.GetDuration(VideoSpeedActivity.this, minLong / 1000));
                    maxValueText.setText(Utils.GetDuration(VideoSpeedActivity.this, maxLong / 1000));
                    // A start that differs from the last committed start moves the player there.
                    // For example, with finalMinValue 4000 and a new min of 5000, the player seeks
                    // to 5000.
                    if (finalMinValue != minLong) {
                        if (player != null)
                            player.seekTo((long) minValue);
                    }
                    // The end is previewed only after a nonzero end has been committed. Before the
                    // first final value finalMaxValue is 0, so end moves do not seek.
                    if (finalMaxValue != 0 && finalMaxValue != maxLong) {
                        if (player != null)
                            player.seekTo((long) maxValue);
                    }
                }catch (Exception e){}
            }
        });
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                // These become the baseline that valueChanged and setMaxMinText compare against,
                // so only edges that differ from them cause a seek.
                finalMinValue = (long) minValue;
                finalMaxValue = (long) maxValue;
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

        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Recomputes the speed from the bar rather than from progress, so both paths give
                // the same result. It takes effect at once on the preview.
                float floatSpeed = getFloatSpeed(speedSeekBar);
                speedText.setText(floatSpeed+"");
                speed = floatSpeed;
                SetPlayBackParams(speed, pitch);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        cutNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The float comparisons are exact here: progress 50 gives (50+50)/100f, which is
                // exactly 1.0f, and that case counts as no change.
                if(speed==0){
                    AppApplication.ShowCustomToast(VideoSpeedActivity.this, getResources().getString(R.string.speed_start_alert));
                }
                else if(speed==1){
                    AppApplication.ShowCustomToast(VideoSpeedActivity.this, getResources().getString(R.string.speed_alert));
                }
                else {
                    // Playback is paused before the dialog opens, so the preview does not keep
                    // running behind it.
                    pausePlayer();
                    ShowFileNameDialog();
                }


            }
        });

    }

    /**
     * Does nothing until the player exists, so speed bar changes before or after release are
     * ignored by playback but still stored in speed.
     */
    private void SetPlayBackParams(float speed, float pitch) {
        if (player != null)
            player.setPlaybackParameters(new PlaybackParameters(speed, pitch));
    }

    /**
     * Asks for an output name, prefilled from the video title. Confirming dismisses the dialog and
     * starts the processing screen with the current range, speed, pitch and duration.
     */
    private void ShowFileNameDialog() {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        final TextView cancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        final MyTextView errorMessageText = (MyTextView) dialog.findViewById(R.id.error_message_text);
        final MyEditText filenameEditText = (MyEditText) dialog.findViewById(R.id.filename_edittext);
        ImageView convertImage=(ImageView)dialog.findViewById(R.id.convert_image);
        ImageView cancelImage=(ImageView)dialog.findViewById(R.id.cancel_image);

        convertImage.setImageResource(R.drawable.ic_speed);

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        filenameEditText.setText(AppApplication.getAutoGenerateName(video.videotitle));

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String songName = filenameEditText.getText().toString();
                // An empty name keeps the dialog open and shows the error text. The helper is
                // given both views to react to later edits.
                if (songName.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(filenameEditText, errorMessageText);
                } else {
                    dialog.dismiss();
                    Intent intent=new Intent(VideoSpeedActivity.this,ShowVideoProgressActivity.class);
                    intent.putExtra("from_where","speed_video");
                    intent.putExtra("file_name",songName);
                    intent.putExtra("input_file_path",video.videopath);
                    // The range is sent as int through intValue, while song_duration is sent as
                    // the video's own duration field.
                    intent.putExtra("min_value",rangeSeekbar.getSelectedMinValue().intValue());
                    intent.putExtra("max_value",rangeSeekbar.getSelectedMaxValue().intValue());
                    intent.putExtra("pitch",pitch);
                    intent.putExtra("tempo",speed);
                    intent.putExtra("song_duration",video.duration);
                    startActivity(intent);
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
     * Pauses the player on both temporary and permanent focus loss and clears shouldAutoPlay. No
     * case restarts playback when focus comes back.
     */
    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (player != null) {
                        player.setPlayWhenReady(false);
                        shouldAutoPlay = false;
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (player != null) {
                        player.setPlayWhenReady(false);
                        shouldAutoPlay = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }




    /**
     * Builds the player only once, because a non-null player skips everything; after releasePlayer
     * sets it to null, a later call would build it again.
     */
    private void initializePlayer() {

        if (player == null) {
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
            // The player is built with its own new DefaultTrackSelector, not the trackSelector
            // field assigned on the line above.
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new VideoSpeedActivity.Event_listener());
            playerView.setPlayer(player);
            // With shouldAutoPlay true from Initialize, playback starts as soon as the source is
            // prepared.
            player.setPlayWhenReady(shouldAutoPlay);
            MediaSource mediaSource = new ExtractorMediaSource(Uri.fromFile(new File(videoPath)),
                    mediaDataSourceFactory, new DefaultExtractorsFactory(), null, null);
            player.prepare(mediaSource);

            // The extractor is released in finally, so it is freed whether setDataSource succeeds
            // or throws.
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(videoPath);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                extractor.release();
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
         * Requests audio focus again on each state change while play is wanted. At the end of the
         * media it rewinds to 0 and pauses instead of stopping.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playWhenReady) {
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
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

    private void pausePlayer() {
        if (player != null)
            player.setPlayWhenReady(false);
    }

    private void releasePlayer() {
        if (player != null) {

            // Keeps the play state before release; the null checks here and in the other helpers
            // make repeated calls from back and destroy harmless.
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
            mAudioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Maps progress p to (50+p)/100, so 0 gives 0.5, 50 gives 1.0 and 150 gives 2.0, with the
     * upper end set by the bar's maximum.
     */
    public float getFloatSpeed(SeekBar seekBar){
        return (50+seekBar.getProgress()) / 100.0f;
    }



    @Override
    public void onBackPressed() {
        // Releases the player and audio focus before leaving, so playback stops even while
        // destruction is still pending.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_video);
        if (AppApplication.isNetworkAvailable(this)) {
            AppApplication.LoadFullScreenAdd(this);
        }

        // The Video parcelable under "video" is required; Initialize dereferences it right after.
        extras = getIntent().getExtras();
        if (extras != null) {
            video=extras.getParcelable("video");
        }

        Initialize();
        Onclick();

    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        releasePlayer();

        super.onDestroy();


    }

    @Override
    public void onPause() {
        // Pausing here leaves the player allocated. It is released through the back path or on destroy.
        pausePlayer();
        if (adView != null) {
            adView.pause();
        }
        super.onPause();

    }

    @Override
    public void onResume() {

        if (adView != null) {
            adView.resume();
        }
        super.onResume();

    }

    /**
     * Updates both labels from the given values, seeks the player to an edge that differs from the
     * last committed one, and then stores the current selection as committed. Here player is used
     * without a null check, unlike the other helpers.
     */
    public final void setMaxMinText(Number minValue, Number maxValue) {
        minValueText.setText(Utils.GetDuration(this, (long) minValue / 1000));
        maxValueText.setText(Utils.GetDuration(this, (long) maxValue / 1000));


        // Compares against the range bar's current selection, not the passed values, so a caller
        // may pass different values for the labels.
        long minLong = (long) rangeSeekbar.getSelectedMinValue();
        long maxLong = (long) rangeSeekbar.getSelectedMaxValue();

        if (finalMinValue != minLong) {
            player.seekTo((long) minValue);
        }
        if (finalMaxValue != 0 && finalMaxValue != maxLong) {
            player.seekTo((long) maxValue);
        }
        // Storing the selection here makes the next valueChanged seek only when an edge moves
        // again.
        finalMinValue = minLong;
        finalMaxValue = maxLong;
    }
}
