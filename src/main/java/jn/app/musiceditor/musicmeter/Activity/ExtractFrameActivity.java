/*
 * Lets the user choose a time range of a video passed in the launching intent, previews it in an
 * ExoPlayer, and runs an FFmpeg command that writes that range out as numbered JPEG frames into a
 * new folder. onCreate reads the video, Initialize builds the views and player and sizes the range
 * seekbar to the video duration, and Onclick wires the step buttons, seekbar listeners and cut
 * button. Seekbar changes keep startPosition and endPosition in milliseconds, which the cut button
 * copies into cutStart and cutEnd before StartExtractFrameProcess picks an output folder and
 * builds the command. The async FFmpeg callback then shows a success dialog, deletes the folder on
 * cancel, or shows a failure dialog. A back press while FFmpeg lists an execution asks whether to
 * cancel it.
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFmpegExecution;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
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
import java.util.List;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Interface.OnRangeSeekbarChangeListener;
import jn.app.musiceditor.musicmeter.Interface.OnRangeSeekbarFinalValueListener;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Utility.VideoCommand;
import jn.app.musiceditor.musicmeter.Widget.CrystalRangeSeekbar;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

/**
 * Screen for cutting a frame sequence out of one video; all state lives in instance fields shared
 * between the click handlers, the player listener and the FFmpeg callback.
 */
public class ExtractFrameActivity extends AppCompatActivity {

    ImageView backArrow, minusStartImage, plusStartImage, refreshStartImage,
            minusEndImage, plusEndImage, refreshEndImage;
    MyTextView maxValueText, minValueText;
    /**
     * Absolute path of the folder made for the current extraction; set before FFmpeg starts, then
     * read by the success dialog, the cancel branch and onBackPressed.
     */
    String savePath;
    /**
     * Last committed selection in milliseconds; a start and end both still at 0 count as no
     * selection when cut is pressed.
     */
    int startPosition;
    int endPosition;
    /**
     * Copy of the selection taken when cut is pressed, so the command uses the range that was
     * selected at that moment.
     */
    int cutStart;
    int cutEnd;
    RelativeLayout progressLayout, addLayout, cancelLayout,cutNowLayout;
    /**
     * Set only by ShowRunningDialog; the success branch of the FFmpeg callback closes it if it is
     * still open.
     */
    Dialog runningDialog;
    Bundle intentExtras;
    AdView adView;
    CrystalRangeSeekbar rangeSeekbar;
    /**
     * Read from the intent extras in onCreate; Initialize and initializePlayer read its fields
     * with no null check, so the launching intent must carry it under "video".
     */
    Video video;
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private AudioManager mAudioManager;
    /**
     * Starts true; releasePlayer saves the player's play-when-ready flag into it and an audio
     * focus loss clears it.
     */
    private boolean shouldAutoPlay;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    private DefaultTrackSelector trackSelector;
    private Timeline.Window window;
    /**
     * The audio manager, bandwidth meter and data source factory are set up before
     * initializePlayer because it uses all three.
     */
    private void Initialize() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();

        maxValueText = findViewById(R.id.max_value);
        minValueText = findViewById(R.id.min_value);
        cutNowLayout=findViewById(R.id.cut_now_layout);
        rangeSeekbar = findViewById(R.id.ranageseekbar);
        backArrow = findViewById(R.id.back_arrow);
        progressLayout = findViewById(R.id.progresslayout);
        LinearLayout main_layout = findViewById(R.id.main_layout);
        minusStartImage = findViewById(R.id.minus_image_start_point);
        plusStartImage = findViewById(R.id.plus_image_start_point);
        refreshStartImage = findViewById(R.id.refresh_image_start_point);
        minusEndImage = findViewById(R.id.minus_image_end_point);
        plusEndImage = findViewById(R.id.plus_image_end_point);
        refreshEndImage = findViewById(R.id.refresh_image_end_point);
        cancelLayout = findViewById(R.id.cancel_layout);
        // The same bandwidth meter is passed as the transfer listener, so it receives the transfer
        // events of data sources made by this factory.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this
                , "mediaPlayerSample"), (TransferListener) bandwidthMeter);
        window=new Timeline.Window();
        initializePlayer();
        rangeSeekbar.setMinValue(0);
        // A duration of -1 is treated as unknown, and the seekbar range collapses to 0..0.
        if (video.duration!=-1) {
            rangeSeekbar.setMaxValue(video.duration);
        }else {
            rangeSeekbar.setMaxValue(0);
        }
        LoadAdd();
    }
    /**
     * The banner is added only when a network is available and a view is returned, and its
     * container is made visible only in that case.
     */
    private void LoadAdd() {
        addLayout=findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {
            adView= AppApplication.GetSmartBannerView(this);
            if (adView!=null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);

            }

        }

    }
    /**
     * All step buttons move a handle by 1000 ms and then go through setMaxMinText so labels,
     * preview and stored positions stay in step.
     */
    private void Onclick() {
        refreshEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the end handle to the full duration and keeps the current start.
                rangeSeekbar.setMinStartValue((long) rangeSeekbar.getSelectedMinValue())
                        .setMaxStartValue(video.duration).apply();
                setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
            }
        });

        refreshStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the start handle to 0 and keeps the current end.
                rangeSeekbar.setMinStartValue(0).setMaxStartValue((long) rangeSeekbar.getSelectedMaxValue()).apply();
                setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
            }
        });

        minusStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The values are turned into text and parsed back as long; a non-integer
                    // Number would make parseLong throw, and the catch turns the click into a
                    // no-op.
                    String min_value = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String max_value = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    if (!min_value.isEmpty() && !max_value.isEmpty()) {
                        long min = Long.parseLong(min_value);
                        long max = Long.parseLong(max_value);
                        // Any positive start steps back one second; for example 3000 becomes 2000.
                        if (min > 0) {
                            // The thumb is moved first, then the new selection is recorded into
                            // startPosition and endPosition.
                            rangeSeekbar.setMinStartValue(min-1000).setMaxStartValue(max).apply();
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                        }
                    }

                } catch (Exception ignored) {
                }
            }
        });

        plusStartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String min_value = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String max_value = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    if (!min_value.isEmpty() && !max_value.isEmpty()) {
                        long min = Long.parseLong(min_value);
                        long max = Long.parseLong(max_value);
                        // The start moves forward only while it is below end minus 2000; with end
                        // 8000, start goes from 5000 to 6000 and then stops because 6000 is not
                        // below 6000.
                        if (min < max - 2000) {
                            rangeSeekbar.setMinStartValue(min + 1000).setMaxStartValue(max).apply();
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });

        plusEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String min_value = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String max_value = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    if (!min_value.isEmpty() && !max_value.isEmpty()) {
                        long min = Long.parseLong(min_value);
                        long max = Long.parseLong(max_value);
                        // The end moves forward one second while it has not passed the video
                        // duration.
                        if (max <= video.duration) {
                            rangeSeekbar.setMaxStartValue(max + 1000).setMinStartValue(min).apply();
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });

        minusEndImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String min_value = String.valueOf(rangeSeekbar.getSelectedMinValue());
                    String max_value = String.valueOf(rangeSeekbar.getSelectedMaxValue());
                    if (!min_value.isEmpty() && !max_value.isEmpty()) {
                        long min = Long.parseLong(min_value);
                        long max = Long.parseLong(max_value);
                        // The end moves back only while it is more than 2000 past the start; with
                        // start 2000, end goes from 5000 to 4000 and then stops because 4000 is
                        // not above 4000.
                        if (max > min + 2000) {
                            rangeSeekbar.setMaxStartValue(max - 1000).setMinStartValue(min).apply();
                            setMaxMinText(rangeSeekbar.getSelectedMinValue(), rangeSeekbar.getSelectedMaxValue());
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });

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

        // Fires while a handle is dragged; it updates both labels and seeks the preview, and the
        // stored positions stay unchanged until the drag ends.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                try {
                   // Casting a Number to long needs a boxed Long; any other type throws
                   // ClassCastException, which the catch swallows, so the whole update is skipped.
                   long minStartPoint = (long) minValue;
                   long maxStartPoint= (long) maxValue;
                    minValueText.setText(Utils.GetDuration(ExtractFrameActivity.this, minStartPoint/1000));
                    maxValueText.setText(Utils.GetDuration(ExtractFrameActivity.this, maxStartPoint / 1000));
                    // A start that differs from the stored one seeks there; the end check then
                    // seeks again, so when both differ the preview ends on the end frame.
                    if (startPosition != minStartPoint) {
                        player.seekTo(minStartPoint);
                    }
                    // The end seek is skipped until a final value has stored a non-zero end.
                    if (endPosition != 0 && endPosition != maxStartPoint) {
                        player.seekTo(maxStartPoint);
                    }
                } catch (Exception ignored) {
                }

            }
        });

        // Fires when a drag ends and commits the selection; intValue truncates, so values above
        // Integer.MAX_VALUE milliseconds would wrap.
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                startPosition = minValue.intValue();
                endPosition = maxValue.intValue();

            }

        });

        cutNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback is paused before the check, so it also stops when the range error toast
                // is shown.
                pausePlayer();
                // Both still at 0 means the seekbar was never committed; a range from 0 to a
                // positive end passes this check.
                if ((startPosition==0)&&(endPosition==0)){
                    AppApplication.ShowCustomToast(ExtractFrameActivity.this,getResources().getString(R.string.select_range_error));
                }
                else {

                    cutStart=startPosition;
                    cutEnd=endPosition;
                    StartExtractFrameProcess();


                }

            }
        });
    }

    /**
     * Reuses the alert layout; the close icon and the OK text both only dismiss.
     */
    private void ShowFailDialog() {
        final Dialog dialog = new Dialog(ExtractFrameActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView message = dialog.findViewById(R.id.message_text);
        MyTextView ok = dialog.findViewById(R.id.ok_text);
        ImageView cancel_image=dialog.findViewById(R.id.cancel_image);
        cancel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        message.setText(getResources().getString(R.string.fail_message));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The argument is shown as the dialog's message; OK opens ShowCreatedAllFrameActivity with
     * savePath, and the cancel text only closes.
     */
    private void ShowSaveSuccessDialog(String path) {
        final Dialog dialog = new Dialog(ExtractFrameActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView message = dialog.findViewById(R.id.message_text);
        MyTextView ok = dialog.findViewById(R.id.ok_text);
        ImageView cancel_image=dialog.findViewById(R.id.cancel_image);
        cancel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        MyTextView cancelText = dialog.findViewById(R.id.cancel_text);
        cancelText.setVisibility(View.VISIBLE);
        message.setText(path);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent=new Intent(ExtractFrameActivity.this,ShowCreatedAllFrameActivity.class);
                intent.putExtra("save_path",savePath);
                startActivity(intent);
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
     * The order matters: the progress view is shown, the base folder is created, then a free
     * subfolder is chosen and recorded in savePath before FFmpeg is started.
     */
    private void StartExtractFrameProcess() {
        progressLayout.setVisibility(View.VISIBLE);
        File ExtractFramePathDi = new File(AppApplication.EXTRACT_FRAME_PATH);
        if (!ExtractFramePathDi.exists()) {
            ExtractFramePathDi.mkdirs();
        }
        // Find a folder name that is not taken yet: "title", "title(1)", "title(2)", ...
        int index = 0;
        File tmprecordDi = new File(ExtractFramePathDi, video.videotitle);
        while (tmprecordDi.exists()) {
            index++;
            tmprecordDi = new File(ExtractFramePathDi, video.videotitle + "(" + index + ")");
        }

        // This folder is always new because the loop above stopped at the first name that did not
        // exist.
        tmprecordDi.mkdir();
        savePath=tmprecordDi.getAbsolutePath();
        // "%03d" stays in the file name as a printf-style counter for the image sequence, so each
        // frame gets its own three-digit numbered file.
        File tmpafile = new File(tmprecordDi, "extract_frame" + "%03d" + ".jpg");
        String inputPath = video.videopath;
        String outpath = tmpafile.getAbsolutePath();
        int start=cutStart;
        // The end is turned into a length; for example a selection of 2000 to 7000 gives start
        // 2000 and duration 5000.
        int duration=cutEnd-cutStart;
        String[] command = VideoCommand.ExtractFrameCommand(inputPath, start, duration, outpath);
        execExtractFrameFFmpegBinary(command);
    }

    /**
     * Deletes depth first and returns false at the first child that cannot be deleted, which
     * leaves later children in place; if list returns null the children are skipped and only the
     * final delete is tried.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    private void execExtractFrameFFmpegBinary(final String[] command) {
        try {
            // The callback runs once per execution; success, cancel and any other return code each
            // hide the progress view.
            FFmpeg.executeAsync(command, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {

                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        // Closes the cancel prompt if the job finished while it was open.
                        if (runningDialog != null) {
                            if (runningDialog.isShowing()) {
                                runningDialog.dismiss();
                            }
                        }
                        progressLayout.setVisibility(View.GONE);
                        ShowSaveSuccessDialog(getResources().getString(R.string.save_succefully));
                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        // Cancelled: remove the partially written output folder
                        if (savePath!=null) {
                            File file=new File(savePath);
                            if (file.exists()) {
                                deleteDir(new File(savePath));
                            }
                        }
                        progressLayout.setVisibility(View.GONE);
                    } else {
                        progressLayout.setVisibility(View.GONE);
                        ShowFailDialog();
                    }
                }
            });
            // The log callback has an empty body, so FFmpeg log lines are taken in and not shown.
            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage logMessage) {

                }
            });
        } catch (Exception e) {
            // Reached only if starting the execution throws.
            ShowFailDialog();
        }

    }
    /**
     * Guarded by the null check, so a second call keeps the existing player; it requests transient
     * audio focus, builds the player, attaches the listener and view, and prepares the local file.
     */
    private void initializePlayer() {

        if (player == null) {
            mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            playerView = findViewById(R.id.player_view);
            playerView.requestFocus();
            trackSelector=new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
            player=ExoPlayerFactory.newSimpleInstance(this,new DefaultTrackSelector(),
                    new DefaultLoadControl());
            player.addListener(new Event_listener());
            playerView.setPlayer(player);
            player.setPlayWhenReady(shouldAutoPlay);
            player.prepare(new ExtractorMediaSource(Uri.fromFile(new File(video.videopath)), mediaDataSourceFactory,
                    new DefaultExtractorsFactory(), null, null));
            MediaExtractor extractor = new MediaExtractor();
            // An IOException from opening the file is only printed, and the extractor is released
            // either way.
            try {
                extractor.setDataSource(video.videopath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            extractor.release();

        }
    }
    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);

        }
    }

    /**
     * Stores the current play-when-ready flag, then nulls the player so the null checks elsewhere
     * skip it and initializePlayer could build a new one.
     */
    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }
    AudioManager.OnAudioFocusChangeListener audioFocusListener=new Audio_change_listener();
    /**
     * Pauses on a transient or permanent focus loss and remembers not to auto-play; a loss where
     * ducking is allowed is ignored.
     */
    class Audio_change_listener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int i) {
            if (i == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || i == AudioManager.AUDIOFOCUS_LOSS) {
                if (player!=null) {
                    player.setPlayWhenReady(false);
                    shouldAutoPlay = false;
                }
            }

        }
    }

    /**
     * Yes calls FFmpeg.cancel, deletes the given folder if it exists and closes the screen; no and
     * the close icon only dismiss.
     */
    public void ShowRunningDialog(String message, final File file) {
        runningDialog = new Dialog(this, R.style.NewDialog);
        runningDialog.setContentView(R.layout.permission_alert);
        runningDialog.setCanceledOnTouchOutside(false);
        Window window = runningDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView messagetext = runningDialog.findViewById(R.id.message_text);
        MyTextView ok = runningDialog.findViewById(R.id.ok_text);
        MyTextView cancelText = runningDialog.findViewById(R.id.cancel_text);
        ok.setText(getResources().getString(R.string.yes));
        cancelText.setText(getResources().getString(R.string.no));
        ImageView cancel_image=runningDialog.findViewById(R.id.cancel_image);
        cancel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runningDialog.dismiss();
            }
        });
        cancelText.setVisibility(View.VISIBLE);
        messagetext.setText(message);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runningDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                runningDialog.dismiss();
                FFmpeg.cancel();
                if (file != null) {
                    if (file.exists()) {
                        deleteDir(file);
                    }
                }
                finish();
            }
        });
        runningDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Any listed execution counts as running and triggers the prompt; a null or empty list
        // releases the player and leaves.
        List<FFmpegExecution>mffmpegList=FFmpeg.listExecutions();
        if (mffmpegList!=null) {
            if (mffmpegList.size()!=0) {
                // savePath is set before an execution is started, so a listed execution implies it
                // is already filled.
                ShowRunningDialog(getResources().getString(R.string.cancel_process_alert),new File(savePath));
            }
            else {
                releasePlayer();
                super.onBackPressed();
            }
        }
        else {
            releasePlayer();
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract_frame);
        if (AppApplication.isNetworkAvailable(ExtractFrameActivity.this)) {
            AppApplication.LoadFullScreenAdd(ExtractFrameActivity.this);
        }
        // Initialize must run before Onclick, because Onclick attaches listeners to the views
        // Initialize looks up.
        intentExtras=getIntent().getExtras();
        if (intentExtras!=null) {
            video=intentExtras.getParcelable("video");

        }
        Initialize();
        Onclick();
    }
    @Override
    protected void onDestroy() {
        // Releases the player, gives up audio focus and destroys the ad view before the activity
        // goes away.
        releasePlayer();
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(audioFocusListener);
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    @Override
    public void onPause() {
        // The player is only paused, not released, so it keeps its position; onResume does not
        // start playback again.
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
     * Used by the step buttons; it updates the labels, seeks the preview by the same rule as the
     * drag listener, then stores the new selection so a cut uses the stepped values.
     */
    public final void setMaxMinText(Number minValue1, Number maxValue1) {
        // A value that is not a boxed Long throws ClassCastException here, and that reaches the
        // caller.
        minValueText.setText(Utils.GetDuration(ExtractFrameActivity.this, ((long) minValue1) / 1000));
        maxValueText.setText(Utils.GetDuration(ExtractFrameActivity.this, ((long) maxValue1) / 1000));
        long minStartPoint = (long) rangeSeekbar.getSelectedMinValue();
        long maxStartPoint = (long) rangeSeekbar.getSelectedMaxValue();
        // The comparisons must run before the fields are overwritten below; otherwise they would
        // always match and no seek would happen.
        if (startPosition != minStartPoint) {
            player.seekTo(minStartPoint);
        }
        if (endPosition != 0 && endPosition != maxStartPoint) {
            player.seekTo(maxStartPoint);
        }
        startPosition = minValue1.intValue();
        endPosition = maxValue1.intValue();

    }
    /**
     * Only the player state callback acts; the other callbacks are empty.
     */
    class Event_listener implements Player.EventListener {
        @Override
        public void onLoadingChanged(boolean z) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException exoPlaybackException) {
        }

        @Override
        public void onRepeatModeChanged(int i) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Focus is requested again each time playback is wanted, which covers resuming after
            // a loss.
            if (playWhenReady) {
                mAudioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // Playback finished: rewind and stop
            if (playbackState == ExoPlayer.STATE_ENDED) {
                // At the end of the media the preview rewinds to 0, which is not the selection
                // start, and waits paused.
                player.seekTo(0);
                player.setPlayWhenReady(false);
            }
        }
    }
}
