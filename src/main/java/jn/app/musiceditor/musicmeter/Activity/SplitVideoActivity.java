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
import android.widget.SeekBar;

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
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class SplitVideoActivity extends AppCompatActivity {

    ImageView backArrow;

    MyTextView minValueText;

    SeekBar rangeSeekBar;

    RelativeLayout addLayout;
    Video video;

    RelativeLayout cancelLayout;
    RelativeLayout cutNowLayout;

    ImageView minusImage,plusImage,refreshImage;

    //to get the value of the intent.
    Bundle intentExtras;

    //to store the video file path
    String videoPath;


    //player view
    private PlayerView playerView;

    //AudioManager to handle the audiofocus situations
    private AudioManager mAudioManager;

    //to store the split position
    int splitPosition;

    //DataSourceFactory to create DataSource
    private DataSource.Factory mediaDataSourceFactory;

    //simple exo player
    private SimpleExoPlayer player;

    //TrackSelector for track selection
    private DefaultTrackSelector trackSelector;

    //player initial play boolean
    private boolean shouldAutoPlay;

    //BandwidthMeter fo bandwidth checking in player
    private BandwidthMeter bandwidthMeter;

    //ExoPlayer Window
    private Timeline.Window window;


    AdView adView;

    //OnAudioFocus listener for the audio session handling
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new Audio_change_listener();

    /*************************
     * Function to initialize the variables and other
     *******************************/
    private void Initialize()
    {
        // This reads video, so the activity must be started with a "video" Parcelable extra.
        videoPath = video.videopath;

        mAudioManager= (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        shouldAutoPlay=true;

        bandwidthMeter = new DefaultBandwidthMeter();

        // These lookups need the layout from setContentView, which onCreate sets before calling
        // Initialize.
        minValueText=(MyTextView)findViewById(R.id.min_value);

        cutNowLayout=(RelativeLayout)findViewById(R.id.cut_now_layout);

        rangeSeekBar=(SeekBar) findViewById(R.id.ranageseekbar);

        backArrow=(ImageView)findViewById(R.id.back_arrow);

        minusImage=(ImageView)findViewById(R.id.minus_image_start_point);

        plusImage=(ImageView)findViewById(R.id.plus_image_start_point);

        refreshImage=(ImageView)findViewById(R.id.refresh_image_start_point);

        cancelLayout=(RelativeLayout)findViewById(R.id.cancel_layout);


        // The cast works because DefaultBandwidthMeter is also a TransferListener, so it receives
        // the data source's transfer events.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);

        //initialze ExoPLayer window
        window = new Timeline.Window();

        //initialize the player
        initializePlayer();

        //set the value of the range seekbar according to the video duration
        rangeSeekBar.setMax(video.duration);

        //laod the banner ad add
        LoadAdd();


    }


    /*******************************
     * This method initializes the add view and add to respective layout
     *******************************/
    private void LoadAdd()
    {

        addLayout=(RelativeLayout)findViewById(R.id.addlayout);

        // The banner is requested only when a network is available. The ad row stays hidden when
        // no view comes back.
        if(AppApplication.isNetworkAvailable(this))
        {
            adView= AppApplication.GetSmartBannerView(this);

            if(adView!=null)
            {
                // The ad row is made visible only once there is a view to put in it.
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);

                addLayout.addView(adView);
            }
        }

    }


    /**************************
     * This method is used to handle the onclick events
     * ********************************/
    private void Onclick()
    {

        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rangeSeekBar.setProgress(0);

            }
        });



        //minus one second from current progress
        minusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current_progress=rangeSeekBar.getProgress();

                int start_time_duration=current_progress;

                if(start_time_duration>0)
                {
                    // A progress below 1000 goes negative here, for example 500 becomes -500.
                    // SeekBar clamps it to 0, which the cut button then rejects.
                    start_time_duration=start_time_duration-1000;
                    rangeSeekBar.setProgress(start_time_duration);
                }
            }
        });

        //plus one second to current progress
        plusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int progress=rangeSeekBar.getProgress();

                int start_time_duration=progress;

                if(start_time_duration<video.duration)
                {
                    // Stepping past the end is clamped to the max. With a duration of 10500 and a
                    // progress of 10000, the result is 10500, which equals the duration, so the
                    // cut button rejects it.
                    start_time_duration=start_time_duration+1000;
                    rangeSeekBar.setProgress(start_time_duration);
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


        //rangeseekbar on progress lisetner to handle text and  player view.
        rangeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Every progress change, whether from a drag or from the buttons, becomes the
                // split point. The seek bar's max is video.duration, so the split point is in the
                // same unit as the duration. The text is given whole seconds: a progress of 65400
                // passes 65.
                splitPosition=progress;//set the current selected position to next activity(showSplitProgress)
                minValueText.setText(Utils.GetDuration(SplitVideoActivity.this, progress / 1000));
                player.seekTo(progress); //set player position to current seekbar progress

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        //onclick listenr on cut now layout to show confirmation dialog.
        cutNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A split at 0 or at exactly the duration would leave one of the two pieces empty,
                // so only positions strictly between them are accepted.
                if(splitPosition==0)
                {
                    String message=getResources().getString(R.string.split_error);
                    AppApplication.ShowCustomToast(SplitVideoActivity.this,message);
                }

                else if(splitPosition==video.duration)
                {
                    String message=getResources().getString(R.string.split_error_end);
                    AppApplication.ShowCustomToast(SplitVideoActivity.this,message);
                }
                else
                {
                    // Pausing first stops the video from playing on behind the file name dialog.
                    pausePlayer();

                    ShowFileNameDialog(); //dialog to get the filename of the 2 splited videos
                }
            }
        });

    }



    /*******************************
     * This method is used to show the file name dialog
     * from where we get the filename of the 2 splited pieces of video.
     *****************************/
    private void ShowFileNameDialog()
    {
        final Dialog dialog=new Dialog(SplitVideoActivity.this,R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is widened to the full screen width, with a height that wraps its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        LinearLayout filelinear2=(LinearLayout)dialog.findViewById(R.id.file_name_2_linear);
        // A split produces two files, so the second name row is shown here.
        filelinear2.setVisibility(View.VISIBLE);


        MyTextView okText=(MyTextView)dialog.findViewById(R.id.ok_text);
        MyTextView cancelText=(MyTextView)dialog.findViewById(R.id.cancel_text);
        MyEditText fileNameEditText=(MyEditText)dialog.findViewById(R.id.filename_edittext);
        MyEditText fileNameEdittext2=(MyEditText)dialog.findViewById(R.id.filename_edittext2);

        MyTextView fileNameText1=(MyTextView)dialog.findViewById(R.id.file_name_text1);
        fileNameText1.setText(getResources().getString(R.string.enter_file_name1));

        MyTextView errorMessageText=(MyTextView)dialog.findViewById(R.id.error_message_text);
        MyTextView errorMessageText2=(MyTextView)dialog.findViewById(R.id.error_message_text2);

        ImageView cancelImage=(ImageView)dialog.findViewById(R.id.cancel_image);
        ImageView splitImage=(ImageView)dialog.findViewById(R.id.convert_image);
        splitImage.setImageResource(R.drawable.ic_split);

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // The two default names come from different generators, and only the first uses the app
        // name.
        final String fileName=AppApplication.getSplitAutoGenerateName(getResources().getString(R.string.app_name),video.videotitle);
        final String fileName2=AppApplication.getAutoGenerateName(video.videotitle);

        fileNameEditText.setText(fileName);

        fileNameEdittext2.setText(fileName2);


        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String editText1=fileNameEditText.getText().toString();

                String editText2=fileNameEdittext2.getText().toString();

                // Only the first empty field is flagged on each click. The second is checked only
                // once the first has a name.
                if(editText1.isEmpty())
                {
                    errorMessageText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(fileNameEditText,errorMessageText);
                }
               else if(editText2.isEmpty())
                {
                    errorMessageText2.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(fileNameEdittext2,errorMessageText2);
                }
                else
                {
                    dialog.dismiss();

                    // These extra keys must match what ShowSplitProgressActivity reads.
                    // "from_where" set to "split_video" tells it which job to run.
                    Intent in =new Intent(SplitVideoActivity.this, ShowSplitProgressActivity.class);
                    in.putExtra("from_where","split_video");
                    in.putExtra("file_name1",editText1);
                    in.putExtra("file_name2",editText2);
                    in.putExtra("split_duration",splitPosition);
                    in.putExtra("total_song_duration",video.duration);
                    in.putExtra("input_file",video.videopath);
                    in.putExtra("song_name",video.videotitle);
                    startActivity(in);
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



    /******************************
     * This is the method to handle audio focus situations
     * ***************************/
    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener{
        @Override
        public void onAudioFocusChange(int focusChange) {


            // Only a full or transient loss pauses playback. A duckable loss is ignored, and
            // regaining focus does not resume playback.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {

                if (player != null) {

                    player.setPlayWhenReady(false);
                    // Clearing this means a player rebuilt later starts paused instead of
                    // auto-playing.
                    shouldAutoPlay=false;
                }
            }
        }
    }



    /********************************
     *This is the method to initialize the player
     * and start playing the video.
     * ***********************************/
    private void initializePlayer() {
        // The null check means a second call does nothing. The player is rebuilt only after
        // releasePlayer has set it to null.
        if (player == null) {

            // Transient focus is requested because playback here is a short preview, not
            // long-running music.
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            playerView=(PlayerView)findViewById(R.id.player_view);
            playerView.requestFocus();
            trackSelector=new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
            player=ExoPlayerFactory.newSimpleInstance(SplitVideoActivity.this,new DefaultTrackSelector(),new DefaultLoadControl());

            player.addListener(new Event_listener());

            playerView.setPlayer(player);

            // This is set before prepare, so playback begins as soon as the source is ready if
            // shouldAutoPlay is true.
            player.setPlayWhenReady(shouldAutoPlay);

            ExtractorMediaSource videoSource = new ExtractorMediaSource(
                    Uri.fromFile(new File(videoPath)),
                    mediaDataSourceFactory, new DefaultExtractorsFactory(), null, null);

            player.prepare(videoSource);

            //Create a MediaExtractor on the video file.
            MediaExtractor extractor = new MediaExtractor();
            try {


                extractor.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            extractor.release();

        }
    }

    /**************************
     * This method is used to pause the player
     * ********************************/
    private void pausePlayer() {
        if (player != null) {

            player.setPlayWhenReady(false);
        }
    }


    /**************************
     * This method is used to handle event callbacks
     * of the player
     * *******************************/
   class Event_listener implements Player.EventListener {

       @Override
       public void onLoadingChanged(boolean isLoading) {

       }

       @Override
       public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

           // Focus is requested again on every state change while playWhenReady is true, including
           // buffering to ready, not only when play is pressed.
           if(playWhenReady)
           {
               mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                       AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
           }

           // At the end of the video the player rewinds and pauses so a replay starts from the
           // beginning. The seek bar is not moved, so splitPosition keeps the chosen point.
           if(playbackState==player.STATE_ENDED ){

               player.seekTo(0);
               player.setPlayWhenReady(false);
           }
       }

       @Override
       public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

       }

       @Override
       public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

       }


       @Override
       public void onPlayerError(ExoPlaybackException error) {

       }
   }


    /***************************
     * This method is used to release the player
     * used to release the player to free the memory used by the player
     * called onbackpressed method.
     * ******************************/
    private void releasePlayer() {
        if (player != null) {
            // The current play state is saved so a later initializePlayer starts in the same
            // state.
            shouldAutoPlay = player.getPlayWhenReady();

            player.release();
            player = null;
            trackSelector = null;
        }
    }


    /************************
     * *This method is called on back pressed of the activity via manually or via software back button.
     * Used here to release the player and prepare for the next activity
     * ******************************/
    @Override
    public void onBackPressed() {
        // The player is released before super finishes the activity, so its decoder and audio are
        // freed before the next screen.
        releasePlayer();
        super.onBackPressed();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_video);
        intentExtras=getIntent().getExtras();

        // Without extras, video stays null, and Initialize reads it right after this.
        if(intentExtras!=null)
        {
            video=intentExtras.getParcelable("video");
        }

        Initialize();
        Onclick();
    }


    /*************************
     * This method is called on on activity destroy state
     * here used to destroy the addview
     ************************/
    @Override
    protected void onDestroy() {

        // Destroying the ad view releases its resources when the activity ends.
        if (adView != null) {
            adView.destroy();
        }

        releasePlayer();
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(audioFocusListener);
        }

        super.onDestroy();
    }


    /***************************
     * This method is used to stop the addsession
     * while the activity is in the background.
     * called on onPause method of the activity.
     * pausePlayer method called here to pause the player
     ******************************/
    @Override
    public void onPause() {

        // Pausing keeps the player and its position. It is released on back press or destroy.
        pausePlayer();

        // Pausing the ad while in the background matches the resume in onResume.
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    /*********************
     * *The method is used for starting the ad session
     * here onResume method of the adView.
     * ********************/
    @Override
    public void onResume() {

        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

}
