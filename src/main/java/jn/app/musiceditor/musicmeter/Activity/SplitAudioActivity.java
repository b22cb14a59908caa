/*
 * Lets the user pick one point in an audio file and sends it on to be split into two files. The
 * song arrives as a parcelable extra. Initialize finds the views and builds an ExoPlayer for the
 * local file, and Onclick then attaches the handlers. The SeekBar holds the split point in
 * milliseconds: each change, from a drag or from the plus, minus and reset buttons, is stored in
 * splitPosition, shown as text and used to seek the player, so the user hears that spot. Cut Now
 * checks the point, pauses playback and asks for two output names, then starts
 * ShowSplitProgressActivity with the names, split point, total length and input path.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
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
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class SplitAudioActivity extends AppCompatActivity {

    MyTextView minValueText;
    SeekBar rangeSeekBar;
    RelativeLayout cutNowLayout,cancelLayout;
    ImageView backArrow,minusImage,plusImage,refreshImage;
    Bundle intentExtras;
    Song song;
    String songLocation;
    /**
     * Split point in milliseconds, copied from the SeekBar progress on every change; the Cut Now
     * handler rejects 0 and song.duration.
     */
    int splitPosition;

    private DefaultTrackSelector trackSelector;
    /**
     * Play-when-ready flag applied when the player is created; it is cleared when audio focus is
     * lost and reset from the player when the player is released.
     */
    private boolean shouldAutoPlay;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayer player;
    RelativeLayout adLayout;
    AdView adView;
    PlayerView playerView;
    private AudioManager mAudioManager;
    AudioManager.OnAudioFocusChangeListener  audioFocusListener = new Audio_change_listener();
    private Timeline.Window window;



    /**
     * Must run after setContentView and after song is set, since it reads song.location and
     * song.duration; songLocation is assigned before initializePlayer, which builds the media
     * source from it.
     */
    private void  Initialize(){

        songLocation = song.location;

        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        minValueText = findViewById(R.id.min_value);
        cutNowLayout = findViewById(R.id.cut_now_layout);
        rangeSeekBar = findViewById(R.id.ranageseekbar);
        backArrow = findViewById(R.id.back_arrow);
        minusImage = findViewById(R.id.minus_image_start_point);
        plusImage = findViewById(R.id.plus_image_start_point);
        refreshImage = findViewById(R.id.refresh_image_start_point);
        cancelLayout = findViewById(R.id.cancel_layout);

        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();

        initializePlayer();

        // The SeekBar range is 0..song.duration, the same millisecond unit that the player's
        // seekTo takes, so the progress value is passed to the player unchanged.
        rangeSeekBar.setMax(song.duration);

        LoadAdd();
    }

    /**
     * The banner row is made visible only when the network check passes and a banner view comes
     * back; otherwise add_linear keeps its layout visibility.
     */
    private void  LoadAdd(){

        adLayout = findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
            }
        }
    }

    private void  Onclick(){

        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving the bar to 0 fires onProgressChanged, which also resets splitPosition and
                // seeks the player to the start.
                rangeSeekBar.setProgress(0);
            }
        });

        minusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one second; SeekBar clamps setProgress to its range, so from 400 ms
                // the result is 0, not -600.
                int progress = rangeSeekBar.getProgress();
                if (progress>0){
                    progress = progress-1000;
                    rangeSeekBar.setProgress(progress);
                }
            }
        });

        plusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int progress = rangeSeekBar.getProgress();
                // Steps forward one second while below song.duration; at 179500 of 180000 the new
                // value 180500 is clamped by the SeekBar to 180000.
                if (progress< song.duration){
                    progress = progress+1000;
                    rangeSeekBar.setProgress(progress);
                }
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

        rangeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Runs for user drags and for setProgress calls alike, so the buttons also update
                // the label and seek the player. Example: progress 75500 passes 75 seconds to
                // GetDuration, dropping the 500 ms remainder, while the player seeks to the exact
                // 75500 ms.
                splitPosition = progress;
                minValueText.setText(Utils.GetDuration(SplitAudioActivity.this,progress/1000));

                player.seekTo(progress);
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
                // A split at either end would leave one part empty, so 0 and the exact
                // song.duration are refused with separate messages; any value in between is
                // accepted.
                if (splitPosition==0){
                    AppApplication.ShowCustomToast(SplitAudioActivity.this,getResources().getString(R.string.split_error));
                    return;
                }else if (splitPosition==song.duration){
                    AppApplication.ShowCustomToast(SplitAudioActivity.this,getResources().getString(R.string.split_error_end));
                    return;
                }
                // Playback is paused before the dialog opens, and cancelling the dialog does not
                // resume it.
                pausePlayer();
                ShowFileNameDialog();
            }
        });
    }

    private void  ShowFileNameDialog(){

        // Dialog for naming both output files; touches outside are ignored, so it closes only
        // through its cancel image, its cancel text or a valid OK.
        final Dialog dialog=new Dialog(SplitAudioActivity.this, R.style.NewDialog);

        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);

        LinearLayout fileNameLinear2 = (LinearLayout)dialog.findViewById(R.id.file_name_2_linear);
        // Shows the second name row, which this screen needs because the split yields two output
        // files.
        fileNameLinear2.setVisibility(View.VISIBLE);

        final TextView okText = (MyTextView)dialog.findViewById(R.id.ok_text);
        ImageView convertImage = (ImageView)dialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_omit);

        ImageView cancelImage=(ImageView)dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        MyTextView headerText=(MyTextView) dialog.findViewById(R.id.file_name_text1);
        headerText.setText(getResources().getString(R.string.enter_file_name1));

        TextView cancelText = (MyTextView)dialog.findViewById(R.id.cancel_text);
        final MyTextView errorText=(MyTextView) dialog.findViewById(R.id.error_message_text);

        final MyEditText fileNameEdit=(MyEditText) dialog.findViewById(R.id.filename_edittext);

        final MyEditText fileNameEdit2=(MyEditText) dialog.findViewById(R.id.filename_edittext2);
        final MyTextView errorText2=(MyTextView) dialog.findViewById(R.id.error_message_text2);

        // Both fields are prefilled, the first from the app name and song title and the second
        // from the song title alone, so the user can accept them unchanged.
        String autogeneratename= AppApplication.getSplitAutoGenerateName(getResources().getString(R.string.app_name),song.title);
        fileNameEdit.setText(autogeneratename);

        autogeneratename = AppApplication.getAutoGenerateName(song.title);
        fileNameEdit2.setText(autogeneratename);

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String filename1=fileNameEdit.getText().toString();
                String filename2=fileNameEdit2.getText().toString();

                // Only the first empty field is flagged per tap; if both are empty, the second
                // error appears only after the first is filled and OK is tapped again. The helper
                // receives each field together with its own error label.
                if (filename1.isEmpty()){
                    errorText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(fileNameEdit,errorText);
                }else if (filename2.isEmpty()){
                    errorText2.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(fileNameEdit2,errorText2);
                }else {

                    // Durations in the extras are milliseconds, e.g. split_duration 60000 with
                    // total_song_duration 180000. This activity is not finished, so returning from
                    // the progress screen comes back here with the player paused.
                    dialog.dismiss();

                    Intent intent=new Intent(SplitAudioActivity.this,ShowSplitProgressActivity.class);
                    intent.putExtra("from_where","split_audio");
                    intent.putExtra("file_name1",filename1);
                    intent.putExtra("file_name2",filename2);
                    intent.putExtra("split_duration",splitPosition);
                    intent.putExtra("total_song_duration", song.duration);
                    intent.putExtra("input_file",song.location);
                    intent.putExtra("song_name",song.title);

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

    private void initializePlayer() {

        // The null guard keeps repeated calls from creating a second player.
        if (player==null){

            // Transient focus is requested before playback starts; Audio_change_listener pauses
            // the player if that focus is later lost.
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);

            playerView.requestFocus();

            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            player = ExoPlayerFactory.newSimpleInstance(SplitAudioActivity.this, new DefaultTrackSelector(), new DefaultLoadControl());

            player.addListener(new Event_listener());


            playerView.setPlayer(player);
            // With shouldAutoPlay set true in Initialize, playback begins once prepare has
            // buffered enough.
            player.setPlayWhenReady(shouldAutoPlay);
            // The path is wrapped in a file Uri and read through the data source factory built in
            // Initialize; the handler and listener arguments are null, so no load events are
            // reported.
            MediaSource mediaSource = new ExtractorMediaSource(Uri.fromFile(new File(songLocation)),mediaDataSourceFactory,
                    new DefaultExtractorsFactory(), null, null);

            player.prepare(mediaSource);
            MediaExtractor mex = new MediaExtractor(); // You can get more details about available media files and their formats from MediaExtractor
            try {
                mex.setDataSource(songLocation);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mex.release();

        }
    }

    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }
    /**
     * Saves the current play-when-ready flag, then frees and nulls the player, so later calls here
     * and in pausePlayer do nothing. onBackPressed and onDestroy both call it, and whichever runs
     * second is a no-op.
     */
    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();

            player.release();
            player = null;
            trackSelector = null;

        }
    }

    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener{


        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only the two loss cases are handled; other focus changes, including regaining focus,
            // leave the player as it is, so playback does not resume by itself.
            switch (focusChange){


                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (player!=null){
                        player.setPlayWhenReady(false);
                        shouldAutoPlay = false;
                    }
            }
        }
    }

    class Event_listener implements com.google.android.exoplayer2.Player.EventListener{

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            // Focus is requested again on each state change reported while playWhenReady is true,
            // not only when playback first starts.
            if (playWhenReady) {
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // At the end the player rewinds to 0 and stops, so the next play starts from the
            // beginning. The SeekBar is not moved.
            if (playbackState==Player.STATE_ENDED){

                player.seekTo(0);
                player.setPlayWhenReady(false); // Stop playing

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_audio);

        if (AppApplication.isNetworkAvailable(this))
            AppApplication.LoadFullScreenAdd(this);

        // Initialize reads song.location and song.duration right away, so the launching intent has
        // to carry the song parcelable.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            song = intentExtras.getParcelable("song");
        }

        // Initialize must come before Onclick: the handlers use the views it looks up, and the
        // SeekBar listener seeks the player it creates.
        Initialize();
        Onclick();

    }

    @Override
    public void onBackPressed() {
       // Releasing the player before finishing stops playback at once instead of waiting for
       // onDestroy.
       releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        // Focus is given up after the player is released, balancing the requests made at setup and
        // on play.
        if (mAudioManager != null)
            mAudioManager.abandonAudioFocus(audioFocusListener);
        if (adView!=null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {

        // The player is paused but kept, so its position survives; onResume resumes only the
        // banner, so playback stays paused after returning.
        if (player != null)
            pausePlayer();
        if (adView!=null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {

        if (adView!=null)
           adView.resume();
        super.onResume();
    }

}
