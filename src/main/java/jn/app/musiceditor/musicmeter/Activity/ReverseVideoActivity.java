/*
 * Previews the video passed in the launching intent and, once the user confirms a file name,
 * starts a processing screen picked by the "from_where" extra. onCreate reads the "video"
 * parcelable and the "from_where" string, then Initialize builds the player and sets the titles,
 * and Onclick wires the buttons. The click handlers, the player event listener and the audio-focus
 * listener all share one player field. pausePlayer and releasePlayer check that field for null,
 * and releasePlayer sets it back to null. The lifecycle methods pause or release the player and
 * pass pause, resume and destroy on to the banner ad when one was added.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class ReverseVideoActivity extends AppCompatActivity {
    RelativeLayout addLayout;
    private AudioManager mAudioManager;
    AdView adView;
    /**
     * Built once at field initialization so the same object goes to requestAudioFocus and later to
     * abandonAudioFocus in onDestroy; abandoning with a different instance would not match the
     * request.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new Audio_change_listener();
    MyTextView buttonText, titleText;
    ImageView backArrow;
    RelativeLayout cancelLayout, cutNowLayout;
    private BandwidthMeter bandwidthMeter;
    /**
     * Whether playback starts once the media is prepared: set true in Initialize, cleared on
     * audio-focus loss, and saved from the player in releasePlayer.
     */
    private boolean shouldAutoPlay;
    private PlayerView playerView;
    private DefaultTrackSelector trackSelector;
    private SimpleExoPlayer player;
    private Timeline.Window window;
    private DataSource.Factory mediaDataSourceFactory;
    /**
     * Kept as a field so the combine_video branch of the OK handler can still read "video_type"
     * after onCreate has returned.
     */
    Bundle intentExtras;
    String fromWhere, videoPath;
    Video video;

    /**
     * Must run after onCreate has set video and fromWhere: videoPath is copied from video before
     * initializePlayer opens it, and fromWhere is compared with equals, so both are read here. Any
     * from_where value not listed, including "reverse_video", falls to the else branch and gets
     * the reverse-video texts.
     */
    private void Initialize() {
        videoPath = video.videopath;
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        cutNowLayout = (RelativeLayout) findViewById(R.id.cut_now_layout);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        buttonText = (MyTextView) findViewById(R.id.button_text);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancel_layout);
        titleText = (MyTextView) findViewById(R.id.title);
        // The bandwidth meter is cast and passed as the transfer listener, so it is told about
        // every read made through this factory, including the local file reads of the player.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();
        // Initialize the video player
        initializePlayer();
        if (fromWhere.equals("video_thumbnail")) {
            buttonText.setText(getResources().getString(R.string.video_thumb));
            titleText.setText(getResources().getString(R.string.video_thumb));
        } else if (fromWhere.equals("combine_video")) {
            buttonText.setText(getResources().getString(R.string.combine_video_full));
            titleText.setText(getResources().getString(R.string.combine_video_full));
        } else if (fromWhere.equals("mirror_effect")) {
            buttonText.setText(getResources().getString(R.string.mirror_effect));
            titleText.setText(getResources().getString(R.string.mirror_effect));
        } else if (fromWhere.equals("black_white")) {
            buttonText.setText(getResources().getString(R.string.black_white_video));
            titleText.setText(getResources().getString(R.string.black_white_video));
        } else {
            buttonText.setText(getResources().getString(R.string.reverse_video_full));
            titleText.setText(getResources().getString(R.string.reverse_video_full));
        }
        // Runs last, after the player and titles are set, so an ad failure cannot affect them.
        LoadAdd();
    }

    /**
     * Adds a banner to the addlayout container only when the network check passes and the helper
     * returns a view; otherwise adView stays null, add_linear keeps its layout visibility, and the
     * lifecycle methods skip the ad because they check adView for null.
     */
    private void LoadAdd()
    {
        addLayout = (RelativeLayout) findViewById(R.id.addlayout);
        if(AppApplication.isNetworkAvailable(this))
        {
            adView = AppApplication.GetSmartBannerView(this);
            if(adView!=null)
            {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }
    /**
     * Cancel and the back arrow both go through onBackPressed so the player is released before
     * leaving; the cut-now button pauses first so the video does not keep playing behind the
     * file-name dialog.
     */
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
                // Pause video
                pausePlayer();
                ShowFileNameDialog();
            }
        });
    }

    /**
     * Builds a new dialog on each call; touching outside does not close it, so it closes only
     * through the close icon, the cancel text, or an OK with a non-empty name.
     */
    private void ShowFileNameDialog() {
        final Dialog dialog = new Dialog(this,R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        MyTextView cancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        final MyTextView errorMessageText = (MyTextView) dialog.findViewById(R.id.error_message_text);
        final MyEditText filenameEditText = (MyEditText) dialog.findViewById(R.id.filename_edittext);
        final ImageView convertImage = (ImageView) dialog.findViewById(R.id.convert_image);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Four modes prefill a generated name from the video title and the thumbnail mode uses the
        // app name; for any other fromWhere the field keeps its layout default and the image is
        // left unchanged.
        if (fromWhere.equals("reverse_video")) {
            filenameEditText.setText(AppApplication.getAutoGenerateName(video.videotitle));
            convertImage.setImageResource(R.drawable.ic_reverse_video);
        }else if (fromWhere.equals("combine_video")) {
            filenameEditText.setText(AppApplication.getAutoGenerateName(video.videotitle));
            convertImage.setImageResource(R.drawable.ic_combine_video);
        }else if (fromWhere.equals("mirror_effect")) {
            filenameEditText.setText(AppApplication.getAutoGenerateName(video.videotitle));
            convertImage.setImageResource(R.drawable.ic_mirror_effect);
        }else if (fromWhere.equals("black_white")) {
            filenameEditText.setText(AppApplication.getAutoGenerateName(video.videotitle));
            convertImage.setImageResource(R.drawable.ic_black_white_video);
        }else if (fromWhere.equals("video_thumbnail")) {
            filenameEditText.setText(AppApplication.getAutoGenerateName(getResources().getString(R.string.app_name)));
            convertImage.setImageResource(R.drawable.ic_video_thumbnail);
        }
        // An empty name shows the error text, passes the edit text and error view to an
        // application helper, and leaves the dialog open; a non-empty name dismisses the dialog
        // first and then starts exactly one screen, or none if fromWhere matches no branch.
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fileName = filenameEditText.getText().toString();
                if (fileName.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(filenameEditText, errorMessageText);
                } else {
                    dialog.dismiss();
                    // Extra keys differ by target: this screen gets the duration as
                    // "total_duration", the NewAddedProgressActivity branches use "video_duration"
                    // (the thumbnail branch sends none), and the effect branch uses "video_path"
                    // instead of "input_file_path".
                    if (fromWhere.equals("reverse_video")) {
                        Intent intent = new Intent(ReverseVideoActivity.this, ShowVideoProgressActivity.class);
                        intent.putExtra("from_where", "reverse_video");
                        intent.putExtra("file_name", fileName);
                        intent.putExtra("input_file_path", video.videopath);
                        intent.putExtra("total_duration", video.duration);
                        startActivity(intent);
                    }else if (fromWhere.equals("video_thumbnail")) {
                        Intent intent = new Intent(ReverseVideoActivity.this, NewAddedProgressActivity.class);
                        intent.putExtra("from_where", "video_thumbnail");
                        intent.putExtra("file_name",fileName);
                        intent.putExtra("input_file_path", video.videopath);
                        startActivity(intent);
                    }else if (fromWhere.equals("combine_video")) {
                        // The "video_type" extra from the launching intent is forwarded under the
                        // key "number_of_video".
                        String videoType = intentExtras.getString("video_type");
                        Intent intent = new Intent(ReverseVideoActivity.this, NewAddedProgressActivity.class);
                        intent.putExtra("from_where", "combine_video");
                        intent.putExtra("number_of_video",videoType);
                        intent.putExtra("file_name",fileName);
                        intent.putExtra("input_file_path", video.videopath);
                        intent.putExtra("video_duration", video.duration);
                        startActivity(intent);
                    }else if (fromWhere.equals("mirror_effect")) {
                        Intent intent = new Intent(ReverseVideoActivity.this, NewAddedProgressActivity.class);
                        intent.putExtra("from_where", "mirror_effect");
                        intent.putExtra("file_name",fileName);
                        intent.putExtra("input_file_path", video.videopath);
                        intent.putExtra("video_duration", video.duration);
                        startActivity(intent);
                    }else if (fromWhere.equals("black_white")) {
                        // The black-and-white mode is sent on as from_where "video_effect", with
                        // the effect name taken from the application's "t_black" value.
                        Intent intent = new Intent(ReverseVideoActivity.this, EffectProgressActivity.class);
                        intent.putExtra("from_where", "video_effect");
                        intent.putExtra("effect_name", AppApplication.getvalue("t_black"));
                        intent.putExtra("video_path", video.videopath);
                        intent.putExtra("video_duration", video.duration);
                        intent.putExtra("file_name",fileName);
                        startActivity(intent);
                    }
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mute_video);
        if(AppApplication.isNetworkAvailable(this))
        {
            // The full-screen ad is loaded only when the network check passes, before extras are
            // read.
            AppApplication.LoadFullScreenAdd(this);
        }
        intentExtras = getIntent().getExtras();
        // Without extras, video and fromWhere stay null, and Initialize reads both on every path.
        if (intentExtras != null) {
            video = intentExtras.getParcelable("video");
            fromWhere = intentExtras.getString("from_where");
        }
        // Initialize views and the player
        Initialize();
        Onclick();
    }

    /**
     * The null check means repeated calls keep the current player; a new one is built only after
     * releasePlayer. Transient audio focus is requested before building. The media source reads
     * the local file through the shared data source factory, and playback begins once prepared if
     * shouldAutoPlay is true.
     */
    private void initializePlayer() {
        if (player == null) {
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = (PlayerView) findViewById(R.id.player_view);
            playerView.requestFocus();
            trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
            player = ExoPlayerFactory.newSimpleInstance(this,
                    new DefaultTrackSelector(),
                    new DefaultLoadControl());
            Event_listener playerEventListener = new Event_listener();
            player.addListener(playerEventListener);
            playerView.setPlayer(player);
            player.setPlayWhenReady(shouldAutoPlay);
            MediaSource media_source_Video = new ExtractorMediaSource(Uri.fromFile(new File(videoPath)),
                    mediaDataSourceFactory, new DefaultExtractorsFactory(), null, null);
            player.prepare(media_source_Video);
            // The extractor opens the same path and is released straight away; release sits
            // outside the try, so it runs whether setDataSource succeeded or threw, and an
            // IOException is only printed.
            MediaExtractor mediaExtractor = new MediaExtractor();
            try {
                mediaExtractor.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaExtractor.release();
        }
    }

    /**
     * Only clears playWhenReady: the player keeps its position and stays allocated, so playback
     * can resume from the same point.
     */
    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Saves the current playWhenReady into shouldAutoPlay so a player rebuilt by initializePlayer
     * starts in the same play or pause state; setting player to null lets initializePlayer build
     * again and makes the pause and focus handlers skip it.
     */
    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Releasing before super stops playback and frees the decoder before the activity
        // finishes.
        releasePlayer();
        super.onBackPressed();
    }

    class Event_listener implements Player.EventListener {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        /**
         * Every state change with playWhenReady true asks for focus again, so pressing play after
         * a focus loss regains it. On STATE_ENDED the player seeks to 0 and pauses, so the next
         * play starts from the beginning.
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

    /**
     * Only permanent and transient loss pause playback and clear shouldAutoPlay; any other focus
     * change, such as a duckable loss or a gain, matches no case and does nothing, so playback
     * does not restart by itself when focus returns.
     */
    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (player != null) {
                        player.setPlayWhenReady(false);
                        shouldAutoPlay = false;
                    }
                    break;
            }
        }
    }
    /**
     * Release comes before abandoning focus, so the player has stopped before focus is handed
     * back; the ad view is destroyed only if LoadAdd created one.
     */
    @Override
    protected void onDestroy() {
        releasePlayer();
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(audioFocusListener);
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    /**
     * Pauses without releasing, and onResume does not set playWhenReady, so after returning the
     * video stays paused until the user starts it.
     */
    @Override
    public void onPause() {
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
}
