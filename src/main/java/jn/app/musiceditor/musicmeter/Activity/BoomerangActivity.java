/*
 * Previews a video received through intent extras and passes it to BoomerangProgressActivity under
 * a file name the user picks. onCreate reads the path and duration. Initialize then builds an
 * ExoPlayer on that file, requests transient audio focus and adds a banner ad when the network is
 * up. Tapping cut now pauses playback and shows the name dialog, whose OK button forwards the
 * name, input path and duration. The lifecycle methods all share the one player field: onPause
 * only pauses, back and onDestroy release it, and losing audio focus stops it.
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
import android.widget.RelativeLayout;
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
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class BoomerangActivity extends AppCompatActivity {
    /**
     * Created with the field so it exists before initializePlayer requests focus with it. The same
     * instance is passed to abandonAudioFocus in onDestroy.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new Audio_change_listener();
    String videoPath;
    Bundle intentExtras;
    int videoDuration;
    private PlayerView playerView;
    RelativeLayout cutNowLayout;
    ImageView backArrowImage;
    RelativeLayout cancelLayout, addLayout;
    AdView adView;
    private SimpleExoPlayer player;
    private DataSource.Factory mediaDataSourceFactory;
    private DefaultTrackSelector trackSelector;
    private Timeline.Window window;
    private boolean shouldAutoPlay;
    private BandwidthMeter bandwidthMeter;
    private AudioManager mAudioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boomerang);

        if (AppApplication.isNetworkAvailable(this))
            AppApplication.LoadFullScreenAdd(this);


        // video_path is needed because initializePlayer builds a File from it. video_duration
        // reads as 0 when absent.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            intentExtras.getString("video_title");
            videoPath = intentExtras.getString("video_path");
            videoDuration = intentExtras.getInt("video_duration");
        }

        Initialize();
        Onclick();
    }


    private void Initialize() {

        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        cutNowLayout = findViewById(R.id.cut_now_layout);
        backArrowImage = findViewById(R.id.back_arrow);
        cancelLayout = findViewById(R.id.cancel_layout);


        // The bandwidth meter is passed as the transfer listener so it observes the bytes that
        // sources from this factory read.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();
        initializePlayer();

        LoadAdd();
    }

    /**
     * The add_linear container stays hidden unless an ad view is actually returned.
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

    private void Onclick() {
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        backArrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });


        cutNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pausePlayer();
                ShowFileNameDialog();
            }
        });
    }

    /**
     * The dialog cannot be dismissed by touching outside it. It closes only through the cancel
     * image, the cancel text or a valid OK, and the player stays paused after any of these.
     */
    private void ShowFileNameDialog() {

        final Dialog dialog = new Dialog(this, R.style.NewDialog);

        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


        TextView okTextView = dialog.findViewById(R.id.ok_text);
        TextView cancelTextView = dialog.findViewById(R.id.cancel_text);
        MyTextView errorMessageText = dialog.findViewById(R.id.error_message_text);
        MyEditText fileNameEditText = dialog.findViewById(R.id.filename_edittext);
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        ImageView convertImage = dialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_boomerang);



        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        // Prefills a name built from the app name, so OK can be pressed right away.
        fileNameEditText.setText(AppApplication.getAutoGenerateName(getResources().getString(R.string.app_name)));

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fileName = fileNameEditText.getText().toString();

                // An empty name keeps the dialog open, shows the error text and passes both views
                // to AppApplication's text-change helper. A name made only of spaces is not empty
                // and goes through.
                if (fileName.isEmpty()) {

                    errorMessageText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(fileNameEditText, errorMessageText);

                } else {
                    dialog.dismiss();
                    Intent intent = new Intent(BoomerangActivity.this, BoomerangProgressActivity.class);
                    intent.putExtra("from_where", "boomerang_video");
                    intent.putExtra("file_name", fileName);
                    intent.putExtra("input_file_path", videoPath);
                    intent.putExtra("video_duration", videoDuration);
                    startActivity(intent);
                }


            }
        });


        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();

    }


    /**
     * The null check makes this a no-op while a player exists, so a second call cannot create a
     * second player. After releasePlayer, a call builds a fresh one.
     */
    private void initializePlayer() {
        if (player == null) {
            // AUDIOFOCUS_GAIN_TRANSIENT on the music stream asks other audio to yield only for the
            // length of this preview.
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);

            playerView.requestFocus();

            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());

            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new Event_listener());

            playerView.setPlayer(player);

            // shouldAutoPlay is true on the first build, so playback starts once the source is
            // prepared. releasePlayer saves the last play or pause state back into it.
            player.setPlayWhenReady(shouldAutoPlay);

            MediaSource videosource = new ExtractorMediaSource(Uri.fromFile(new File(videoPath)), mediaDataSourceFactory, new DefaultExtractorsFactory(), null, null);
            player.prepare(videosource);

            MediaExtractor mex = new MediaExtractor();


            try {
                mex.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mex.release();
            }


        }


    }

    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }

    }

    /**
     * Saving playWhenReady before release lets a later initializePlayer resume in the same state.
     * Clearing player lets initializePlayer pass its null check again.
     */
    private void releasePlayer() {

        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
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
            // Requests focus again each time playback is set to run, since an earlier loss may
            // have given it up.
            if (playWhenReady) {

                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            }

            switch (playbackState) {
                case Player.STATE_BUFFERING:

                    break;
                // At the end the preview rewinds to the start and stays paused, ready to be
                // replayed with the play control.
                case Player.STATE_ENDED:
                    player.seekTo(0);
                    player.setPlayWhenReady(false);
                    break;

                case Player.STATE_IDLE:

                    break;
                case Player.STATE_READY:
                    break;
                default:
                    break;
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

    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {


        /**
         * Only full or transient loss is handled: playback pauses and shouldAutoPlay is cleared.
         * Other changes, including regaining focus, leave the player as it is, so playback does
         * not resume by itself.
         */
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {


                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (player != null) {

                        player.setPlayWhenReady(false);
                        shouldAutoPlay = false;
                    }

                    break;

            }

        }
    }


    @Override
    public void onBackPressed() {

        // Backing out deletes the input file at videoPath, so the video is gone once the user
        // leaves. Callers must pass a file that can be removed.
        if (videoPath != null) {
            File file = new File(videoPath);
            if (file.exists())
                file.delete();
        }

        // The player is released on this path and in onDestroy. onPause just pauses it.
        releasePlayer();
        super.onBackPressed();

    }

    @Override
    public void onPause() {
        // Pausing rather than releasing keeps the prepared player and its position. onResume only
        // resumes the ad, so the video stays paused until played again.
        pausePlayer();
        if (adView != null)
            adView.pause();


        super.onPause();


    }

    @Override
    protected void onDestroy() {
        // The ad is destroyed and the player released before audio focus is given up.
        if (adView != null)
            adView.destroy();
        releasePlayer();
        if (mAudioManager != null)
            mAudioManager.abandonAudioFocus(audioFocusListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (adView != null)
            adView.resume();


        super.onResume();

    }


}
