/*
 * Lets the user pick a start and end point, in milliseconds, of a video received as the "video"
 * extra, while previewing it in an ExoPlayer that also plays IMA ads, then asks for an output name
 * and hands the range to ShowVideoProgressActivity. onCreate runs Initialize to bind views and
 * size the range seekbar, then Onclick to wire listeners. The seekbar, nudge buttons and
 * setMaxMinText share selectedStartMs and selectedEndMs, which hold the last committed range and
 * gate the cut. The player is created and released in onStart/onStop or onResume/onPause depending
 * on the SDK level.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdView;

import java.io.File;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.OnRangeSeekbarChangeListener;
import jn.app.musiceditor.musicmeter.Interface.OnRangeSeekbarFinalValueListener;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.CrystalRangeSeekbar;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class CutVideoActivity extends AppCompatActivity {

    RelativeLayout cutNowLayout;
    /**
     * Parcelable read from the "video" extra in onCreate; Initialize, the buttons and the player
     * all dereference it, so the activity needs that extra to be present.
     */
    Video video;
    Bundle intentExtras ;
    ImageView backArrow;
    ImageView minusStartImage;
    ImageView plusStartImage;
    ImageView refreshStartImage;
    ImageView minusEndImage;
    ImageView plusEndImage;
    ImageView refreshEndImage;
    MyTextView maxValueText;
    MyTextView minValueText;
    CrystalRangeSeekbar rangeSeekbar;
    /**
     * Last committed range start in milliseconds; it stays 0 until the seekbar reports a final
     * value or a button calls setMaxMinText.
     */
    long selectedStartMs;
    /**
     * Last committed range end in milliseconds; 0 means no end has been committed yet, which both
     * suppresses end seeks and, together with a zero start, blocks the cut.
     */
    long selectedEndMs;
    RelativeLayout cancelLayout ;
    AdView adView ;
    RelativeLayout addLayout ;

    /**
     * Must run before Onclick, because Onclick attaches listeners to the views bound here.
     */
    private void  Initialize()
    {
        playerView = findViewById(R.id.player_view);
        // The ads loader is built once per activity and outlives each player instance; onDestroy
        // releases it.
        adsLoader = new ImaAdsLoader.Builder(/* context= */ this).build();
        shouldAutoPlay = true ;
        maxValueText =  findViewById(R.id.max_value) ;
        minValueText =  findViewById(R.id.min_value) ;
        cutNowLayout =  findViewById(R.id.cut_now_layout);
        rangeSeekbar =  findViewById(R.id.ranageseekbar) ;
        backArrow =  findViewById(R.id.back_arrow) ;
        minusStartImage =  findViewById(R.id.minus_image_start_point) ;
        plusStartImage =  findViewById(R.id.plus_image_start_point) ;
        refreshStartImage =  findViewById(R.id.refresh_image_start_point) ;
        minusEndImage =  findViewById(R.id.minus_image_end_point) ;
        plusEndImage =  findViewById(R.id.plus_image_end_point) ;
        refreshEndImage =  findViewById(R.id.refresh_image_end_point) ;
        cancelLayout =  findViewById(R.id.cancel_layout) ;
        rangeSeekbar.setMinValue(0);
        // A duration of -1 is treated as unknown and collapses the seekbar to a 0..0 range.
        if(video.duration!=-1)
            rangeSeekbar.setMaxValue((float)video.duration);
        else
            rangeSeekbar.setMaxValue(0);
        minValueText.setText("0.00");
        // The duration is in milliseconds; integer division by 1000 passes whole seconds, e.g.
        // 65400 ms becomes 65.
        maxValueText.setText(Utils.GetDuration(this,video.duration/1000));
        LoadAdd();
    }



    /**
     * Shows a banner only when a network is available and AppApplication returns a view; otherwise
     * the ad container keeps its layout visibility.
     */
    private void LoadAdd() {

        addLayout =  findViewById(R.id.addlayout) ;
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

    private void  Onclick()
    {
        refreshEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets only the end to the full video duration and keeps the current start.
                rangeSeekbar.setMinStartValue((long) rangeSeekbar.getSelectedMinValue())
                        .setMaxStartValue(video.duration).apply();
                setMaxMinText(rangeSeekbar.getSelectedMinValue(),rangeSeekbar.getSelectedMaxValue());
            }
        });

        refreshStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets only the start to 0 and keeps the current end.
                rangeSeekbar.setMinStartValue(0)
                        .setMaxStartValue((long) rangeSeekbar.getSelectedMaxValue()).apply();
                setMaxMinText(rangeSeekbar.getSelectedMinValue(),rangeSeekbar.getSelectedMaxValue());
            }
        });


        minusStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    // The Number values go through their string form before Long.parseLong; any
                    // exception in this path, parsing included, is swallowed and the selection is
                    // left unchanged.
                    String  currentMin= String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String  currentMax = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    if(!currentMin.isEmpty()&&!currentMax.isEmpty())
                    {
                        long min = Long.parseLong(currentMin);
                        long max = Long.parseLong(currentMax);
                        // Moves the start back one second while it is above zero, e.g. 5000
                        // becomes 4000.
                        if(min>0)
                        {
                            rangeSeekbar.setMinStartValue(min-1000)
                                    .setMaxStartValue(max).apply();
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(),rangeSeekbar.getSelectedMaxValue());
                        }
                    }
                }catch (Exception e){}
            }
        });

        plusStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    String  currentMin= String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String  currentMax = String.valueOf(rangeSeekbar.getSelectedMaxValue());

                    if(!currentMin.isEmpty()&&!currentMax.isEmpty())
                    {
                        long min = Long.parseLong(currentMin);
                        long max = Long.parseLong(currentMax);
                        // The start moves forward only while it is more than 2000 ms before the
                        // end, so after the step the gap stays above 1000 ms; with min 3000 and
                        // max 6000, 3000 < 4000 holds and min becomes 4000.
                        if(min<max-2000)
                        {
                            rangeSeekbar.setMinStartValue(min+1000)
                                    .setMaxStartValue(max).apply();
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(),rangeSeekbar.getSelectedMaxValue());
                        }
                    }
                }catch (Exception e){}
            }
        });


        plusEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    String  currentMin= String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String  currentMax = String.valueOf(rangeSeekbar.getSelectedMaxValue());


                    if(!currentMin.isEmpty()&&!currentMax.isEmpty())
                    {
                        long min = Long.parseLong(currentMin);
                        long max = Long.parseLong(currentMax);
                        // Extends the end by one second while it has not passed the video
                        // duration.
                        if(max<=video.duration)
                        {
                            rangeSeekbar.setMaxStartValue(max+1000)
                                    .setMinStartValue(min).apply();
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(),rangeSeekbar.getSelectedMaxValue());
                        }
                    }
                }catch (Exception e){}

            }
        });


        minusEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    String  currentMin= String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String  currentMax = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    if(!currentMin.isEmpty()&&!currentMax.isEmpty())
                    {
                        long min = Long.parseLong(currentMin);
                        long max = Long.parseLong(currentMax);
                        // Pulls the end back only while it is more than 2000 ms after the start,
                        // mirroring the plus-start rule so the gap stays above 1000 ms; with min
                        // 3000 and max 6000, 6000 > 5000 holds and max becomes 5000.
                        if(max>min+2000)
                        {
                            rangeSeekbar.setMaxStartValue(max-1000)
                                    .setMinStartValue(min).apply();
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(),rangeSeekbar.getSelectedMaxValue());
                        }
                    }
                }catch (Exception e){}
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

        // Fires while a thumb is dragged; it updates the labels and seeks the preview but does not
        // commit the range, which happens only in the final-value listener.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                try
                {
                    long startMs = (long) minValue;
                    long endtMs = (long) maxValue;
                    minValueText.setText(Utils.GetDuration(CutVideoActivity.this,startMs/1000));
                    maxValueText.setText(Utils.GetDuration(CutVideoActivity.this,endtMs/1000));
                    // Seeks to the start only when it differs from the committed start, so
                    // dragging the end thumb alone does not jump back to the start.
                    if (selectedStartMs != startMs)
                    {
                        player.seekTo(startMs);
                    }
                    // End seeks wait until an end has been committed; if both values changed, this
                    // later seek decides the preview position.
                    if ((selectedEndMs != 0) && (selectedEndMs != endtMs))
                    {
                        player.seekTo(endtMs);
                    }
                }catch (Exception e){}
            }
        });

        // Commits the range when the drag ends; these values are what the cut button checks and
        // what is sent to the progress screen.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                selectedStartMs = (long) minValue;
                selectedEndMs = (long) maxValue;
            }
        });

        cutNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values being 0 means nothing has been committed yet, so the user is told to
                // choose a range instead of opening the dialog.
                if(selectedStartMs==0&&selectedEndMs==0)
                    AppApplication.ShowCustomToast(CutVideoActivity.this,getResources().getString(R.string.select_range_error));
                else
                {
                    // Playback is paused before the dialog opens so the preview does not keep
                    // running behind it.
                    pausePlayer();
                    ShowFileNameDialog();
                }
            }
        });

    }

    /**
     * Modal name prompt that cannot be dismissed by touching outside; it is prefilled with a name
     * generated from the video title.
     */
    private void ShowFileNameDialog() {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView okText =  dialog.findViewById(R.id.ok_text);
        TextView cancelText =  dialog.findViewById(R.id.cancel_text);
        MyTextView errorMessageText =  dialog.findViewById(R.id.error_message_text);
        MyEditText fileNameEdit =  dialog.findViewById(R.id.filename_edittext);
        ImageView convertImage = dialog.findViewById(R.id.convert_image) ;
        convertImage.setImageResource(R.drawable.ic_cut);
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image) ;
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        String fileName = AppApplication.getAutoGenerateName(video.videotitle);
        fileNameEdit.setText(fileName);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String  filename =  fileNameEdit.getText().toString();
                // An empty name keeps the dialog open, shows the error text and registers
                // AppApplication's text-change handler on the field.
                if(filename.isEmpty())
                {
                    errorMessageText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(fileNameEdit,errorMessageText);
                }
                else
                {
                    dialog.dismiss();
                    // The progress screen receives the mode "cut_video", the chosen name, the
                    // committed start and end in milliseconds and the source file path.
                    Intent FilePath = new Intent(CutVideoActivity.this, ShowVideoProgressActivity.class);
                    FilePath.putExtra("from_where", "cut_video");
                    FilePath.putExtra("file_name", filename);
                    FilePath.putExtra("min_value", selectedStartMs);
                    FilePath.putExtra("max_value", selectedEndMs);
                    FilePath.putExtra("input_file_path", video.videopath);
                    startActivity(FilePath);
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


    private PlayerView playerView;
    private SimpleExoPlayer player;
    private ImaAdsLoader adsLoader;

    private boolean shouldAutoPlay;

    /**
     * Matches the ads-loader-provider signature that DefaultMediaSourceFactory expects; the
     * configuration argument is ignored.
     */
    private AdsLoader provideAdsLoader(MediaItem.AdsConfiguration adsConfiguration) {
        // The same ads loader is reused for every media item.
        return adsLoader;
    }

    /**
     * On reaching the end, rewinds to 0 and pauses, so a finished preview waits at the start
     * instead of stopping at the last frame.
     */
    class  Event_listener implements  Player.EventListener
    {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == Player.STATE_ENDED)
            {
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }
    }


    /**
     * Builds a fresh player wired for both content and IMA ads; releasePlayer undoes this, and
     * each new call replaces the player field.
     */
    private void initializePlayer() {
        // Create a data source factory.
        DefaultDataSourceFactory sourceFactory =new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)));

        // Create a AdsLoader.Provider that provides ads loaders instances for media items that have an
        // ad tag URI.
        DefaultMediaSourceFactory mediaSourceFactory =
                new DefaultMediaSourceFactory(sourceFactory)
                        .setAdsLoaderProvider(this::provideAdsLoader)
                        .setAdViewProvider(playerView);

        // Create a SimpleExoPlayer and set it as the player for content and ads.
        player = new SimpleExoPlayer.Builder(this).setMediaSourceFactory(mediaSourceFactory).build();
        playerView.setPlayer(player);
        // The shared ads loader is bound to this player before the media item is prepared.
        adsLoader.setPlayer(player);

        player.addListener(new Event_listener());

        // Create the MediaItem to play, specifying the content URI and ad tag URI.
        Uri contentUri = Uri.fromFile(new File(video.videopath));
        // The ad tag URI comes from a string resource and is attached to the same MediaItem as the
        // local file.
        String adTag = getResources().getString(R.string.ad_tag_url);
        Uri adTagUri = Uri.parse(adTag);
        MediaItem mediaItem = new MediaItem.Builder().setUri(contentUri).setAdTagUri(adTagUri).build();

        // Prepare the content and ad to be played with the SimpleExoPlayer.
        player.setMediaItem(mediaItem);
        player.prepare();
        // Set PlayWhenReady. If true, content and ads autoplay.
        player.setPlayWhenReady(shouldAutoPlay);
    }

    /**
     * Does nothing when no player exists, for example after releasePlayer on SDK 23 and below.
     */
    private void pausePlayer() {

        if (player != null) {
            player.setPlayWhenReady(false);
        }

    }

    private void releasePlayer() {
        if (player != null) {
            adsLoader.setPlayer(null);
            playerView.setPlayer(null);
            // Saves the play-or-pause state before release so the next initializePlayer can
            // restore it.
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            // Nulling the field marks that onResume must build a new player and makes pausePlayer
            // a no-op.
            player = null;
        }
    }




    @Override
    public void onBackPressed() {
        // The player is released before the activity finishes so playback and ads stop
        // immediately.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_video);
        // A full-screen ad is requested only when a network is available.
        if(AppApplication.isNetworkAvailable(this))
        {
            AppApplication.LoadFullScreenAdd(this);
        }

        intentExtras = getIntent().getExtras() ;
        if (intentExtras != null)
        {
            video = intentExtras.getParcelable("video");
        }
        Initialize();
        Onclick();
    }


    @Override
    protected void onDestroy() {
        // Releases the ads loader created in Initialize; the player itself has already been
        // released in onPause, onStop or onBackPressed.
        adsLoader.release();
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // On SDK 23 and below the player is released here; above 23 it survives until onStop.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }

        // Always pauses, which covers SDK levels above 23 where the player is still alive at this
        // point.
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
        // Builds a player on SDK 23 and below, or on any level when none exists; above 23 onStart
        // has normally created one already, so this usually does nothing.
        if ((Util.SDK_INT <= 23 || player == null)) {
            initializePlayer();
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above SDK 23 the player is created here and lives from onStart to onStop.
        if (Util.SDK_INT > 23) {
            initializePlayer();
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart: above SDK 23 the player is released here.
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }


    /**
     * Used by the nudge and reset buttons. It refreshes the labels from the given values, then
     * reads the seekbar's current selection and seeks like the drag listener does.
     */
    public final void setMaxMinText(Number min, Number max)
    {
        minValueText.setText(Utils.GetDuration(CutVideoActivity.this,(long) min/1000));
        maxValueText.setText(Utils.GetDuration(CutVideoActivity.this,(long) max/1000));
        // Reads the seekbar again instead of the parameters, so the seek and commit use the value
        // the seekbar actually holds after apply.
        long startMs = (long) rangeSeekbar.getSelectedMinValue();
        long endtMs = (long) rangeSeekbar.getSelectedMaxValue();
        if (selectedStartMs != startMs)
        {
            player.seekTo(startMs);
        }
        if ((selectedEndMs != 0) && (selectedEndMs != endtMs))
        {
            player.seekTo(endtMs);
        }
        // Unlike the drag listener, this commits the range immediately, so a button press alone is
        // enough to enable the cut.
        selectedStartMs = startMs;
        selectedEndMs = endtMs;
    }



}
