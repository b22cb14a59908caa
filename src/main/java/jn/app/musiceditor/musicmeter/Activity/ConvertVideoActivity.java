/*
 * Previews a video in an ExoPlayer view and lets the user choose a target container from a
 * three-column grid, then sends the choice to ShowVideoProgressActivity. No conversion happens
 * here; only the file name, input path, chosen extension and duration go on in the intent.
 * onCreate reads the Video parcel, and Initialize must run before Onclick because the click
 * handlers use the views and adapter it creates. The player is shared state: it is built once in
 * initializePlayer and paused on onPause, on Convert Now and on audio focus loss. It is released
 * on back or destroy, which also gives up audio focus.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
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

import jn.app.musiceditor.musicmeter.Adapter.AdapterForFormateType;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class ConvertVideoActivity extends AppCompatActivity {


    /* Page Data */
    Bundle extras;

    /* All Widget Declared Globally */
    ImageView backArrow;
    RecyclerView formatRecycler;
    AdView adView;
    RelativeLayout addLayout, cancelLayout, convertNowLayout;
    MyTextView formatTypeText;

    /* Recycler Data */
    AdapterForFormateType formatAdapter;

    /* Playing String */
    String inputPath;

    /* Playing Audio module Variable */
    private AudioManager mAudioManager;
    /**
     * One listener instance is kept for the whole screen because abandonAudioFocus in
     * releasePlayer must receive the same object that requestAudioFocus was given.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new Audio_change_listener();
    private SimpleExoPlayer player;
    private PlayerView playerView;
    private BandwidthMeter bandwidthMeter;
    private Timeline.Window window;
    private DataSource.Factory mediaDataSourceFactory;
    private DefaultTrackSelector trackSelector;
    /**
     * Set to true in Initialize, cleared when audio focus is lost, and copied back from the player
     * on release. It is read only when the player is prepared, to decide whether playback starts
     * on its own.
     */
    private boolean shouldAutoPlay;

    Video video;
    /**
     * The adapter's positions index into this array, so the chosen position becomes the extension
     * sent on. For example, position 3 sends "mkv".
     */
    String[] formatExtensions = {"mp4", "avi", "flv", "mkv", "mov"};

    /**
     * Reads video without a null check, so onCreate must already have taken it from the intent
     * extras.
     */
    private void Initialize() {

        inputPath = video.videopath;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();

        convertNowLayout = (RelativeLayout) findViewById(R.id.convert_now_layout);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        formatTypeText = (MyTextView) findViewById(R.id.formate_type);
        formatRecycler = (RecyclerView) findViewById(R.id.formate_type_recyceler);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancel_layout);


        // Must be built before initializePlayer below, because the ExtractorMediaSource created
        // there reads from this factory.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();

        initializePlayer();
        // The current file's extension goes both to the adapter and to the header text, so the
        // grid and the label start from the same source format.
        SetFormateAdapter(Utils.getFileExtension(inputPath));
        formatTypeText.setText(Utils.getFileExtension(inputPath));

        LoadAdd();
    }

    /**
     * A banner is added only when the network is available and the factory returns a view.
     * Otherwise adView stays null, and the lifecycle methods check for that before pausing,
     * resuming or destroying it.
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

        convertNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getselectedextension returning -1 is treated as "nothing picked", which shows an
                // error toast instead of the dialog.
                if (formatAdapter != null) {
                    int selectedposition = formatAdapter.getselectedextension();
                    if (selectedposition == -1) {
                        AppApplication.ShowCustomToast(ConvertVideoActivity.this, getResources().getString(R.string.select_formate_error));
                    } else {
                        // Playback is stopped before the name dialog opens so the preview does not
                        // keep playing behind it.
                        pausePlayer();
                        ShowFileNameDialog(selectedposition);
                    }
                }
            }
        });
    }


    /* Set Formate Adapter */

    private void SetFormateAdapter(final String extension) {
        // Three columns hold the five extensions as one full row of three and a second row of two.
        formatRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        formatRecycler.setHasFixedSize(true);
        formatAdapter = new AdapterForFormateType(ConvertVideoActivity.this, formatExtensions, extension);
        formatRecycler.setAdapter(formatAdapter);
    }

    /* Show File Name Dialog */
    private void ShowFileNameDialog(final int selectedposition) {
        // Touching outside does not close the dialog. It closes only from the cancel image, the
        // Cancel text, or OK with a non-empty name.
        final Dialog dialog = new Dialog(ConvertVideoActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView OkText = (MyTextView) dialog.findViewById(R.id.ok_text);
        TextView CancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        final MyTextView errormessagetext = (MyTextView) dialog.findViewById(R.id.error_message_text);
        final MyEditText filenameEdittext = (MyEditText) dialog.findViewById(R.id.filename_edittext);
        ImageView cancelimage = (ImageView) dialog.findViewById(R.id.cancel_image);
        ImageView convertImage = (ImageView) dialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_convert);

        cancelimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The name field is prefilled from the video title, so OK works without typing.
        filenameEdittext.setText(AppApplication.getAutoGenerateName(video.videotitle));
        OkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filename = filenameEdittext.getText().toString();
                // The check is on the raw text without trimming, so a name of only spaces is
                // accepted. An empty name shows the error label and passes the field and label to
                // AppApplication.textchangeListnerOnEdittext.
                if (filename.isEmpty()) {
                    errormessagetext.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(filenameEdittext, errormessagetext);
                } else {
                    dialog.dismiss();
                    // The extras carry everything the next screen gets about the job. The
                    // extension is looked up from formatExtensions by the selected position, so
                    // position 1 sends "avi".
                    Intent intent = new Intent(ConvertVideoActivity.this, ShowVideoProgressActivity.class);
                    intent.putExtra("from_where", "convert_video");
                    intent.putExtra("file_name", filename);
                    intent.putExtra("input_file_path", video.videopath);
                    intent.putExtra("convert_extension_type", formatExtensions[selectedposition]);
                    intent.putExtra("video_duration", video.duration);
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

    /* ExoPlayer Initialization */
    private void initializePlayer() {
        // The null check keeps a second call from building another player while one exists;
        // releasePlayer resets it to null.
        if (player == null) {

            // Focus Request
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new Event_listener());
            playerView.setPlayer(player);
            // Playback starts by itself once preparation finishes only if shouldAutoPlay is still
            // true.
            player.setPlayWhenReady(shouldAutoPlay);
            // The local file path is wrapped as a file Uri and read through
            // mediaDataSourceFactory.
            MediaSource audioSource = new ExtractorMediaSource(Uri.fromFile(new File(inputPath)), mediaDataSourceFactory, new DefaultExtractorsFactory(), null, null);
            player.prepare(audioSource);

            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(inputPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            extractor.release();

        }
    }

    /* Pause Player */
    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /* Event Listener */
    class Event_listener implements Player.EventListener {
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
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        /**
         * Focus is requested again whenever play is resumed, for example after a focus loss paused
         * it. On reaching the end, the player rewinds to 0 and pauses so the next play starts from
         * the beginning.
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
    }

    /* Audio Focus Listener */
    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {
        /**
         * Only transient and permanent losses pause playback. The ducking loss is not in the
         * check, so playback continues then, and regaining focus never restarts playback.
         */
        @Override
        public void onAudioFocusChange(int focus) {
            // Pause playback when audio focus is lost
            if ((focus == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focus == AudioManager.AUDIOFOCUS_LOSS) && player != null) {
                player.setPlayWhenReady(false);
                shouldAutoPlay = false;
            }
        }
    }

    /* Release Player */
    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
            mAudioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * The player is released and focus abandoned before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        releasePlayer();
        super.onBackPressed();
    }

    /* Override Method */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before Initialize, since everything there looks views up with
        // findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_video);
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
        releasePlayer();
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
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

}
