/*
 * Previews the video passed in the launching intent's "video" extra in an ExoPlayer view and lists
 * four rotation directions for the user to pick. When the user confirms, it asks for an output
 * file name and hands the path, duration, name and chosen selection to NewAddedProgressActivity.
 * onCreate must read the extra and build the direction array before calling Initialize, because
 * Initialize reads video.videopath and passes directions to the adapter. The player and audio
 * focus share one lifecycle: initializePlayer builds the player and requests focus only while
 * player is null, and releasePlayer gives both back and nulls player so that later calls do
 * nothing. A banner ad, if one was created, is paused, resumed and destroyed along with the
 * activity.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import jn.app.musiceditor.musicmeter.Adapter.AdapterForFormateType;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class RotateVideoActivity extends AppCompatActivity {

    Bundle intentExtras;
    /**
     * Source video read from the "video" parcelable extra; its path feeds the player and the
     * outgoing intent, its title the default file name and its duration the intent.
     */
    Video video;
    RelativeLayout cutNowLayout, addLayout, cancelLayout;
    ImageView backArrow;
    /**
     * Labels of the four rotation choices, built from string resources in onCreate; the adapter
     * reports the user's pick as an int, with -1 meaning nothing is chosen.
     */
    String[] directions;
    RecyclerView formatRecycler;
    AdapterForFormateType formatAdapter;

    private PlayerView playerView;
    private SimpleExoPlayer player;
    /**
     * Whether playback starts once the player is ready. Initialize sets it to true, losing audio
     * focus clears it, and releasePlayer copies the player's own flag back into it.
     */
    private boolean shouldAutoPlay;
    private DataSource.Factory mediaDataSourceFactory;
    private DefaultTrackSelector trackSelector;
    private Timeline.Window window;
    private BandwidthMeter bandwidthMeter;
    AdView adView;

    private AudioManager mAudioManager;
    /**
     * Registered with every focus request, and used again to abandon focus, so the same listener
     * instance must be kept.
     */
    AudioManager.OnAudioFocusChangeListener focusChangeListener = new Audio_change_listener();
    String videoPath;

    /**
     * Runs after video and directions are set. It creates the bandwidth meter before the data
     * source factory, which takes the meter as its transfer listener. It also builds the factory
     * before initializePlayer, which passes it to the media source.
     */
    private void Initialize() {
        videoPath = video.videopath;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();

        cutNowLayout = (RelativeLayout) findViewById(R.id.cut_now_layout);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancel_layout);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        formatRecycler = (RecyclerView) findViewById(R.id.rotate_type_recyceler);
        mediaDataSourceFactory =
                new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();
        initializePlayer();
        LoadAdd();
        SetFormateAdapter("");
    }

    /*********** Load Ad*******/
    private void LoadAdd() {
        addLayout = (RelativeLayout) findViewById(R.id.addlayout);
        // A banner is added only when the network is up and GetSmartBannerView returns a view;
        // otherwise the add_linear container keeps its layout visibility and adView stays null,
        // which the lifecycle methods check.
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
                // If the adapter was never built, the tap does nothing. A selection of -1 shows a
                // toast asking for a choice; any other value pauses the preview before the name
                // dialog opens, so the video does not play behind it.
                if (formatAdapter != null) {
                    int getselectedextension = formatAdapter.getselectedextension();
                    if (getselectedextension == -1) {
                        AppApplication.ShowCustomToast(RotateVideoActivity.this, getResources().getString(R.string.select_formate_error));
                    } else {
                        pausePlayer();
                        ShowFileNameDialog(getselectedextension);
                    }
                }
            }
        });
    }

    private void SetFormateAdapter(String extension) {
        // Each call replaces the layout manager and the adapter, so formatAdapter always points to
        // the adapter that the cut button queries.
        formatRecycler.setLayoutManager(new LinearLayoutManager(this));
        formatRecycler.setHasFixedSize(true);
        formatAdapter = new AdapterForFormateType(this, directions, extension);
        formatRecycler.setAdapter(formatAdapter);
    }

    /**
     * The dialog ignores taps outside it and closes only through the cancel image, the cancel text
     * or a non-empty name confirmed with OK.
     */
    private void ShowFileNameDialog(final int rotateSelection) {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        final Window window = dialog.getWindow();
        // Stretches the dialog to full width, with its height fitting the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final MyTextView okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        MyTextView cancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        final MyTextView errorMessage = (MyTextView) dialog.findViewById(R.id.error_message_text);
        final MyEditText text = (MyEditText) dialog.findViewById(R.id.filename_edittext);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        ImageView convertImage = (ImageView) dialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_rotate_video);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        text.setText(AppApplication.getAutoGenerateName(video.videotitle));
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fileName = text.getText().toString();
                // An empty name keeps the dialog open, shows the error text and hands the field
                // and the error view to AppApplication.textchangeListnerOnEdittext.
                if (fileName.isEmpty()) {
                    errorMessage.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(text, errorMessage);
                } else {
                    dialog.dismiss();
                    Intent i = new Intent(RotateVideoActivity.this, NewAddedProgressActivity.class);
                    i.putExtra("from_where", "rotate_video");
                    i.putExtra("file_name", fileName);
                    i.putExtra("input_file_path", video.videopath);
                    i.putExtra("video_duration", video.duration);
                    // The selection is sent as a string; for example, selection 2 becomes "2".
                    i.putExtra("rotate_selection", "" + rotateSelection);
                    startActivity(i);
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
     * Because of the null guard, a repeated call does not create a second player or repeat the
     * focus request. Transient focus on the music stream is requested before playback is set up.
     */
    private void initializePlayer() {

        if (player == null) {
            mAudioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new Event_listener());
            playerView.setPlayer(player);
            player.setPlayWhenReady(shouldAutoPlay);
            // Plays the local file through the data source factory from Initialize. The two null
            // arguments are the event handler and the listener, so no load-error callback is
            // registered on the source.
            player.prepare(new ExtractorMediaSource(Uri.fromFile(new File(videoPath)), mediaDataSourceFactory, new DefaultExtractorsFactory(),
                    null, null));
            // Opens the file with a MediaExtractor and releases it straight away; an IOException
            // is only printed.
            MediaExtractor extractor = new MediaExtractor();

            try {
                extractor.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            extractor.release();

        }

    }

    /**
     * Only clears play-when-ready, so the player, its position and audio focus are kept and
     * playback can continue from the same point.
     */
    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Saves play-when-ready into shouldAutoPlay before releasing. It then nulls player so every
     * null check in the class treats the player as gone, and abandons focus with the listener that
     * requested it.
     */
    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
            mAudioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    @Override
    public void onBackPressed() {
        // Releases the player before the default back handling finishes the activity.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before Initialize looks up the views.
        setContentView(R.layout.activity_rotate_video);
        if (AppApplication.isNetworkAvailable(this))
            AppApplication.LoadFullScreenAdd(this);
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            video = intentExtras.getParcelable("video");
        }
        directions = new String[]{getResources().getString(R.string.rotate_direction1), getResources().getString(R.string.rotate_direction2),
                getResources().getString(R.string.rotate_direction3), getResources().getString(R.string.rotate_direction4)};
        Initialize();
        Onclick();
    }

    @Override
    protected void onDestroy() {
        // Also reached after onBackPressed; by then player is null, so the release step is
        // skipped.
        releasePlayer();
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses without releasing, and onResume does not restart playback, so the user resumes it
        // through the player controls.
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

    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Both transient and permanent loss stop playback and clear shouldAutoPlay. A regained
            // focus is ignored, so playback never resumes on its own.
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
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups,
                                    TrackSelectionArray trackSelections) {
        }

        /**
         * Any state change while play-when-ready is true requests focus again, so pressing play
         * after a focus loss regains focus. At STATE_ENDED the player seeks to 0 and pauses,
         * leaving the preview ready to replay from the start.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playWhenReady) {
                mAudioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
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
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onSeekProcessed() {
        }
    }
}
