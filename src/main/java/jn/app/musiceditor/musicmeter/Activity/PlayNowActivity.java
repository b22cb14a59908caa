/*
 * Plays one local media file, whose path arrives in the "play_path" extra, in an ExoPlayer bound
 * to a PlayerView, and loops it from the start whenever it ends. onCreate fetches an interstitial
 * ad and reads the extras, then Initialize sets up the audio manager and data source factory,
 * builds and prepares the player, adds a banner ad, and decides whether to start playing now or
 * wait for the interstitial's callbacks. Audio focus is requested when the player is built and
 * whenever play is requested, abandoned when the player is released, and any focus loss pauses
 * playback. The back button and onDestroy both release the player, and the banner ad follows the
 * activity's pause, resume and destroy calls.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;
import lombok.SneakyThrows;

public class PlayNowActivity extends AppCompatActivity {
    ImageView backArrow;
    Bundle intentExtras;
    /**
     * The same listener instance is passed to requestAudioFocus and abandonAudioFocus, so focus
     * requested with it can be given back with it.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioChange_Listaener();
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    /**
     * Mirrors the playWhenReady value last set by the ad and focus callbacks; releasePlayer stores
     * the player's final value here.
     */
    private boolean shouldAutoPlay;
    private BandwidthMeter bandwidthMeter;
    private AudioManager mAudioManager;
    private DataSource.Factory mediaDataSourceFactory;
    private Timeline.Window window;
    RelativeLayout adLayout;
    AdView bannerAdView;
    /**
     * Must be set before Initialize runs, because initializePlayer builds the file URI from it.
     */
    String playPath;
    InterstitialAd interstitialAd;

    /**
     * Order matters: mAudioManager and mediaDataSourceFactory are read by initializePlayer, and
     * the ad check needs the interstitialAd that onCreate set before calling this.
     */
    private void Initialize() {
        MyTextView title = (MyTextView) findViewById(R.id.title);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        bandwidthMeter = new DefaultBandwidthMeter();
        // bandwidthMeter is passed as the TransferListener, so the data sources report their
        // transfers to it.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);

        window = new Timeline.Window();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initializePlayer();
        LoadAdd();
        // Playback starts at once when there is no network, no interstitial, or one that has not
        // loaded yet; only a loaded interstitial defers the decision to its listener.
        if (AppApplication.isNetworkAvailable(this)) {
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    // Playback is paused while the interstitial is showing and resumed once it is gone
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            shouldAutoPlay = true;
                            if (player != null) {
                                player.setPlayWhenReady(shouldAutoPlay);
                            }
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            shouldAutoPlay = true;
                            if (player != null) {
                                player.setPlayWhenReady(shouldAutoPlay);
                            }
                            super.onAdFailedToLoad(i);
                        }

                        @Override
                        public void onAdLoaded() {
                            shouldAutoPlay = false;
                            if (player != null) {
                                player.setPlayWhenReady(shouldAutoPlay);
                            }
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdOpened() {
                            shouldAutoPlay = false;
                            if (player != null) {
                                player.setPlayWhenReady(shouldAutoPlay);
                            }
                            super.onAdOpened();
                        }
                    });

                } else {
                    shouldAutoPlay = true;
                    if (player != null) {
                        player.setPlayWhenReady(true);
                    }
                }
            } else {
                shouldAutoPlay = true;
                if (player != null) {
                    player.setPlayWhenReady(true);
                }
            }
        } else {
            shouldAutoPlay = true;
            if (player != null) {
                player.setPlayWhenReady(true);
            }
        }
    }

    /**
     * The banner is added only when the network is up and a view comes back, and only then is its
     * add_linear container made visible.
     */
    private void LoadAdd() {
        adLayout = (RelativeLayout) findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(PlayNowActivity.this)) {
            bannerAdView = AppApplication.GetSmartBannerView(PlayNowActivity.this);
            if (bannerAdView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(bannerAdView);
            }
        }
    }
    /**
     * Going through onBackPressed means the player is released when the back arrow is tapped.
     */
    private void Onclick() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The null check means a second call does nothing while a player exists. The player is
     * prepared with the file's source here but not started; Initialize or the ad listener sets
     * playWhenReady.
     */
    private void initializePlayer() {
        if (player == null) {
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = (PlayerView) findViewById(R.id.player_view);
            playerView.requestFocus();
            trackSelector =
                    new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            Event_listener eventlistener = new Event_listener();
            player.addListener(eventlistener);
            playerView.setPlayer(player);
            // The null handler and listener arguments mean the source reports no load events.
            MediaSource mediaSource = new ExtractorMediaSource(Uri.fromFile(new File(playPath)),
                    mediaDataSourceFactory, new DefaultExtractorsFactory(), null, null);
            player.prepare(mediaSource);
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(playPath);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            extractor.release();
        }
    }

    /**
     * Nulling player afterwards lets the null checks in the callbacks skip a released player, and
     * makes a second call, as from onBackPressed followed by onDestroy, do nothing.
     */
    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            mAudioManager.abandonAudioFocus(audioFocusListener);
            player = null;
            trackSelector = null;
        }
    }

    /**
     * Returns the METADATA_KEY_DURATION value in milliseconds, e.g. "215000" gives 215000.
     * SneakyThrows lets checked exceptions from setDataSource propagate without being declared.
     */
    @SneakyThrows
    public long getduration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        long timeinmilliseconds = Long.parseLong(time);
        retriever.release();
        return timeinmilliseconds;
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and the player is released right away rather
        // than waiting for onDestroy.
        super.onBackPressed();
        releasePlayer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before Initialize, which checks whether this ad has loaded.
        interstitialAd= AppApplication.Showfullscreenadd();
        setContentView(R.layout.activity_play_now);
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            playPath = intentExtras.getString("play_path");
            String fromWhere = intentExtras.getString("from_where");
        }
        Initialize();
        Onclick();
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before the player is released, and both happen before
        // super.onDestroy.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Only the banner is paused; the player keeps its playWhenReady state while the activity
        // is in the background.
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {

        if (bannerAdView != null) {
            bannerAdView.resume();
        }
        super.onResume();
    }

    /**
     * onPlayerStateChanged is the only callback with a body; errors, track changes and the rest
     * are ignored.
     */
    class Event_listener implements Player.EventListener {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Focus is requested again each time play is asked for, so play works again after a
            // focus loss paused it.
            if (playWhenReady) {
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // Loop playback from the start when the end is reached
            if (playbackState == ExoPlayer.STATE_ENDED) {
                // Seeking to 0 alone would leave the player paused at the start, so play is
                // requested again.
                player.seekTo(0);
                player.setPlayWhenReady(true);
            }
        }

    }

    /**
     * A focus loss only pauses; nothing here resumes on regaining focus, and
     * AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK is not handled, so playback continues through it.
     */
    class AudioChange_Listaener implements AudioManager.OnAudioFocusChangeListener {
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
}
