/*
 * Turns an input video into a boomerang clip by running four FFmpeg commands in a chain. The steps
 * write, in order, the mute, reverse, join and speed outputs, and the speed output becomes the
 * final file. Each step is started from the previous step's success callback in execFFmpegBinary.
 * The output paths live in fields shared by the step methods, the failure and cancel handlers and
 * the back-press dialog, so each handler can delete whatever has been written so far. When step 4
 * succeeds, the intermediates are deleted, the result is shown with play and share actions, and
 * the file is added to MediaStore.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFmpegExecution;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.List;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Utility.VideoCommand;
import jn.app.musiceditor.musicmeter.Widget.CircularSeekBar;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class BoomerangProgressActivity extends AppCompatActivity {

    Bundle extras;
    AdView adView;
    MyTextView titleText, songNameText, artistNameText,
            songPathText, durationText, formatText, warningText, timeText;
    String inputPath, playPath, fileName, fileExtension,
            speedPath, mutePath, reversePath, joinPath, songName;
    RelativeLayout playLayout, shareLayout, addLayout;
    LinearLayout progressLayout, songLayout, failLayout;
    ProgressBar progressBar;
    float videoDuration;
    ImageView backArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the FFmpeg chain runs; onBackPressed clears the flag only when
        // no execution is listed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppApplication.Showfullscreenadd();
        setContentView(R.layout.activity_show_progress);
        Initialize();

        if (AppApplication.isNetworkAvailable(this)) {
            AppApplication.LoadFullScreenAdd(this);
        }
        extras = getIntent().getExtras();

        // Without extras no step starts, and playPath stays null, so the play and share taps do
        // nothing.
        if (extras != null) {

            progressBar.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            warningText.setVisibility(View.VISIBLE);
            titleText.setText(getResources().getString(R.string.boomrang));
            inputPath = extras.getString("input_file_path");
            fileName = extras.getString("file_name");
            // This extension is reused for every intermediate and final file name, so all four
            // outputs share the input's container type.
            fileExtension = Utils.getFileExtension(inputPath);
            // Read as an int and widened to float, because AddVideoToLibrary takes a float; a
            // missing key yields 0.
            videoDuration = extras.getInt("video_duration");
            // Only step 1 is started here; steps 2 to 4 are started by the FFmpeg callback once
            // the previous step succeeds.
            StartBoomerangMuteProcess();
        }
        Onclick();
    }


    private void Initialize() {
        backArrow = findViewById(R.id.back_arrow);
        titleText = findViewById(R.id.title);
        progressLayout = findViewById(R.id.progress_layout);
        songLayout = findViewById(R.id.song_layout);
        CircularSeekBar seekBarMixing = findViewById(R.id.seekbarMixing);
        songNameText = findViewById(R.id.song_name);
        artistNameText = findViewById(R.id.artist_name);
        songPathText = findViewById(R.id.song_path);
        durationText = findViewById(R.id.duration_text);
        formatText = findViewById(R.id.formate_text);
        shareLayout = findViewById(R.id.share_layout);
        playLayout = findViewById(R.id.play_layout);
        MyTextView progressCountText = findViewById(R.id.ProgressCountTextView);
        timeText = findViewById(R.id.time_text);
        timeText.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressbar);
        warningText = findViewById(R.id.warningtext);
        failLayout = findViewById(R.id.fail_layout);
        LoadAdd();
    }

    /**
     * The banner is attached only when the network is available and the helper returns a view;
     * otherwise adView stays null, which the lifecycle methods check before using it.
     */
    private void LoadAdd() {
        addLayout = findViewById(R.id.addlayout);

        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);

            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(adView);
            }
        }
    }

    /**
     * Hands the final output path to the player screen; playPath is set when step 4 starts.
     */
    private void NextScreen(String from_where) {
        Intent intent = new Intent(this, PlayNowActivity.class);
        intent.putExtra("from_where", from_where);
        intent.putExtra("play_path", playPath);
        startActivity(intent);
    }

    private void Onclick() {
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (playPath != null) {

                        // Alpha 0.5 marks that the player was already launched, so repeated taps
                        // are ignored. The float 0.5f compares equal to the double 0.5 because
                        // both represent it exactly. onResume sets alpha back to 1 so play works
                        // again after returning.
                        if (playLayout.getAlpha() != 0.5) {
                            playLayout.setAlpha(0.5f);
                            NextScreen("video");
                        }
                    }
                } catch (Exception e) {
                    // If launching throws, the button is restored so it isn't left dimmed and
                    // disabled.
                    playLayout.setAlpha(1f);
                }
            }
        });


        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // playPath stays null until step 4 starts, so share is a no-op before then.
                    if (playPath != null) {
                        Utils.shareVideoTrack(BoomerangProgressActivity.this, playPath);
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Cancels FFmpeg and removes the output file of the failing step, together with the
     * intermediate files written by earlier, successful steps.
     */
    private void ShowFailDialog(int step) {

        // Stops any running asynchronous FFmpeg execution before its output files are removed.
        FFmpeg.cancel();


        // Step numbers match execFFmpegBinary: 1 writes mutePath, 2 reversePath, 3 joinPath and 4
        // playPath, the final file.
        if (step == 1) {

            if (mutePath != null) {
                File file = new File(mutePath);
                if (file.exists()) {
                    file.delete();
                }
            }

        } else if (step == 2) {

            if (reversePath != null) {
                File file = new File(reversePath);
                if (file.exists()) {
                    file.delete();
                }
            }

        } else if (step == 3) {

            if (joinPath != null) {
                File file = new File(joinPath);
                if (file.exists()) {
                    file.delete();
                }
            }

        } else if (step == 4) {

            if (playPath != null) {
                File file = new File(playPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }


        // File.delete returns false for a missing file or a path that was never created, so no
        // existence check is needed here.
        for (String path : new String[]{mutePath, reversePath, joinPath}) {
            if (path != null) {
                new File(path).delete();
            }
        }

        // Replaces the progress views with the failure layout; the result views stay hidden.
        progressLayout.setVisibility(View.GONE);
        songLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        warningText.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Probes for a free name in the boomerang directory. For example, if boomerang_mute_video.mp4
     * and boomerang_mute_video1.mp4 exist, the loop stops at boomerang_mute_video2.mp4. The same
     * probing is repeated in each step method.
     */
    private void StartBoomerangMuteProcess() {

        File dir = new File(AppApplication.BOOMERANG_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String extension = "." + fileExtension;
        File file = new File(dir, "boomerang_mute_video" + extension);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, "boomerang_mute_video" + i + extension);
        }

        mutePath = file.getAbsolutePath();
        // Step 1 is the only step that reads the original input; each later step reads earlier
        // outputs.
        execFFmpegBinary(VideoCommand.BoomerangVideoCommand(inputPath, mutePath), 1);
    }


    private void StartBoomerangReverseProcess() {

        File dir = new File(AppApplication.BOOMERANG_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String extension = "." + fileExtension;
        File file = new File(dir, "boomerang_reverse_video" + extension);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, "boomerang_reverse_video" + i + extension);
        }

        reversePath = file.getAbsolutePath();
        // Reads step 1's output, so mutePath must already be set and written.
        execFFmpegBinary(VideoCommand.BoomerangReverseCommand(mutePath, reversePath), 2);
    }


    private void StartboomerangJoinProcess() {

        File dir = new File(AppApplication.BOOMERANG_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String extension = "." + fileExtension;
        File file = new File(dir, "boomerang_join_video" + extension);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, "boomerang_join_video" + i + extension);
        }

        joinPath = file.getAbsolutePath();
        // Combines the step 1 and step 2 outputs into a single file.
        execFFmpegBinary(VideoCommand.BooerangJoinCommand(mutePath, reversePath, joinPath), 3);
    }


    private void StartBoomerangSpeedProcess() {

        File dir = new File(AppApplication.BOOMERANG_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String extension = "." + fileExtension;
        // songName follows the probed name so the displayed title and the MediaStore title match
        // the file. For example, with fileName "clip" and clip.mp4 taken, the file becomes
        // clip1.mp4 and songName becomes "clip1".
        songName = fileName;

        File file = new File(dir, songName + extension);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(dir, fileName + i + extension);
            songName = fileName + i;
        }

        speedPath = file.getAbsolutePath();
        // playPath is assigned before the command runs, so a cancel or failure in step 4 can
        // delete the partial final file.
        playPath = speedPath;
        execFFmpegBinary(VideoCommand.BoomerangSpeedCommand(joinPath, speedPath), 4);
    }


    /**
     * Runs a command asynchronously, and step tells the callback which stage just finished.
     * Success advances to the next step, the cancel return code goes to userCancelProcess, and any
     * other code goes to ShowFailDialog.
     */
    private void execFFmpegBinary(final String[] command, final int step) {
        try {
            FFmpeg.executeAsync(command, new ExecuteCallback() {
                @Override
                public void apply(long l, int rc) {
                    if (rc == Config.RETURN_CODE_SUCCESS) {

                        if (step == 1) {
                            StartBoomerangReverseProcess();
                        } else if (step == 2) {
                            StartboomerangJoinProcess();
                        } else if (step == 3) {
                            StartBoomerangSpeedProcess();
                        } else if (step == 4) {

                            // After the final step, only the speed output remains; all three
                            // intermediates are deleted.
                            if(mutePath != null)
                            {
                                File file = new File(mutePath);
                                if(file.exists())
                                {
                                    file.delete();
                                }
                            }

                            if(reversePath != null)
                            {
                                File file = new File(reversePath);
                                if(file.exists())
                                {
                                    file.delete();
                                }
                            }

                            if(joinPath != null)
                            {
                                File file = new File(joinPath);
                                if(file.exists())
                                {
                                    file.delete();
                                }
                            }

                            songNameText.setText(songName);
                            songPathText.setText(playPath);
                            durationText.setVisibility(View.GONE);
                            formatText.setText(Utils.getFileExtension(playPath));
                            artistNameText.setText(getResources().getString(R.string.app_name));

                            // Registers the final file before the result layout is shown.
                            AddVideoToLibrary(playPath, videoDuration);
                            progressLayout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            warningText.setVisibility(View.GONE);
                            songLayout.setVisibility(View.VISIBLE);
                        }

                    } else if (rc == Config.RETURN_CODE_CANCEL) {
                        userCancelProcess(step);
                    } else {
                        ShowFailDialog(step);
                    }
                }
            });
        } catch (Exception e) {
            // A synchronous exception from executeAsync is treated as a failure of this step.
            ShowFailDialog(step);
        }
    }

    /**
     * Deletes only the output of the step that was cancelled and leaves the layout unchanged. The
     * confirm handler in ShowRunningDialog deletes the intermediates itself before finishing.
     */
    private void userCancelProcess(int step) {

        if (step == 1) {

            if (mutePath != null) {
                File file = new File(mutePath);
                if (file.exists()) {
                    file.delete();
                }
            }

        } else if (step == 2) {

            if (reversePath != null) {
                File file = new File(reversePath);
                if (file.exists()) {
                    file.delete();
                }
            }

        } else if (step == 3) {

            if (joinPath != null) {
                File file = new File(joinPath);
                if (file.exists()) {
                    file.delete();
                }
            }

        } else if (step == 4) {

            if (playPath != null) {
                File file = new File(playPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }


    /**
     * Asks whether to abandon the processing. "Yes" cancels FFmpeg, deletes the intermediates and
     * closes the activity. "No" and the cross only dismiss the dialog, and processing continues.
     */
    public void ShowRunningDialog(String message) {


        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        // Touching outside the dialog does not close it, so one of the three controls must be
        // used.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView messageText = dialog.findViewById(R.id.message_text);
        TextView okText = dialog.findViewById(R.id.ok_text);
        TextView cancelText = dialog.findViewById(R.id.cancel_text);

        okText.setText(getResources().getString(R.string.yes));
        cancelText.setText(getResources().getString(R.string.no));
        ImageView crossImg = dialog.findViewById(R.id.cancel_image);
        crossImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cancelText.setVisibility(View.VISIBLE);
        messageText.setText(message);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancelling makes the callback see the cancel return code and route it to
                // userCancelProcess, which handles the current step's own output, including the
                // final file in step 4.
                FFmpeg.cancel();

                if(mutePath != null)
                {
                    File file = new File(mutePath);
                    if(file.exists())
                    {
                        file.delete();
                    }
                }

                if(reversePath != null)
                {
                    File file = new File(reversePath);
                    if(file.exists())
                    {
                        file.delete();
                    }
                }

                if(joinPath != null)
                {
                    File file = new File(joinPath);
                    if(file.exists())
                    {
                        file.delete();
                    }
                }

                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // A non-empty list means an asynchronous command is still running, so leaving needs
        // confirmation.
        List<FFmpegExecution> executions = FFmpeg.listExecutions();

        if ((executions != null) && (executions.size() != 0)) {
            ShowRunningDialog(getResources().getString(R.string.cancel_process_alert));
        } else {
            // Nothing is running, so the keep-screen-on flag from onCreate is cleared before the
            // activity leaves.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onBackPressed();
        }
    }

    /**
     * DATE_ADDED is stored in seconds; for example, 12,345 ms divided by 1000 gives 12. The MIME
     * type is fixed to video/mp4 whatever the extension, and the duration is the value passed in
     * with the intent.
     */
    private void AddVideoToLibrary(String path, float duration) {
        ContentValues values = new ContentValues();
        long current = System.currentTimeMillis();
        values.put(MediaStore.Video.Media.TITLE, songName);
        values.put(MediaStore.Video.Media.DATE_ADDED, (int) (current / 1000));
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DURATION, duration);
        getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // Announces the file's Uri to the media scanner.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resets the alpha marker set by the play tap so the player can be opened again after
        // returning.
        playLayout.setAlpha(1f);
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

}
