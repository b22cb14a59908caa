/*
 * Lets the user pick a time range of a video passed in through the launching Intent, preview it in
 * an ExoPlayer, choose an audio output format and a file name, and then hand the job to
 * ShowVideoProgressActivity through Intent extras. onCreate reads the "video" parcelable,
 * Initialize binds the views, builds the player and format grid and sets the seekbar bounds, and
 * Onclick then wires the buttons and seekbar listeners, so Initialize must run first. The range
 * itself lives in the seekbar, while selectedMinValue and selectedMaxValue hold the last settled
 * range so that the listeners seek the player only when a handle has actually moved. Audio focus
 * is requested when the player is built and again on playback, and it is abandoned in onDestroy.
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

import jn.app.musiceditor.musicmeter.Adapter.AdapterForFormateType;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.OnRangeSeekbarChangeListener;
import jn.app.musiceditor.musicmeter.Interface.OnRangeSeekbarFinalValueListener;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.CrystalRangeSeekbar;
import jn.app.musiceditor.musicmeter.Widget.MyEditText;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class VideoToAudioActivity extends AppCompatActivity {
    /**
     * Last settled range, in the seekbar's units, which are the milliseconds given to
     * player.seekTo. It is written by the final-value listener and by setMaxMinText. While
     * selectedMaxValue is 0, moving the end handle never seeks.
     */
    long selectedMinValue,selectedMaxValue;
    Video video;
    CrystalRangeSeekbar rangeSeekbar;
    ImageView refreshEndButton, plusEndButton, minusEndButton,refreshStartButton,plusStartButton,minusStartButton;
    MyTextView minValueText, maxValueText,formatTypeText;
    private AudioManager mAudioManager;
    private SimpleExoPlayer player;
    private DataSource.Factory mediaDataSourceFactory;
    private DefaultTrackSelector trackSelector;
    private BandwidthMeter bandwidthMeter;
    private PlayerView playerView;
    /**
     * Decides whether playback starts as soon as the player is prepared. It is cleared on focus
     * loss and saved from the player on release.
     */
    private boolean shouldAutoPlay;
    private Timeline.Window window;
    RelativeLayout convertNowLayout,adLayout;
    ImageView backArrow;
    String videoPath;
    RelativeLayout cancelLayout;
    RecyclerView formateTypeRecycler;
    AdapterForFormateType formatAdapter;
    Bundle extras;
    AdView adView;

    /**
     * Output formats shown in the grid. The adapter's selected position indexes this array, and
     * the chosen string is sent as "convert_extension_type".
     */
    String[] formatExtensions = {
            "mp3",
            "wav",
            "flac",
            "m4a",
            "aac",
    };
    /**
     * Created once with the activity, so the same instance is used for every focus request and for
     * the final abandonAudioFocus, which matches by listener.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new Audio_change_listener();

    /**
     * Needs video to be non-null. onCreate leaves it null when the Intent carries no extras, and
     * the first line dereferences it.
     */
    private void Initialize(){
        videoPath=video.videopath;
        mAudioManager=(AudioManager) getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        convertNowLayout=findViewById(R.id.convert_now_layout);
        backArrow=findViewById(R.id.back_arrow);
        formatTypeText=findViewById(R.id.formate_type);
        cancelLayout=findViewById(R.id.cancel_layout);
        rangeSeekbar=findViewById(R.id.ranageseekbar_song);
        refreshEndButton=findViewById(R.id.refresh_image_end_point);
        plusEndButton=findViewById(R.id.plus_image_end_point);
        minusEndButton=findViewById(R.id.minus_image_end_point);
        refreshStartButton=findViewById(R.id.refresh_image_start_point);
        plusStartButton=findViewById(R.id.plus_image_start_point);
        minusStartButton=findViewById(R.id.minus_image_start_point);
        minValueText = findViewById(R.id.min_value);
        maxValueText = findViewById(R.id.max_value);
        formateTypeRecycler=findViewById(R.id.formate_type_recyceler);
        // Must be built before initializePlayer, which reads this factory and videoPath when it
        // creates the media source.
        mediaDataSourceFactory = new DefaultDataSourceFactory(VideoToAudioActivity.this, Util.getUserAgent(VideoToAudioActivity.this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window = new Timeline.Window();
        initializePlayer();
        // The video's own extension is passed to the adapter and also shown as the current format.
        SetFormateAdapter(Utils.getFileExtension(videoPath));
        formatTypeText.setText(Utils.getFileExtension(videoPath));
        rangeSeekbar.setMinValue(0);
        // A duration of -1 gives an upper bound of 0 rather than a negative one.
        if(video.duration!=-1){rangeSeekbar.setMaxValue(video.duration);}else {rangeSeekbar.setMaxValue(0);}
        minValueText.setText("0.00");
        // Labels receive whole seconds. For example, a duration of 95500 becomes 95 before
        // formatting.
        maxValueText.setText(Utils.GetDuration(VideoToAudioActivity.this,video.duration/1000));
        LoadAdd();
    }
    /**
     * A banner is added only when the network is available and the helper returns a view. Only in
     * that case is the wrapper made visible. Otherwise adView stays null, which the lifecycle
     * methods check before touching it.
     */
    private void LoadAdd(){
        adLayout = findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(VideoToAudioActivity.this)) {
            adView = AppApplication.GetSmartBannerView(VideoToAudioActivity.this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
            }
        }
    }

    private void Onclick(){
        refreshEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the end handle back to the full duration and keeps the current start.
                rangeSeekbar.setMinStartValue((Long) rangeSeekbar.getSelectedMinValue())
                        .setMaxStartValue(video.duration).apply();
            }
        });
        refreshStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the start handle back to 0 and keeps the current end.
                rangeSeekbar.setMinStartValue(0)
                        .setMaxStartValue((Long) rangeSeekbar.getSelectedMaxValue()).apply();
            }
        });
        minusStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected values are boxed Numbers and are turned into longs through their
                // text. If that text is not an integer, parseLong throws, and the catch turns the
                // tap into a no-op.
                try {
                    String minString = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String maxString = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    if (!minString.isEmpty() && !maxString.isEmpty()) {
                        long minValue = Long.parseLong(minString);
                        long maxValue = Long.parseLong(maxString);
                        // The start steps back only while it is above 0. For example, a start of
                        // 3000 becomes 2000 and the end is unchanged.
                        if ((minValue) > 0) {
                            // This call receives the values from before the step. It updates the
                            // labels, seeks if the range moved since the last commit, and records
                            // those pre-step values as settled.
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMinStartValue(minValue - 1000).setMaxStartValue(maxValue).apply();
                        }
                    }
                }catch (Exception ignore){}
            }
        });
        plusStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    String minString = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String maxString = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    if (!minString.isEmpty() && !maxString.isEmpty()) {
                        long minValue = Long.parseLong(minString);
                        long maxValue = Long.parseLong(maxString);
                        // The start may grow only while it stays more than 2000 ms below the end.
                        // With an end of 10000, a start of 7999 steps to 8999, while a start of
                        // 8000 is refused.
                        if ((minValue) < (maxValue - 2000)) {
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMinStartValue(minValue + 1000)
                                    .setMaxStartValue(maxValue).apply();
                        }
                    }}catch (Exception ignore){}
            }
        });
        plusEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    String minString = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String maxString = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    if (!minString.isEmpty() && !maxString.isEmpty()) {
                        long minValue = Long.parseLong(minString);
                        long maxValue = Long.parseLong(maxString);
                        // The end steps forward by 1000 ms while it is not beyond video.duration.
                        // The start is passed back unchanged.
                        if ((maxValue) <= video.duration) {
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMaxStartValue(maxValue + 1000).setMinStartValue(minValue).apply();
                        }
                    }}catch (Exception ignore){}
            }
        });
        minusEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    String minString = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String maxString = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    if (!minString.isEmpty() && !maxString.isEmpty()) {
                        long minValue = Long.parseLong(minString);
                        long maxValue = Long.parseLong(maxString);
                        // The end may shrink only while it stays more than 2000 ms above the
                        // start. With a start of 1000, an end of 3001 steps to 2001, while an end
                        // of 3000 is refused.
                        if (maxValue > (minValue+2000)) {
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                            rangeSeekbar.setMaxStartValue(maxValue - 1000).setMinStartValue(minValue).apply();
                        }
                    }}catch (Exception ignore){}
            }
        });



        // Fires while a handle is dragged. It updates both labels live and seeks to any handle
        // that differs from the settled range. The end seek runs last, so it wins when both
        // handles moved. Casting the Numbers to long throws unless they are Longs, and the catch
        // then skips the whole update.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                try {
                    long min = (long) minValue;
                    long max = (long) maxValue;
                    minValueText.setText(Utils.GetDuration(VideoToAudioActivity.this, min / 1000));
                    maxValueText.setText(Utils.GetDuration(VideoToAudioActivity.this, max / 1000));
                    if (selectedMinValue != min) {
                        player.seekTo((min));
                    }
                    if (selectedMaxValue != 0) {
                        if (selectedMaxValue != max) {
                            player.seekTo((max));
                        }
                    }
                }catch (Exception ignore){}
            }
        });

        // Stores the range when dragging stops, so later drag updates compare against it.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                selectedMinValue = (long) minValue;
                selectedMaxValue = (long) maxValue;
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
        convertNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the adapter exists. A position of -1 means no format is
                // chosen and shows an error toast. Otherwise playback is paused before the name
                // dialog opens.
                if (formatAdapter != null) {
                    int pos = formatAdapter.getselectedextension();
                    if (pos == -1) {
                        AppApplication.ShowCustomToast(VideoToAudioActivity.this, getResources().getString(R.string.select_formate_error));
                    } else {
                        pausePlayer();
                        ShowFileNameDialog(pos);
                    }
                }
            }
        });
    }

    private void SetFormateAdapter(String formate){
        // Formats are laid out three per row.
        formateTypeRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        formateTypeRecycler.setHasFixedSize(true);
        formatAdapter = new AdapterForFormateType(this,formatExtensions,formate);
        formateTypeRecycler.setAdapter(formatAdapter);
    }
    /**
     * Builds a dialog that outside taps cannot close, prefilled with a name generated from the
     * video title. pos indexes formatExtensions for the chosen format.
     */
    private void ShowFileNameDialog(int pos) {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.enter_file_name_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView okayTextView = dialog.findViewById(R.id.ok_text);
        TextView cancelTextView = dialog.findViewById(R.id.cancel_text);
        MyTextView errorText = dialog.findViewById(R.id.error_message_text);
        MyEditText fileNameText = dialog.findViewById(R.id.filename_edittext);
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);
        ImageView convertImage=dialog.findViewById(R.id.convert_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        convertImage.setImageResource(R.drawable.ic_video_to_audio);
        fileNameText.setText(AppApplication.getAutoGenerateName(video.videotitle));
        okayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filename = fileNameText.getText().toString();
                // An empty name keeps the dialog open, shows the error, and hands the field and
                // error text to the app's text-change helper.
                if (filename.isEmpty()) {
                    errorText.setVisibility(View.VISIBLE);
                    AppApplication.textchangeListnerOnEdittext(fileNameText, errorText);
                } else {
                    dialog.dismiss();
                    Intent intent = new Intent(VideoToAudioActivity.this, ShowVideoProgressActivity.class);
                    intent.putExtra("from_where", "video_to_audio");
                    intent.putExtra("file_name", filename);
                    // The range is read from the seekbar at confirm time and narrowed to int.
                    // "video_duration" is the difference of the two values, so 12000 and 42000
                    // give 30000.
                    intent.putExtra("min_value",rangeSeekbar.getSelectedMinValue().intValue());
                    intent.putExtra("max_value",rangeSeekbar.getSelectedMaxValue().intValue());
                    intent.putExtra("input_file_path",video.videopath);
                    intent.putExtra("convert_extension_type",formatExtensions[pos]);
                    intent.putExtra("video_duration",
                            (rangeSeekbar.getSelectedMaxValue().intValue() - rangeSeekbar.getSelectedMinValue().intValue()));
                    // This activity stays underneath, with its player paused but not released.
                    startActivity(intent);
                }
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The null guard makes repeated calls reuse the existing player. Transient focus is requested
     * on the music stream before the player is built. The local file is prepared through an
     * extractor source, and with shouldAutoPlay true, playback begins once it is ready.
     */
    private void initializePlayer() {
        if (player == null) {
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            TrackSelection.Factory adaptiveTrackSelection = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(adaptiveTrackSelection);
            player = ExoPlayerFactory.newSimpleInstance(VideoToAudioActivity.this, new DefaultTrackSelector(), new DefaultLoadControl());
            player.addListener(new Event_listener());
            playerView.setPlayer(player);
            player.setPlayWhenReady(shouldAutoPlay);
            MediaSource mediaSource = new ExtractorMediaSource(Uri.fromFile(new File(videoPath)), mediaDataSourceFactory, new DefaultExtractorsFactory(), null, null);
            player.prepare(mediaSource);
            MediaExtractor mx = new MediaExtractor();
            try {
                mx.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mx.release();
        }
    }

    /**
     * Of its callbacks, only the one for player state changes has a body.
     */
    class Event_listener implements Player.EventListener {
        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Focus is requested again on each state change that arrives with playWhenReady true,
            // so playing again after a focus loss asks for focus anew.
            if (playWhenReady) {
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // At the end of the media, the player rewinds to 0, not to the range start, and
            // pauses, so the next play starts from the beginning.
            if (playbackState == Player.STATE_ENDED) {
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }
        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }
    }

    /**
     * Pauses on both transient and permanent loss and clears shouldAutoPlay. No branch resumes
     * playback when focus returns, so the user must start playback again.
     */
    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                    shouldAutoPlay = false;
                }
            }
        }
    }

    /**
     * Keeps the player and its position. It is used by onPause and before the file-name dialog
     * opens.
     */
    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Saves play-when-ready for any later initializePlayer call, then releases the player and
     * nulls it so that other null checks skip it. It runs from both onBackPressed and onDestroy,
     * and the second call does nothing because player is already null.
     */
    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * The player is released before super so that audio stops before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        releasePlayer();
        super.onBackPressed();
    }

    /**
     * The full-screen ad is requested before any views are bound. video stays null when the Intent
     * has no extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_to_audio);
        if (AppApplication.isNetworkAvailable(this)){
            AppApplication.LoadFullScreenAdd(this);
        }
        extras=getIntent().getExtras();
        if (extras!=null){
            video=extras.getParcelable("video");
        }
        Initialize();
        Onclick();
    }
    /**
     * Focus is abandoned after the player is released, using the same listener instance that
     * requested it.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        releasePlayer();
        mAudioManager.abandonAudioFocus(audioFocusListener);
        super.onDestroy();
    }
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

    /**
     * The labels come from the arguments, but seeking and the stored range use the seekbar's
     * current selection. Seeks are guarded against a released player. Storing min and max at the
     * end makes the drag listener treat these positions as settled.
     */
    public final void setMaxMinText(Number minValue, Number maxValue) {
        minValueText.setText(Utils.GetDuration(VideoToAudioActivity.this, (long) minValue / 1000));
        maxValueText.setText(Utils.GetDuration(VideoToAudioActivity.this, (long) maxValue / 1000));
        long min = (Long) rangeSeekbar.getSelectedMinValue();
        long max = (Long) rangeSeekbar.getSelectedMaxValue();
        if (selectedMinValue != min) {
            if (player != null) {
                player.seekTo((min));
            }
        }
        if (selectedMaxValue != 0) {
            if (selectedMaxValue != max) {
                if (player != null) {
                    player.seekTo((max));
                }
            }
        }
        selectedMinValue = min;
        selectedMaxValue = max;
    }
}
