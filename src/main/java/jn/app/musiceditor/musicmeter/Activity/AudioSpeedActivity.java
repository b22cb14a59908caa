/*
 * Previews a song file through ExoPlayer with adjustable speed and pitch, then passes the chosen
 * values to ShowProgressActivity for processing. onCreate reads the Song parcel from the intent,
 * Initialize binds views and builds the player, and Onclick wires the buttons and seek bars. Both
 * seek bars go through getFloatSpeed and write the shared speed and pitch fields, which are pushed
 * to the player on every change and later placed into the intent once a file name is confirmed.
 * Back navigation and onDestroy release the player, while onPause and audio focus loss only stop
 * playback.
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
import android.widget.LinearLayout;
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
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class AudioSpeedActivity extends AppCompatActivity {

    private DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    /**
     * Passed to setPlayWhenReady when the player is built; releasePlayer stores the player's
     * current play state here, and focus loss sets it to false.
     */
    private boolean shouldAutoPlay;
    private BandwidthMeter bandwidthMeter;
    private Timeline.Window window;
    String songLocation;
    private AudioManager mAudioManager;
    Song song;
    AdView adView;
    ImageView backArrow, plusImage, minusImage, refreshImage,
            refreshImagePitch, plusImagePitch, minusImagePitch;
    LinearLayout pitchLayout;
    MyTextView speedText, cancelText, pitchText;
    RelativeLayout cutNowLayout, addLayout;
    Bundle intentExtras;
    SeekBar speedSeekBar, pitchSeekBar;
    private PlayerView playerView;
    AudioManager.OnAudioFocusChangeListener audioFocusListener
            = new Audio_change_listener();
    /**
     * Both start at 1.0, normal rate. They are always sent together in one PlaybackParameters, so
     * moving one bar keeps the other bar's last value.
     */
    private float speed = 1.0f;
    private float pitch = 1.0f;

    /**
     * Requires song to have been set from the intent extras, since song.location is read before
     * anything else.
     */
    private void Initialize() {

        songLocation = song.location;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        speedText = findViewById(R.id.speed_text);
        cutNowLayout = findViewById(R.id.cut_now_layout);
        speedSeekBar = findViewById(R.id.ranageseekbar);
        backArrow = findViewById(R.id.back_arrow);
        cancelText = findViewById(R.id.cancel_text);
        plusImage = findViewById(R.id.plus_image);
        minusImage = findViewById(R.id.minus_image);
        pitchSeekBar = findViewById(R.id.pitchseekbarbar);
        pitchText = findViewById(R.id.pitch_text);
        refreshImage = findViewById(R.id.refresh_image);
        pitchLayout = findViewById(R.id.pitch_layout);
        minusImagePitch = findViewById(R.id.minus_image_pitch);
        plusImagePitch = findViewById(R.id.plus_image_pitch);
        refreshImagePitch = findViewById(R.id.refresh_image_pitch);
        pitchLayout.setVisibility(View.VISIBLE);
        // Must be built before initializePlayer runs, because the media source there reads this
        // factory.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();
        // Runs after mAudioManager and mediaDataSourceFactory are set, since it uses both.
        initializePlayer();
        LoadAdd();
    }

    /**
     * Shows the banner container only when the network check passes and a non-null banner comes
     * back; otherwise adView stays null, which the lifecycle methods check for.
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
     * Must run after Initialize, because every listener here is attached to a view that Initialize
     * looked up.
     */
    private void Onclick() {

        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress 50 maps to 1.0 through getFloatSpeed, since (50 + 50) / 100 is 1.0.
                speedSeekBar.setProgress(50);
            }
        });
        plusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One progress step changes the rate by 0.01; SeekBar.setProgress clamps values
                // outside the bar's range.
                speedSeekBar.setProgress(speedSeekBar.getProgress() + 1);
            }
        });
        minusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speedSeekBar.setProgress(speedSeekBar.getProgress() - 1);
            }
        });
        refreshImagePitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pitchSeekBar.setProgress(50);
            }
        });
        plusImagePitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pitchSeekBar.setProgress(pitchSeekBar.getProgress() + 1);
            }
        });
        minusImagePitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pitchSeekBar.setProgress(pitchSeekBar.getProgress() - 1);
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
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
        // onProgressChanged also fires for setProgress calls from the plus, minus and refresh
        // buttons, so every path updates the label, the field and the player.
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                float speedFinalValue = getFloatSpeed(speedSeekBar);
                speedText.setText("" + speedFinalValue);
                speed = speedFinalValue;
                SetPlayBackParams(speed,pitch);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        pitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Pitch uses the same mapping as speed, so progress 50 also means unchanged pitch.
                float pitchFinalValue = getFloatSpeed(pitchSeekBar);
                pitchText.setText("" + pitchFinalValue);
                pitch = pitchFinalValue;
                SetPlayBackParams(speed,pitch);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Playback is paused first so the preview does not keep playing behind the naming dialog.
        cutNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pausePlayer();
                ShowFileNameDialog();
            }
        });
    }

    /**
     * Skips the call when the player has been released, because seek bar events can still arrive
     * after releasePlayer.
     */
    private void SetPlayBackParams(float speed, float pitch) {
        if(player!=null)
        {
            player.setPlaybackParameters(new PlaybackParameters(speed, pitch));
        }
    }

    /**
     * Builds a full-width dialog that ignores outside touches; only the OK text starts processing,
     * while the cancel text and cancel image just dismiss it.
     */
    private void ShowFileNameDialog() {
        final Dialog dialog = new Dialog(AudioSpeedActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView okText, cancelText;
        okText = dialog.findViewById(R.id.ok_text);
        cancelText = dialog.findViewById(R.id.cancel_text);
        MyTextView errorMessageText;
        MyEditText fileNameEditText;
        errorMessageText = dialog.findViewById(R.id.error_message_text);
        fileNameEditText = dialog.findViewById(R.id.filename_edittext);
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        ImageView convertImage = dialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_speed);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Prefills the field with a name generated from the song title, so the user can confirm
        // without typing.
        fileNameEditText.setText(AppApplication.getAutoGenerateName(song.title));

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String file_name = fileNameEditText.getText().toString();
                // An empty name keeps the dialog open, shows the error text, and hands the field
                // and message to AppApplication.textchangeListnerOnEdittext.
                if (file_name.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(fileNameEditText, errorMessageText);
                } else {
                    dialog.dismiss();
                    // Pitch and tempo are the current float fields; for example, speed progress 75
                    // sends tempo 1.25, and an untouched pitch bar sends 1.0.
                    Intent intent = new Intent(AudioSpeedActivity.this, ShowProgressActivity.class);
                    intent.putExtra("from_where", "speed_audio");

                    intent.putExtra("file_name", file_name);
                    intent.putExtra("input_file_path", song.location);
                    intent.putExtra("pitch", pitch);
                    intent.putExtra("tempo", speed);
                    intent.putExtra("song_duration", song.duration);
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
     * Builds the player only when none exists, so a second call while a player is alive does
     * nothing.
     */
    private void initializePlayer() {

        if (player == null) {
            // Transient focus is requested before playback starts; Audio_change_listener reacts to
            // later losses.
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());

            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new Event_listener());
            playerView.setPlayer(player);
            player.setPlayWhenReady(shouldAutoPlay);
            // Plays the local file at songLocation through the factory built in Initialize.
            MediaSource mediaSource = new ExtractorMediaSource(Uri.fromFile(new File(songLocation)), mediaDataSourceFactory, new DefaultExtractorsFactory(), null, null);
            player.prepare(mediaSource);
            // An IOException from setDataSource is only printed; the extractor is released either
            // way.
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(songLocation);
            } catch (IOException e) {
                e.printStackTrace();
            }
            extractor.release();

        }
    }

    /**
     * Only clears playWhenReady, so the player, its position and its speed and pitch stay intact
     * for later playback.
     */
    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Saves the play intent into shouldAutoPlay before releasing, then nulls player so the null
     * checks elsewhere skip it; a second call does nothing, so onBackPressed followed by onDestroy
     * is harmless.
     */
    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    // Maps seek bar progress to a rate; progress 50 gives 1.0
    public float getFloatSpeed(SeekBar value) {
        // Computes (progress + 50) / 100; for example, progress 0 gives 0.5 and progress 75 gives
        // 1.25.
        float finalSpeed;
        int progress = value.getProgress();
        finalSpeed = (progress + 50) / 100f;
        return finalSpeed;
    }

    @Override
    public void onBackPressed() {
        // The player is released before the superclass handles the back press, so audio stops at
        // once.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_speed);
        // The full-screen ad is loaded only when the network check passes.
        if (AppApplication.isNetworkAvailable(this))
            AppApplication.LoadFullScreenAdd(this);
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            // song stays null when the intent carries no extras.
            song = intentExtras.getParcelable("song");
        }
        Initialize();
        Onclick();
    }

    @Override
    protected void onDestroy() {
        // Each step checks for null or an already-released player, so teardown works whether or
        // not the ad loaded or back was pressed.
        if (adView != null)
            adView.destroy();
        releasePlayer();
        if (mAudioManager != null)
            mAudioManager.abandonAudioFocus(audioFocusListener);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses without releasing, so the position is kept; onResume does not restart playback.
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
     * Transient or permanent focus loss stops playback and clears shouldAutoPlay; regaining focus
     * does not resume on its own.
     */
    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                    focusChange == AudioManager.AUDIOFOCUS_LOSS) {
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

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            // Focus is requested again whenever playback is wanted, so pressing play after a focus
            // loss reclaims it.
            if (playWhenReady)
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            // At the end of the track the player rewinds to the start and stays paused, ready to
            // preview again.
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
