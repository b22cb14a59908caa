/*
 * Plays a preview of a video file with ExoPlayer and shows details of a chosen song, then asks for
 * an output file name and passes the video path, song path, video duration and loop choice to
 * NewAddedProgressActivity. onCreate reads the intent extras, then Initialize finds the views,
 * builds the player through initializePlayer, fills in the song details and loads a banner ad, and
 * Onclick attaches the button handlers. The player and audio focus are shared state: the focus
 * listener pauses playback on loss, and releasePlayer frees the player on back press and on
 * destroy. Initialize must run after the extras are read, because it uses the paths, fromWhere and
 * videoDuration.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.google.android.exoplayer2.trackselection.TrackSelection;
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
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

import org.apache.commons.io.FilenameUtils;

public class AddMusicPreviewActivity extends AppCompatActivity {
    ImageView backArrow;
    private PlayerView playerView;
    private DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    /**
     * Starting play-when-ready value: set true in Initialize, cleared when audio focus is lost,
     * and copied back from the player in releasePlayer.
     */
    private boolean shouldAutoPlay;
    private BandwidthMeter bandwidthMeter;
    private Timeline.Window window;
    String videoPath, songPath;
    RelativeLayout adLayout;
    AdView adView;
    Bundle extras;
    String fromWhere;
    CheckBox loopCheckbox;
    RelativeLayout cutNowLayout,cancelLayout;
    private AudioManager mAudioManager;
    AudioManager.OnAudioFocusChangeListener audioFocusListener;
    MyTextView songNameText, titleText, buttonText, durationText, formatText, artistNameText,songPathText;
    /**
     * Video length from the intent extra; Initialize compares it directly with the song duration
     * in milliseconds, so both must use the same unit.
     */
    int videoDuration;


    /**
     * Returns the artist tag of the file at path, or null when the tag is absent or the file can't
     * be read. The retriever is released in the finally block even after a failure, and any error
     * from release is ignored.
     */
    public static String GetArtistname(String path) {
        String mArttist = null;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);

            mArttist = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        } catch (Exception e) {

        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
            }
        }
        return mArttist;
    }


    /**
     * METADATA_KEY_DURATION is a millisecond string, so "215000" gives 215000. A missing tag makes
     * parseInt throw, and that is caught like any other failure, so the result stays 0.
     */
    public static int GetSongDuration(String path) {
        int duration = 0;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);

            String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Integer.parseInt(time);
        } catch (Exception e) {

        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
            }
        }
        return duration;
    }

    /**
     * Strips both the directory and the extension, so "/sdcard/Music/song.mp3" gives "song".
     */
    private String GetfileName(String soundPath) {

        String fileName = FilenameUtils.getBaseName(soundPath);
        return fileName;
    }

    /**
     * The focus listener and AudioManager are created first, and the data source factory before
     * initializePlayer, because that method requests audio focus and builds its media source from
     * them.
     */
    private void Initialize() {
        audioFocusListener = new Audio_change_listener();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        cutNowLayout = findViewById(R.id.cut_now_layout);
        buttonText=findViewById(R.id.button_text);
        backArrow = findViewById(R.id.back_arrow);
        formatText=findViewById(R.id.add_song_formate_text);
        durationText=findViewById(R.id.add_song_duration_text);
        songPathText=findViewById(R.id.add_song_path);
        artistNameText=findViewById(R.id.add_artist_name);
        loopCheckbox=findViewById(R.id.loop_checkbox);
        cancelLayout=findViewById(R.id.cancel_layout);
        songNameText=findViewById(R.id.add_song_name);
        titleText=findViewById(R.id.title);
        // Create a default data source factory.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();

        initializePlayer();

        // Duration is in milliseconds and 0 if unreadable; it is divided by 1000 below, so 215000
        // is shown as 215 seconds formatted by Utils.
        int duration=GetSongDuration(songPath);
        formatText.setText(Utils.getFileExtension(songPath));

        durationText.setText(Utils.GetDuration(this,duration/1000));
        songPathText.setText(songPath);
        String artistName = GetArtistname(songPath);

        // The loop option is offered only when the song is shorter than the video; an equal or
        // longer song hides it, and its checked state is still read when confirming.
        if (duration<videoDuration){
            loopCheckbox.setVisibility(View.VISIBLE);
        }else {
            loopCheckbox.setVisibility(View.GONE);
        }
        // Both a null and an empty artist tag fall back to the app name.
        if (artistName != null) {
            if (!artistName.isEmpty()) {
                artistNameText.setText(GetArtistname(songPath));
            } else {
                artistNameText.setText(getResources().getString(R.string.app_name));
            }
        } else {
            artistNameText.setText(getResources().getString(R.string.app_name));
        }

        songNameText.setText(GetfileName(songPath));

        // Any other fromWhere value leaves the button and title with the text set in the layout.
        if (fromWhere.equals("add_music")){
            buttonText.setText(getResources().getString(R.string.add_music));
            titleText.setText(getResources().getString(R.string.add_music));
        }else if (fromWhere.equals("replace_audio")){
            buttonText.setText(getResources().getString(R.string.replace_audio));
            titleText.setText(getResources().getString(R.string.replace_audio));
        }

        LoadAdd();
    }

    /**
     * The banner is added only when the network is available and AppApplication returns a view;
     * only then is its container made visible, and adView stays null otherwise.
     */
    private void LoadAdd() {
        adLayout =  findViewById(R.id.addlayout);


        boolean isitConnected = AppApplication.isNetworkAvailable(this);
        if (isitConnected) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null){

                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
            }




        }
    }

    /**
     * Cancel and back both go through onBackPressed, so the player is released before leaving. Cut
     * now pauses the preview before the name dialog opens.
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
            public void onClick(View v) {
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
     * Touches outside don't close the dialog; only the cancel image, the cancel text or a valid OK
     * close it. The suggested name comes from the video's base name, not the song's.
     */
    private void ShowFileNameDialog() {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView ok_text = (MyTextView) dialog.findViewById(R.id.ok_text);
        TextView cancel_text = (MyTextView) dialog.findViewById(R.id.cancel_text);
        final MyTextView errorMessageText = (MyTextView) dialog.findViewById(R.id.error_message_text);
        final MyEditText filenameEditText = (MyEditText) dialog.findViewById(R.id.filename_edittext);
        ImageView cancel_image= (ImageView) dialog.findViewById(R.id.cancel_image);
        ImageView convert_image=(ImageView) dialog.findViewById(R.id.convert_image);


        // The pattern has no regex metacharacters, so matches here is exact equality; every other
        // value, including "replace_audio", gets the replace icon.
        if (fromWhere.matches("add_music")){
            convert_image.setImageResource(R.drawable.ic_add_song);
        }else {
            convert_image.setImageResource(R.drawable.ic_replace_audio);
        }
        cancel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        String autoGenerateName = AppApplication.getAutoGenerateName(GetfileName(videoPath));
        filenameEditText.setText(autoGenerateName);

        ok_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fileName = filenameEditText.getText().toString();

                // An empty name keeps the dialog open, shows the error and hands the edit text to
                // AppApplication's text-change helper.
                if (fileName.isEmpty()) {
                    errorMessageText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(filenameEditText, errorMessageText);
                } else {
                    dialog.dismiss();
                    // The loop choice is read at confirmation time, so changes made while the
                    // dialog was open count.
                    boolean  isLoop=loopCheckbox.isChecked();
                    Intent intent = new Intent(AddMusicPreviewActivity.this, NewAddedProgressActivity.class);
                    intent.putExtra("from_where", fromWhere);
                    intent.putExtra("file_name", fileName);
                    intent.putExtra("video_path", videoPath);
                    intent.putExtra("video_duration", videoDuration);
                    intent.putExtra("song_path",songPath);
                    intent.putExtra("is_loop",isLoop);
                    startActivity(intent);
                }
            }
        });
        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The null check means a second call does nothing while a player exists; after releasePlayer
     * sets player to null, a call would build a new one.
     */
    private void initializePlayer() {

        if (player == null) {
            // Transient focus is requested before playback starts, so the focus listener can pause
            // the preview when another app takes audio.
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();

            TrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);


            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new Event_listener());
            playerView.setPlayer(player);
            player.setPlayWhenReady(shouldAutoPlay);
            // The video is played as a local file, with the factory built in Initialize; the null
            // handler and listener mean the media source reports no load events.
            Uri uri = Uri.fromFile(new File(videoPath));
            MediaSource mediaSource = new ExtractorMediaSource(uri, mediaDataSourceFactory,
                    new DefaultExtractorsFactory(), null, null);

            player.prepare(mediaSource);

            // The extractor only opens the video file and is released in finally; an IOException
            // is printed and otherwise ignored.
            MediaExtractor extractor=new MediaExtractor();
            try {
                extractor.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                extractor.release();
            }
        }
    }


    /**
     * Only onPlayerStateChanged acts; the other callbacks are left empty.
     */
    class Event_listener implements Player.EventListener {

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlaybackParametersChanged(@NonNull PlaybackParameters playbackParameters) {

        }

        @Override
        public void onPlayerError(@NonNull ExoPlaybackException error) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onTracksChanged(@NonNull TrackGroupArray trackGroups, @NonNull TrackSelectionArray trackSelections) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Focus is asked for again whenever playback is wanted, for example when the user
            // presses play after a focus loss paused it.
            if (playWhenReady) {
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            }
            // At the end the preview rewinds to 0 and pauses, so the next play starts from the
            // beginning instead of the ended state.
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0);
                player.setPlayWhenReady(false);

            }
        }
    }

    /**
     * Permanent and transient loss both fall into the same branch and pause the player; gain
     * events are not handled, so playback never resumes on its own.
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

            }
        }
    }

    /**
     * Pausing keeps the player and its position, unlike releasePlayer.
     */
    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);

        }
    }


    /**
     * Saves the current play-when-ready into shouldAutoPlay before release and clears the player
     * and selector references; when player is already null the call does nothing, so calling it
     * from both onBackPressed and onDestroy frees the player once.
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

        releasePlayer();
        super.onBackPressed();
    }

    /**
     * The full-screen ad is loaded only when the network is available.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_music_preview);

        boolean isConnect = AppApplication.isNetworkAvailable(this);
        if (isConnect) {
            AppApplication.LoadFullScreenAdd(this);
        }

        extras = getIntent().getExtras();

        // Without extras the paths and fromWhere stay null and videoDuration stays 0 when
        // Initialize runs.
        if (extras != null) {
            fromWhere = extras.getString("from_where");
            videoPath = extras.getString("video_path");
            songPath = extras.getString("song_path");
            videoDuration = extras.getInt("video_duration");
        }

        Initialize();

        Onclick();

    }

    /**
     * The player is released before the banner is destroyed and before the superclass call.
     */
    @Override
    protected void onDestroy() {
        releasePlayer();
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Playback is paused and focus given up while the screen is hidden; onResume does not restart
     * it, so the user must press play.
     */
    @Override
    public void onPause() {
        pausePlayer();
        mAudioManager.abandonAudioFocus(audioFocusListener);
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Only the banner is resumed here; the player stays paused.
     */
    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
