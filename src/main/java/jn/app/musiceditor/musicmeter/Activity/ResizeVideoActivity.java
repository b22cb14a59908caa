/*
 * Plays a video passed in the intent extras and lets the user pick a new width and height for it
 * with two linked seek bars that keep the original aspect ratio. onCreate must run Initialize
 * before Onclick: Initialize reads the frame size, sets up the seek bars and builds the ExoPlayer,
 * and Onclick then wires the listeners to those views. Each seek bar holds half of a pixel
 * dimension, and the four getters double it back, so every size reported is even. Confirming a
 * valid size pauses playback, asks for a file name and hands the path, duration and new size to
 * ShowVideoProgressActivity.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class ResizeVideoActivity extends AppCompatActivity {
    Bundle extras;
    Video video;
    SeekBar widthSeekBar, heightSeekBar;
    MyTextView heightText, widthText;
    ImageView backArrow;
    RelativeLayout cancelLayout;
    RelativeLayout cutNowLayout;
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private boolean shouldAutoPlay;
    private DefaultTrackSelector trackSelector;
    private DataSource.Factory mediaDataSourceFactory;
    /**
     * Sets videoPath, mAudioManager and mediaDataSourceFactory before initializePlayer because
     * that method reads all three. Assumes video was set from the extras; if it is null, the first
     * line throws.
     */
    private void Initialize() {
        videoPath = video.videopath;
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        widthText = (MyTextView) findViewById(R.id.widthtext);
        heightText = (MyTextView) findViewById(R.id.heighttext);
        cutNowLayout = (RelativeLayout) findViewById(R.id.cut_now_layout);
        widthSeekBar = (SeekBar) findViewById(R.id.widthseekbar);
        heightSeekBar = (SeekBar) findViewById(R.id.heightseekbar);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancel_layout);
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();
        initializePlayer();
        String dimensions = "";
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
            retriever.setDataSource(video.getVideopath());
            // If no frame can be read, bitmap is null and getHeight throws; the catch swallows it,
            // so dimensions stays empty and the fallback branch below runs.
            Bitmap bitmap = retriever.getFrameAtTime();
            int h = bitmap.getHeight();
            int w = bitmap.getWidth();
            dimensions = w+"x"+h;

        }
        catch (Exception e)
        {

        }
        finally
        {
            // release has its own try so that an error while releasing cannot escape Initialize.
            try
            {
                retriever.release();
            }
            catch (Exception e)
            {

            }
        }
        // Max and starting progress are both half of the frame size, so the chosen size starts
        // equal to the original. For 1920x1080 both bars get max and progress 960 and 540, and
        // getNewWidth and getOriginalWidth both return 1920.
        if(dimensions!=null && !dimensions.isEmpty())
        {
            this.dimensions = dimensions.split("x");

            if(this.dimensions != null)
            {
                widthText.setText(Integer.parseInt(this.dimensions[0]) + "");
                heightText.setText(Integer.parseInt(this.dimensions[1]) + "");

                widthSeekBar.setMax((Integer.parseInt(this.dimensions[0]))/2);
                heightSeekBar.setMax((Integer.parseInt(this.dimensions[1]))/2);

                widthSeekBar.setProgress((Integer.parseInt(this.dimensions[0]))/2);
                heightSeekBar.setProgress((Integer.parseInt(this.dimensions[1]))/2);
            }
            else
            {
                widthText.setText(0 + "");
                heightText.setText(0 + "");

                widthSeekBar.setMax(100);
                heightSeekBar.setMax(100);

                widthSeekBar.setProgress(0);
                heightSeekBar.setProgress(0);
            }
        }
        else
        {
            // Fallback when the frame size is unknown: the texts show 0 and progress is 0, so Cut
            // Now gives the both-zero error until a bar moves. Both originals then read as 200, so
            // the bars move 1:1; for example, width progress 50 sets height progress 50, giving
            // 100x100.
            widthText.setText(0 + "");
            heightText.setText(0 + "");

            widthSeekBar.setMax(100);
            heightSeekBar.setMax(100);

            widthSeekBar.setProgress(0);
            heightSeekBar.setProgress(0);
        }



        // The banner ad is loaded last, after the seek bars are set up.
        LoadAdd();

    }

    /**
     * Adds a smart banner into addLayout and shows its container only when the network is
     * available and a view is returned. Otherwise adView stays null, which is why the lifecycle
     * methods check it before calling pause, resume or destroy.
     */
    private void LoadAdd()
    {
        addLayout = (RelativeLayout) findViewById(R.id.addlayout);

        if(AppApplication.isNetworkAvailable(ResizeVideoActivity.this))
        {
            adView = AppApplication.GetSmartBannerView(ResizeVideoActivity.this);
            if(adView!=null)
            {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    /**
     * Relies on the views that Initialize found, so it must be called after Initialize.
     */
    private void Onclick() {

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



        // Moving one bar scales the other one to keep the original aspect ratio
        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser)
                {
                    // The other bar is scaled from the original ratio with integer division.
                    // For 1920x1080, width progress 480 gives height progress 480*1080/1920 =
                    // 270, so 960x540. A setProgress call reports fromUser false, so it does
                    // not trigger the other listener back.
                    heightSeekBar.setProgress((widthSeekBar.getProgress() * getOriginalHeight())/getOriginalWidth());
                    // The texts show pixel values, which are twice the progress; for example,
                    // progress 480 and 270 are shown as 960 and 540.
                    widthText.setText(getNewWidth()+"");
                    heightText.setText(getNewHeight()+"");
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        heightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser)
                {
                    // Mirrors the width listener. For 1920x1080, height progress 270 gives
                    // 270*1920/1080 = 480 width progress.
                    widthSeekBar.setProgress((heightSeekBar.getProgress() * getOriginalWidth())/getOriginalHeight());
                    widthText.setText(getNewWidth()+"");
                    heightText.setText(getNewHeight()+"");
                }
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
                // The checks run in order: both zero, width zero, height zero, then the same size
                // as the original. Only a size that passes all four pauses playback and opens the
                // name dialog.
                if(getNewWidth() == 0 && getNewHeight() == 0)
                {
                    AppApplication.ShowCustomToast(ResizeVideoActivity.this, getResources().getString(R.string.width_height_error));
                }
                else if(getNewWidth() == 0)
                {
                    AppApplication.ShowCustomToast(ResizeVideoActivity.this, getResources().getString(R.string.width_error));
                }
                else if(getNewHeight() == 0)
                {
                    AppApplication.ShowCustomToast(ResizeVideoActivity.this, getResources().getString(R.string.height_error));
                }
                else if(getNewHeight() == getOriginalHeight() && getNewWidth() == getOriginalWidth())
                {
                    AppApplication.ShowCustomToast(ResizeVideoActivity.this, getResources().getString(R.string.same_width_height_error));
                }
                else
                {
                    pausePlayer();
                    ShowFileNameDialog();
                }
            }
        });

    }

    /**
     * Builds a dialog that cannot be closed by touching outside it, prefilled with a name
     * generated from the video title. An empty name shows the error text and attaches a
     * text-change listener to the edit field. A non-empty name closes the dialog and starts the
     * progress screen. This activity stays open with its player paused, not released.
     */
    private void ShowFileNameDialog() {

        final Dialog dialog = new Dialog(ResizeVideoActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView ok_text = (MyTextView) dialog.findViewById(R.id.ok_text);
        TextView cancel_text = (MyTextView) dialog.findViewById(R.id.cancel_text);
        final MyTextView errorMessageText = (MyTextView) dialog.findViewById(R.id.error_message_text);
        final MyEditText fileNameEdit = (MyEditText) dialog.findViewById(R.id.filename_edittext);
        fileNameEdit.setText(AppApplication.getAutoGenerateName(video.videotitle));
        ImageView cancelImage = (ImageView)  dialog.findViewById(R.id.cancel_image);
        ImageView convertImage = (ImageView)  dialog.findViewById(R.id.convert_image);
        convertImage.setImageResource(R.drawable.ic_resize_video);

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fileName = fileNameEdit.getText().toString();
                if(fileName.isEmpty())
                {
                    errorMessageText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(fileNameEdit,errorMessageText);
                }
                else
                {
                    dialog.dismiss();
                    Intent intent = new Intent(ResizeVideoActivity.this, ShowVideoProgressActivity.class);
                    // The progress screen reads these keys; "from_where" tells it which operation
                    // to run, and width and height are the doubled seek bar values, so both are
                    // even.
                    intent.putExtra("from_where", "resize_video");
                    intent.putExtra("file_name", fileName);
                    intent.putExtra("input_file_path", video.videopath);
                    intent.putExtra("total_duration", video.duration);
                    intent.putExtra("height", getNewHeight());
                    intent.putExtra("width", getNewWidth());
                    startActivity(intent);
                }
            }
        });

        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    AdView adView;
    RelativeLayout addLayout;
    /**
     * Does nothing while a player exists. Otherwise it requests transient audio focus, builds a
     * SimpleExoPlayer, attaches Event_listener, binds it to the PlayerView, and prepares an
     * ExtractorMediaSource from the local file at videoPath. Playback starts on its own when
     * shouldAutoPlay is true.
     */
    private void initializePlayer() {
        if(player == null)
        {
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(
                    this, new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new Event_listener());
            playerView.setPlayer(player);
            player.setPlayWhenReady(shouldAutoPlay);
            player.prepare(new ExtractorMediaSource(Uri.fromFile(new File(videoPath)), mediaDataSourceFactory, new DefaultExtractorsFactory(), null, null));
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

    /**
     * Only clears playWhenReady, so the player keeps its position and buffers.
     */
    private void pausePlayer() {
        if(player != null)
        player.setPlayWhenReady(false);
    }

    /**
     * Saves the current play state into shouldAutoPlay and nulls the player. A second call, as
     * from onBackPressed and then onDestroy, does nothing, and a later initializePlayer would
     * build a new player.
     */
    private void releasePlayer() {
        if(player != null)
        {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }

    }

    String videoPath;
    private AudioManager mAudioManager;
    /**
     * Pauses playback when audio focus is lost; the same instance is used to request focus and to
     * abandon it in onDestroy.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new Audio_change_listener();

    private Timeline.Window window;
    private BandwidthMeter bandwidthMeter;
    /**
     * Holds the width and height strings split from "wxh"; index 0 is width and index 1 is height.
     */
    String[] dimensions;

    /**
     * The new size is twice the current progress, and the original size is twice the max. An odd
     * frame dimension such as 1081 gives max 540, so it reads back as 1080.
     */
    public int getNewHeight()
    {
        return heightSeekBar.getProgress() *2;
    }

    public int getNewWidth()
    {
        return  widthSeekBar.getProgress() *2;
    }

    public int getOriginalHeight()
    {
        return  heightSeekBar.getMax()*2;
    }

    public int getOriginalWidth()
    {
        return widthSeekBar.getMax() *2;
    }

    @Override
    public void onBackPressed() {
        // Releases the player before the activity finishes, so audio stops at once.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resize_video);
        // The full-screen ad is only requested when the network is available.
        if(AppApplication.isNetworkAvailable(ResizeVideoActivity.this))
            AppApplication.LoadFullScreenAdd(ResizeVideoActivity.this);
        // video stays null when there are no extras; Initialize needs it to be set.
        extras = getIntent().getExtras();
        if (extras != null) {
            video = extras.getParcelable("video");
        }
        Initialize();
        Onclick();
    }
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        releasePlayer();
        // Gives up audio focus after the player is released, using the same listener that
        // requested it.
        mAudioManager.abandonAudioFocus(audioFocusListener);
        super.onDestroy();
    }

    /**
     * Pausing keeps the player and its position; the player is released on back press or destroy.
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
        // Only the banner resumes; playback stays paused from onPause, because shouldAutoPlay is
        // not applied again here.
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
    /**
     * Reacts to player state only: it asks for audio focus again whenever playback is requested,
     * and rewinds at the end. The other callbacks are empty.
     */
    class Event_listener implements Player.EventListener {

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playWhenReady == true) {
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }

            // At the end of the video it seeks back to the start and pauses, so the next play
            // begins from the first frame instead of the ended state.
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
    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Both transient and permanent focus loss pause the player and clear shouldAutoPlay.
            // Focus gain and ducking are ignored, so playback does not resume when focus comes
            // back.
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


}
