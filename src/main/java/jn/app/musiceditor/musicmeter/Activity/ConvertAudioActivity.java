/*
 * Lets the user preview a song with ExoPlayer, pick a target audio format from a grid, then enter
 * an output file name before handing the conversion to ShowProgressActivity through intent extras.
 * onCreate reads the Song from the "song" extra, Initialize builds the views, player, format grid
 * and banner ad, and Onclick then wires the buttons. The player, the shouldAutoPlay flag and audio
 * focus are shared state: focus loss pauses playback and clears the flag, and releasePlayer saves
 * the play state, releases the player and abandons focus. onPause only pauses, while back press
 * and onDestroy release the player.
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
import android.widget.Spinner;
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
import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Adapter.AdapterForFormateType;
import jn.app.musiceditor.musicmeter.Adapter.CustomSpinnerAdapter;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class ConvertAudioActivity extends AppCompatActivity {

    RecyclerView formatRecycler;
    RelativeLayout convertLayout,cancelLayout,adLayout;
    ImageView backArrow;
    MyTextView formatTypeText;
    AdapterForFormateType formatAdapter;
    AdView adView;
    Bundle extras;
    /**
     * Filled from the "song" parcelable extra; it stays null when the intent has no extras, yet
     * Initialize and the dialog read its location, title and duration.
     */
    Song song;
    String songLocation;

    private SimpleExoPlayer player;
    private PlayerView playerView;
    private DataSource.Factory mediaDataSourceFactory;
    /**
     * Passed to setPlayWhenReady when the player is built; focus loss sets it false and
     * releasePlayer overwrites it with the player's last play-when-ready state.
     */
    private boolean shouldAutoPlay;
    private BandwidthMeter bandwidthMeter;
    private DefaultTrackSelector trackSelector;
    private Timeline.Window window;
    private AudioManager mAudioManager;

    AudioManager.OnAudioFocusChangeListener audioFocusListener = new Audio_change_listener();
    /**
     * The index returned by the format adapter's getselectedextension is used straight into this
     * array, so order matters: index 2 sends "flac" as the convert_extension_type extra.
     */
    String[] formats = {"mp3","wav","flac","m4a","aac"};

    /**
     * songLocation, mAudioManager and mediaDataSourceFactory must be set before initializePlayer,
     * which requests audio focus and builds the media source from them.
     */
    private void Initialize() {
        songLocation = song.location;
        mAudioManager = ((AudioManager)getSystemService(Context.AUDIO_SERVICE));
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        convertLayout = (RelativeLayout) findViewById(R.id.convert_now_layout);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancel_layout);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        formatTypeText = (MyTextView) findViewById(R.id.formate_type);
        formatRecycler = (RecyclerView) findViewById(R.id.formate_type_recyceler);
        // The bandwidth meter is cast to TransferListener so the data source factory reports
        // transfers to it.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();
        initializePlayer();
        // The song's current extension is given to the format adapter and shown as the current
        // type; the same helper is called twice on the same path.
        SetFormateAdapter(Utils.getFileExtension(song.location));
        formatTypeText.setText(Utils.getFileExtension(song.location));
        LoadAdd();
    }

    /**
     * The ad container is made visible and filled only when the network is available and a banner
     * view is returned; otherwise it is left as laid out.
     */
    private void LoadAdd() {
        adLayout = (RelativeLayout) findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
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

        // Playback is paused before anything else so the preview stops whether or not a format is
        // chosen.
        convertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pausePlayer();
                int selectedFormateIndex = formatAdapter.getselectedextension();
                // -1 means no format is selected yet, so a toast is shown instead of the name
                // dialog.
                if (selectedFormateIndex==-1){
                    AppApplication.ShowCustomToast(ConvertAudioActivity.this,getResources().getString(R.string.select_formate_error));
                }else {
                    pausePlayer();
                    ShowFileNameDialog(selectedFormateIndex);
                }


            }
        });
    }

    private void SetFormateAdapter(String fileExtension) {
        // Three columns, so the five formats fill two rows of three and two.
        formatRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        formatRecycler.setHasFixedSize(true);
        formatAdapter = new AdapterForFormateType(this,formats,fileExtension);
        formatRecycler.setAdapter(formatAdapter);
    }

    /**
     * Shows a name-entry dialog prefilled from the song title; extensionIndex indexes formats and
     * must be in 0..4.
     */
    private void ShowFileNameDialog(final int extensionIndex) {
        final Dialog dialog = new Dialog(this,R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        // Touches outside the dialog do not close it; the cancel image, the cancel text and a
        // valid OK close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        final TextView okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        TextView cancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        final MyTextView errorText = (MyTextView) dialog.findViewById(R.id.error_message_text);
        final MyEditText filenameEdit = (MyEditText) dialog.findViewById(R.id.filename_edittext);
        filenameEdit.setText(AppApplication.getAutoGenerateName(song.title));
        ImageView convertImage = (ImageView) dialog.findViewById(R.id.convert_image);
        final Spinner spinner = (Spinner) dialog.findViewById(R.id.bitrate_spinner);
        LinearLayout spinnerLayout = (LinearLayout) dialog.findViewById(R.id.spinner_layout);
        convertImage.setImageResource(R.drawable.ic_convert);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fileName = filenameEdit.getText().toString();
                // Only an empty string is rejected; a name of spaces passes. On rejection the
                // error text is shown and a text-change helper is attached to the field.
                if (fileName.isEmpty()){
                    errorText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(filenameEdit,errorText);
                }else {
                    dialog.dismiss();
                    // ShowProgressActivity receives the source, name, target extension, duration
                    // and a "convert_audio" origin tag; this activity stays on the back stack.
                    Intent intent = new Intent(ConvertAudioActivity.this, ShowProgressActivity.class);
                    intent.putExtra("from_where","convert_audio");
                    intent.putExtra("file_name",fileName);
                    intent.putExtra("input_file_path",song.location);
                    intent.putExtra("convert_extension_type",formats[extensionIndex]);
                    intent.putExtra("song_duration",song.duration);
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
     * The null check makes repeated calls build at most one player; audio focus is requested as
     * transient gain before playback starts.
     */
    private void initializePlayer() {
        if (player == null) {
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = (PlayerView) findViewById(R.id.player_view);
            playerView.requestFocus();

            TrackSelection.Factory factory = new AdaptiveTrackSelection.Factory();
            // Create our track selector
            trackSelector = new DefaultTrackSelector (factory);
            // The player itself gets a separate default track selector
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();

            // Create our player
            player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, new DefaultLoadControl());
            player.addListener(new Event_listener());
            // Assign the player to the view
            playerView.setPlayer(player);
            // Play-when-ready is set before prepare, so playback starts as soon as the local file
            // is buffered if shouldAutoPlay is true.
            player.setPlayWhenReady(shouldAutoPlay);

            // The source is a file URI built from songLocation, so the song location must be a
            // local file path.
            MediaSource audioSource = new ExtractorMediaSource(Uri.fromFile(new File(songLocation)), mediaDataSourceFactory, new DefaultExtractorsFactory(), null, null);
            // Prepare to play music
            player.prepare(audioSource);
            // The extractor is opened on the same path and released at once; an IOException is
            // printed and release still runs.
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
     * Only clears play-when-ready, keeping the position and the player's resources.
     */
    private void pausePlayer() {
        if(player!=null){
            player.setPlayWhenReady(false);
        }
    }

    class Event_listener implements Player.EventListener{
        @Override
        public void onLoadingChanged(boolean isLoading) { }
        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) { }
        @Override
        public void onPlayerError(ExoPlaybackException error) { }
        @Override
        public void onRepeatModeChanged(int repeatMode) { }
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) { }
        /**
         * Focus is re-requested each time play is requested, since a focus loss may have paused
         * the preview earlier.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if(playWhenReady){
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // At the end of the track the player rewinds to 0 and stops, so the next play starts
            // from the beginning.
            if(playbackState==Player.STATE_ENDED) {
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }
    }

    /**
     * Only the two loss cases act; focus gain and duck requests fall through, so playback never
     * resumes on its own after focus returns.
     */
    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener{
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange){
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (player!=null)
                    { player.setPlayWhenReady(false); shouldAutoPlay = false; }
                    break;
            }
        }
    }

    /**
     * The play state is read before release, since the player cannot be queried afterward; nulling
     * player makes the null checks elsewhere skip it and lets initializePlayer build a new one.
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
     * Binds six bitrate labels, from "32k" to "320k", to the given spinner through the custom
     * adapter.
     */
    private void setSpinnerAdapter(Spinner spinner) {
        ArrayList<String> bitArray = new ArrayList<>();
        bitArray.add("32k");
        bitArray.add("64k");
        bitArray.add("128k");
        bitArray.add("192k");
        bitArray.add("256k");
        bitArray.add("320k");
        CustomSpinnerAdapter spinnerAdapter = new CustomSpinnerAdapter(bitArray,this);
        spinner.setAdapter(spinnerAdapter);


    }

    /**
     * The player is released before the activity finishes so audio stops and focus is given up at
     * once.
     */
    @Override
    public void onBackPressed() {

        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_audio);
        // The full-screen ad is loaded only when a network is available.
        if (AppApplication.isNetworkAvailable(this)) {

            AppApplication.LoadFullScreenAdd(this);
        }
        extras = getIntent().getExtras();
        if (extras!=null){

            song = extras.getParcelable("song");
        }
        Initialize();
        Onclick();
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        if (adView!=null){
            adView.destroy();
        }
        super.onDestroy();
    }


    /**
     * Pausing instead of releasing keeps the player and its position, so playback can continue
     * after return.
     */
    @Override
    public void onPause() {
        pausePlayer();

        if (adView!=null){
            adView.pause();
        }
        super.onPause();
    }


    @Override
    public void onResume() {

        if (adView!=null){
            adView.resume();
        }
        super.onResume();
    }
}
