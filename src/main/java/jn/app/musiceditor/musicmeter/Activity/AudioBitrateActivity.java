/*
 * Lets the user pick a new bitrate for one song and hands that choice to ShowProgressActivity for
 * conversion. onCreate reads the Song parcelable and binds the views. It starts an ExoPlayer
 * preview of the file and a banner ad, then probes the file's bitrate with FFprobe to set the seek
 * bar's range before wiring the listeners. The seek bar progress, in kb/s, is mirrored into
 * selectedBitrate and checked against the original bitrate before a file-name dialog opens.
 * Playback state is shared through player, shouldAutoPlay and audio focus: lifecycle callbacks and
 * the focus listener pause playback, while releasePlayer tears the player down and gives up focus.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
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

public class AudioBitrateActivity extends AppCompatActivity
{
    RelativeLayout addLayout,cutNowLayout,cancelLayout;
    AdView adView;
    Song song;
    Bundle extras;
    MyTextView newBitrateText,originalBitrateText;
    ImageView backArrow,refreshImage,plusImage,minusImage;
    /**
     * Original bitrate in kb/s, set by getBitrate. It stays 0 when probing fails or reports zero,
     * and the convert button compares the selection against it.
     */
    int bitrate=0;
    SeekBar bitrateSeekBar;

    private SimpleExoPlayer player;
    private DataSource.Factory mediaDataSourceFactory;
    private PlayerView playerView;
    /**
     * Whether the player starts as soon as it is prepared. It is cleared on focus loss and copied
     * back from the player in releasePlayer.
     */
    private boolean shouldAutoPlay;
    /**
     * Last seek bar progress in kb/s. It starts at 0, which the convert button refuses, until the
     * bar moves.
     */
    int selectedBitrate;
    String inputFilePath;
    private BandwidthMeter bandwidthMeter;
    private AudioManager mAudioManager;

    /**
     * The same instance is passed to every focus request and to abandonAudioFocus, so releasing
     * focus matches the listener that was registered.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener=new Audio_change_listener();


    /**
     * Must run after song is read in onCreate, since it takes the input path from song.location.
     * inputFilePath and mediaDataSourceFactory are both set here before initializePlayer, which
     * uses them.
     */
    private void Initialize()
    {
        inputFilePath=song.location;
        mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        newBitrateText=findViewById(R.id.new_bitrate);
        originalBitrateText=findViewById(R.id.original_bitrate);
        cutNowLayout=findViewById(R.id.cut_now_layout);
        bitrateSeekBar=findViewById(R.id.ranageseekbar);
        backArrow=findViewById(R.id.back_arrow);
        refreshImage=findViewById(R.id.refresh_image_start_point);
        plusImage=findViewById(R.id.plus_image_start_point);
        minusImage=findViewById(R.id.minus_image_start_point);
        cancelLayout=findViewById(R.id.cancel_layout);
        // The bandwidth meter is also given as the transfer listener, so it sees the bytes read by
        // sources from this factory.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), 	(TransferListener) bandwidthMeter);
        initializePlayer();
        LoadAdd();
    }
    /**
     * Shows a banner only when the network is up and the helper returns a view; otherwise the ad
     * container keeps the visibility its layout gives it.
     */
    private void LoadAdd()
    {
        addLayout=findViewById(R.id.addlayout);
        if(AppApplication.isNetworkAvailable(this))
        {
            adView=AppApplication.GetSmartBannerView(this);
            if(adView!= null)
            {
                findViewById(R.id.add_linear).setVisibility(RelativeLayout.VISIBLE);
                addLayout.addView(adView);
            }
        }

    }

    private void Onclick()
    {
        // SeekBar clamps progress to 0..max, so tapping minus at 0 or plus at the maximum changes
        // nothing.
        minusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                bitrateSeekBar.setProgress(bitrateSeekBar.getProgress()-1);
            }
        });
        plusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                bitrateSeekBar.setProgress(bitrateSeekBar.getProgress()+1);
            }
        });
        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Resetting to 0 puts the selection back into the state the convert button
                // refuses.
                bitrateSeekBar.setProgress(0);
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        bitrateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Fires for user drags and for the plus, minus and reset taps alike, which keeps
                // selectedBitrate and the label in step with the bar.
                selectedBitrate=progress;
                newBitrateText.setText("" + progress);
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
                // Example: an original of 128 kb/s gives a bar of 0..128. Both 0 and 128 are
                // refused, so only 1 to 127 reach the dialog.
                if(selectedBitrate == 0)
                {
                    AppApplication.ShowCustomToast(AudioBitrateActivity.this,getResources().getString(R.string.no_bitrate_error));
                }
                else if(selectedBitrate == bitrate)
                {
                    AppApplication.ShowCustomToast(AudioBitrateActivity.this,getResources().getString(R.string.select_bitrate_error));
                }
                else
                {
                    // Playback is paused before the dialog so the preview stops while the user
                    // names the output.
                    pausePlayer();
                    ShowFileNameDialog();
                }
            }


        });
    }
    /**
     * Starts ShowProgressActivity only after a non-empty name is entered. The extras carry the
     * name, the source path, the bar progress and the song duration for the conversion screen.
     */
    private void ShowFileNameDialog()
    {

        final Dialog dialog=new Dialog(this,R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView okText=dialog.findViewById(R.id.ok_text);
        TextView cancelText=dialog.findViewById(R.id.cancel_text);
        MyTextView bitrateWarningText=dialog.findViewById(R.id.bitrate_warning_text);
        bitrateWarningText.setVisibility(View.VISIBLE);

        ImageView cancelImage=dialog.findViewById(R.id.cancel_image);
        ImageView convertImage=dialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_bitrate);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final MyTextView errorMessageText=dialog.findViewById(R.id.error_message_text);
        final MyEditText fileNameEditText=dialog.findViewById(R.id.filename_edittext);
        fileNameEditText.setText(AppApplication.getAutoGenerateName(song.title));
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                String fileName=fileNameEditText.getText().toString();
                // An empty name keeps the dialog open and shows the error, and the text change
                // helper is attached to the field and its error label.
                if(fileName.isEmpty())
                {
                    errorMessageText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(fileNameEditText,errorMessageText);
                }
                else
                {
                    dialog.dismiss();
                    Intent i=new Intent(AudioBitrateActivity.this, ShowProgressActivity.class);
                    i.putExtra("from_where","bitrate_audio");
                    i.putExtra("file_name",fileName);
                    i.putExtra("input_file_path",song.location);
                    // Reads the bar directly. This equals selectedBitrate, because the listener
                    // updates both on every change.
                    i.putExtra("selected_bitrate",bitrateSeekBar.getProgress());
                    i.putExtra("song_duration",song.duration);
                    startActivity(i);

                }
            }
        });


        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }



    /**
     * Converts the probed bitrate string from bits to kilobits per second by integer division,
     * then sizes the bar to it. Example: "320500" gives 320, so the bar runs 0..320. A zero result
     * gives the bar a maximum of 100 instead. A null or non-numeric string throws inside parseInt
     * and is swallowed, leaving bitrate at 0 and the label and maximum unchanged.
     */
    private void getBitrate(String b)
    {
        try
        {
            bitrate=Integer.parseInt(b)/1000;
            originalBitrateText.setText("" + bitrate + " kb/s");
            if(bitrate!=0)
                bitrateSeekBar.setMax(bitrate);
            else
                bitrateSeekBar.setMax(100);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Builds the player only once; player is null again only after releasePlayer. Transient audio
     * focus is requested before playback so the focus listener can pause it later.
     */
    private void initializePlayer()
    {
        if (player == null) {

            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView =findViewById(R.id.player_view);
            playerView.requestFocus();
            player = ExoPlayerFactory.newSimpleInstance(this,new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new Event_listener());
            playerView.setPlayer(player);
            player.setPlayWhenReady(shouldAutoPlay);
            // The media source reads the song as a local file through mediaDataSourceFactory, so
            // Initialize must have created that factory first.
            MediaSource mediaSource=new ExtractorMediaSource(Uri.fromFile(new File(inputFilePath)),mediaDataSourceFactory,new DefaultExtractorsFactory(),null,null);
            player.prepare(mediaSource);
            MediaExtractor mediaExtractor=new MediaExtractor();
            // An IOException from setDataSource is only logged, and the extractor is released
            // either way.
            try {
                mediaExtractor.setDataSource(inputFilePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaExtractor.release();
        }
    }

    private void pausePlayer()
    {
        if (player != null)
        {
            player.setPlayWhenReady(false);
        }
    }
    /**
     * Keeps the play-when-ready flag in shouldAutoPlay and releases the player. It then clears the
     * field so initializePlayer would build a fresh one, and gives up audio focus.
     */
    private void releasePlayer()
    {
        if (player != null)
        {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            mAudioManager.abandonAudioFocus(audioFocusListener);
        }
    }
    @Override
    public void onBackPressed()
    {
        // The player is released here and in onDestroy. onPause just pauses, so the player survives
        // while the activity is in the background.
        releasePlayer();
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_bitrate);
        if (AppApplication.isNetworkAvailable(this))
            AppApplication.LoadFullScreenAdd(this);
        extras=getIntent().getExtras();
        if(extras!=null)
        {
            song= extras.getParcelable("song");
        }
        Initialize();
        // Probing runs after Initialize so that originalBitrateText and bitrateSeekBar exist. A
        // null result is passed on as null and handled in getBitrate.
        MediaInformation mediaInformation= FFprobe.getMediaInformation(song.location);
        getBitrate(mediaInformation != null ? mediaInformation.getBitrate() : null);
        Onclick();
    }

    @Override
    protected void onDestroy() {
        // releasePlayer's null check makes this call do nothing when onBackPressed has already
        // released the player.
        releasePlayer();
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        // Only pauses; the player and its audio focus are kept, and onResume does not restart
        // playback.
        pausePlayer();
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }


    /**
     * Both kinds of loss pause playback and clear shouldAutoPlay. Focus gain is not handled, so
     * playback is never resumed automatically.
     */
    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener
    {

        @Override
        public void onAudioFocusChange(int i)
        {
            switch (i)
            {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (player != null) {
                        player.setPlayWhenReady(false);
                        shouldAutoPlay=false;
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (player != null)
                    {
                        player.setPlayWhenReady(false);
                        shouldAutoPlay = false;
                    }
                    break;
            }

        }
    }
    /**
     * Only onPlayerStateChanged does any work; the other callbacks are empty.
     */
    class Event_listener implements Player.EventListener
    {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
        {
            // Focus is requested again on each state change while play-when-ready is set, for
            // example when playback is started again after a focus loss.
            if (playWhenReady) {
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }

            // rewind and stop once playback reaches the end
            if(playbackState == Player.STATE_ENDED)
            {
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading)
        {
        }

        @Override
        public void onPositionDiscontinuity(int i)
        {
        }

        @Override
        public void onRepeatModeChanged(int i)
        {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean b)
        {
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object o, int i)
        {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray)
        {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }
    }
}
