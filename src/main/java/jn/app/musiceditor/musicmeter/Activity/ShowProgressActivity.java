/*
 * Runs one audio edit job with mobile-ffmpeg, shows its progress, then shows the finished file
 * with play and share actions. onCreate reads the intent extras for the mode named by "from_where"
 * into fields, then checkAppPermission starts the matching Start method, either at once or from
 * the interstitial ad listener. Each Start method picks an output file name that is not taken,
 * builds the FFmpeg arguments and hands them to an exec method. The exec methods run FFmpeg
 * asynchronously and, on success, fill the result views and register the file in MediaStore. The
 * shared fields outputPath, outputName and totalDuration must be set before an exec method runs,
 * because its callbacks and the progress callback read them later.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFmpegExecution;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Command;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Widget.CircularSeekBar;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

/**
 * The fields hold the state of a single job. Most are filled in onCreate or in a Start method and
 * are read later by the FFmpeg callbacks, the click handlers and the cancel dialog.
 */
public class ShowProgressActivity extends AppCompatActivity {
    ImageView backArrow;
    MyTextView titleText;
    MyTextView songNameText;
    MyTextView artistNameText;
    MyTextView songPathText;
    MyTextView durationText;
    MyTextView formatText;
    MyTextView progressCountText;
    MyTextView timeText;
    CircularSeekBar mixingSeekBar;
    LinearLayout progressLayout;
    LinearLayout songLayout;
    LinearLayout failLayout;
    RelativeLayout playLayout;
    RelativeLayout addLayout;
    RelativeLayout shareLayout;
    Bundle intentExtras;
    String fromWhere;
    String fileExtension;
    String outputName;
    String outputPath;
    String inputPath;
    ArrayList<Song> selectedSongs;
    private InterstitialAd interstitialAd;
    /**
     * Expected length of the output, in the same unit as the FFmpeg statistics time. It is divided
     * by 1000 to give seconds for display, and the progress callback uses it as the denominator of
     * the percentage.
     */
    float totalDuration;
    String fileName;
    /**
     * Start of the range that the omit mode removes, in the same unit as songDuration.
     */
    long minValue;
    /**
     * End of the range that the omit mode removes. Together with minValue it sets the length left
     * after the cut.
     */
    long maxValue;
    long songDuration;
    String songName;
    float pitch;
    float tempo;
    int sampleRate;
    String convertExtension;
    /**
     * The two temporary files written by the omit mode. They are kept in fields so that the cancel
     * dialog can delete them.
     */
    File firstPartFile;
    File secondPartFile;
    int bitrate;
    float firstVolume;
    float secondVolume;
    String audioType;
    AdView bannerAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the job runs. onBackPressed clears the flag only when no
        // FFmpeg execution is listed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Takes the interstitial reference before a new load is requested. Its loaded state is
        // checked further down.
        interstitialAd = AppApplication.Showfullscreenadd();
        setContentView(R.layout.activity_show_progress);
        if (AppApplication.isNetworkAvailable(this)) {
            AppApplication.LoadFullScreenAdd(this);
        }
        Initialize();
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            fromWhere = intentExtras.getString("from_where");
            // Each branch reads only the extras its own Start method needs. Fields belonging to
            // the other modes keep their defaults.
            if (fromWhere.equals("join_audio")) {
                selectedSongs = intentExtras.getParcelableArrayList("selected_song_list");
                fileExtension = intentExtras.getString("input_file_formate");
                fileName = intentExtras.getString("file_name");
                titleText.setText(getResources().getString(R.string.join_audio));
            } else if (fromWhere.equals("convert_audio")) {
                titleText.setText(getResources().getString(R.string.convert_audio));
                // The duration arrives as an int and is widened to float, so the progress division
                // and the display share one type.
                totalDuration = intentExtras.getInt("song_duration");
                convertExtension = intentExtras.getString("convert_extension_type");
                inputPath = intentExtras.getString("input_file_path");
                fileName = intentExtras.getString("file_name");
            } else if (fromWhere.equals("omit_audio")) {
                titleText.setText(getResources().getString(R.string.omit_audio));
                inputPath = intentExtras.getString("song_path");
                // The output keeps the extension of the input file.
                fileExtension = Utils.getFileExtension(inputPath);
                fileName = intentExtras.getString("file_name");
                minValue = intentExtras.getLong("min_value");
                maxValue = intentExtras.getLong("max_value");
                songDuration = intentExtras.getInt("song_duration");
                songName = intentExtras.getString("song_name");
                // The remaining length is the part before the cut plus the part after it. For
                // example, song 180000, min 30000, max 60000 gives 30000 + (180000 − 60000) =
                // 150000.
                totalDuration = minValue + (songDuration - maxValue);
            } else if (fromWhere.equals("bitrate_audio")) {
                titleText.setText(getResources().getString(R.string.bitrate_audio));
                inputPath = intentExtras.getString("input_file_path");
                fileName = intentExtras.getString("file_name");
                fileExtension = Utils.getFileExtension(inputPath);
                totalDuration = intentExtras.getInt("song_duration");
                bitrate = intentExtras.getInt("selected_bitrate");
            } else if (fromWhere.equals("speed_audio")) {
                titleText.setText(getResources().getString(R.string.speed_audio));
                inputPath = intentExtras.getString("input_file_path");
                fileName = intentExtras.getString("file_name");
                fileExtension = Utils.getFileExtension(inputPath);
                totalDuration = intentExtras.getInt("song_duration");
                tempo = intentExtras.getFloat("tempo");
                pitch = intentExtras.getFloat("pitch");
                // The input sample rate is read now, because StartSpeedProcess multiplies it by
                // pitch.
                sampleRate = getSampleRate();
            } else if (fromWhere.equals("reverse_audio")) {
                titleText.setText(getResources().getString(R.string.reverse_audio));
                inputPath = intentExtras.getString("input_file_path");
                fileName = intentExtras.getString("file_name");
                fileExtension = Utils.getFileExtension(inputPath);
                totalDuration = intentExtras.getInt("song_duration");
            } else if (fromWhere.equals("mix_audio")) {
                titleText.setText(getResources().getString(R.string.audio_mixer));
                selectedSongs = intentExtras.getParcelableArrayList("selected_song_list");
                // The mix output takes the extension of the first selected song.
                fileExtension = Utils.getFileExtension(selectedSongs.get(0).location);
                fileName = intentExtras.getString("file_name");
                firstVolume = intentExtras.getFloat("first_volume");
                secondVolume = intentExtras.getFloat("second_volume");
                audioType = intentExtras.getString("audio_type");
            }
        }
        // The job is started exactly once on each path. With a network connection and a loaded
        // interstitial, it waits for the ad listener to report a close or a failed load. In every
        // other case it starts immediately.
        if (AppApplication.isNetworkAvailable(ShowProgressActivity.this)) {
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            checkAppPermission();
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            checkAppPermission();
                            super.onAdFailedToLoad(i);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }
                    });
                } else {
                    checkAppPermission();
                }
            } else {
                checkAppPermission();
            }
        } else {
            checkAppPermission();
        }
        // The click handlers are attached after the job has been started or deferred. The play and
        // share handlers do nothing while outputPath is null.
        Onclick();
    }

    /**
     * Builds the concat arguments for the join mode. For two songs a and b writing to out, the
     * result is: -i a -i b -filter_complex "[0:0][1:0]concat=n=2:v=0:a=1 [a]" -map [a] -acodec
     * libmp3lame -preset ultrafast out. The method also adds each song's duration to totalDuration
     * without resetting it first.
     */
    private String[] BuildJoinCommand(ArrayList<Song> selectedSong, String music2) {
        List<String> audioPara = new ArrayList<>();
        StringBuilder filterPara = new StringBuilder();
        filterPara.append("-filter_complex,");
        // Stream 0 of each input i is added as the label [i:0], so the concat filter receives the
        // inputs in list order.
        for (int i = 0; i < selectedSong.size(); i++) {
            totalDuration = totalDuration + selectedSong.get(i).duration;
            audioPara.add("-i");
            audioPara.add(selectedSong.get(i).location);
            filterPara.append("[");
            filterPara.append(i);
            filterPara.append(":0");
            filterPara.append("]");
        }
        filterPara.append("concat=n=");
        filterPara.append(selectedSong.size());
        filterPara.append(":v=0:a=1 [a]");
        // The filter parts are joined with commas and then split, so each comma-separated piece
        // becomes one argument. The inputs are kept as separate arguments.
        String[] inputsCommand = audioPara.toArray(new String[0]);
        String[] filterCommand = filterPara.toString().split(",");
        String[] concateCommand = new String[]{
                "-map", "[a]", "-acodec", "libmp3lame", "-preset", "ultrafast", music2
        };

        // The three parts are copied back to back in the order inputs, filter, then map and codec
        // options.
        String[] mergedCommand = new String[inputsCommand.length + filterCommand.length + concateCommand.length];
        System.arraycopy(inputsCommand, 0, mergedCommand, 0, inputsCommand.length);
        System.arraycopy(filterCommand, 0, mergedCommand, inputsCommand.length, filterCommand.length);
        System.arraycopy(concateCommand, 0, mergedCommand, inputsCommand.length + filterCommand.length, concateCommand.length);
        return mergedCommand;
    }

    /**
     * First pass of the omit mode. The command writes the kept parts to file1 and file2. On
     * success the method picks the final output name in directory and starts the second pass,
     * which joins the two parts. Cancel or failure stops the chain before the second pass.
     */
    private void ExecuteOmitFirstPart(String[] command, File file1, File file2, File directory) {
        try {
            FFmpeg.executeAsync(command, new ExecuteCallback() {

                @Override
                public void apply(long executionId, int returnCode) {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        // The progress display is reset to zero so that the second pass shows its
                        // own progress from the start.
                        progressCountText.setText("0%");
                        mixingSeekBar.setProgress(0);
                        String baseFileName = fileName;
                        String fileNameType = "." + fileExtension;
                        outputName = baseFileName;
                        File file = new File(directory, baseFileName + fileNameType);
                        int i = 0;
                        // Adds a number to the name until it is free. For example, song.mp3
                        // exists, then song1.mp3, then song2.mp3 if song1 is taken. outputName
                        // follows the same number without the extension.
                        while (file.exists()) {
                            i++;
                            file = new File(directory, baseFileName + i + fileNameType);
                            outputName = baseFileName + i;
                        }
                        outputPath = file.getAbsolutePath();
                        String[] command = Command.OmitSecondCommand(file1.getAbsolutePath(), file2.getAbsolutePath(), file.getAbsolutePath());
                        execOmitFFmpegBinary(command, file1, file2);
                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        userCancelProcess();
                    } else {
                        ShowFailDialog();
                    }
                }
            });
            // Log lines go to a callback that does nothing with them.
            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage logMessage) {

                }
            });
        } catch (Exception e) {
            // If the job cannot be submitted, the failure layout is shown.
            ShowFailDialog();
        }
    }

    /**
     * Binds the views that the callbacks and handlers use. It must run before checkAppPermission,
     * because the FFmpeg callbacks write to these views.
     */
    private void Initialize() {
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        titleText = (MyTextView) findViewById(R.id.title);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        songLayout = (LinearLayout) findViewById(R.id.song_layout);
        mixingSeekBar = (CircularSeekBar) findViewById(R.id.seekbarMixing);
        songNameText = (MyTextView) findViewById(R.id.song_name);
        artistNameText = (MyTextView) findViewById(R.id.artist_name);
        songPathText = (MyTextView) findViewById(R.id.song_path);
        durationText = (MyTextView) findViewById(R.id.duration_text);
        formatText = (MyTextView) findViewById(R.id.formate_text);
        shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        playLayout = (RelativeLayout) findViewById(R.id.play_layout);
        progressCountText = (MyTextView) findViewById(R.id.ProgressCountTextView);
        timeText = (MyTextView) findViewById(R.id.time_text);
        failLayout = (LinearLayout) findViewById(R.id.fail_layout);
        LoadAdd();
    }

    /**
     * The banner container is shown only when a network is available and the application returns a
     * banner view.
     */
    private void LoadAdd() {
        addLayout = (RelativeLayout) findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(ShowProgressActivity.this)) {
            bannerAdView = AppApplication.GetSmartBannerView(ShowProgressActivity.this);
            if (bannerAdView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                addLayout.addView(bannerAdView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The callbacks are registered through static Config methods and refer to this activity's
        // views. They are cleared here so that no further statistics or log lines reach a
        // destroyed activity.
        Config.enableStatisticsCallback(null);
        Config.enableLogCallback(null);
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Re-enables the play button. The play handler dims it to 0.5 while it opens a player, and
        // that dimmed value blocks repeat taps.
        playLayout.setAlpha((float) 1);
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
        super.onResume();
    }

    /**
     * Opens PlayNowActivity for the output file. The argument is passed on as "from_where", and
     * the play handler sends "video" for m4a files and "audio" for others.
     */
    private void NextScreen(String cancel) {
        Intent intent = new Intent(ShowProgressActivity.this, PlayNowActivity.class);
        intent.putExtra("from_where", cancel);
        intent.putExtra("play_path", outputPath);
        startActivity(intent);
    }

    private void Onclick() {
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Sharing looks up the file's MediaStore id, so it depends on the row added by
                    // addToMediaStore after a successful run. Any exception is ignored.
                    if (outputPath != null) {
                        long songId = Utils.getSongIdFromMediaStore(ShowProgressActivity.this, outputPath);
                        Utils.shareTrack(ShowProgressActivity.this, songId);
                    }
                } catch (Exception e) {

                }
            }
        });

        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // An alpha of 0.5 serves as a busy flag, so a second tap is ignored until
                    // onResume restores the alpha or an exception resets it.
                    if (outputPath != null && playLayout.getAlpha() != 0.5) {

                        playLayout.setAlpha((float) 0.5);
                        String extension = Utils.getFileExtension(outputPath);
                        // FLAC files go to an external player through ACTION_VIEW. Before API 24 a
                        // file URI is used; from API 24 on, a FileProvider content URI is used
                        // together with a read grant.
                        if (extension.equals("flac")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri uri = Build.VERSION.SDK_INT < 24 ? Uri.fromFile(new File(outputPath)) :
                                    FileProvider.getUriForFile(ShowProgressActivity.this,
                                            "jn.app.musiceditor.musicmeter.provider",
                                            new File(outputPath));
                            intent.setDataAndType(uri, "audio/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        } else if (extension.equals("m4a")) {
                            NextScreen("video");
                        } else {
                            NextScreen("audio");
                        }
                    }
                } catch (Exception e) {
                    playLayout.setAlpha((float) 1);
                }
            }
        });
    }

    /**
     * Join mode. The output is always .mp3, which matches the libmp3lame encoder that
     * BuildJoinCommand selects.
     */
    private void StartProcess() {
        File outputDirectory = new File(AppApplication.JOIN_AUDIO_PATH);
        if (!outputDirectory.exists()) {
            outputDirectory.mkdirs();
        }

        String baseFileName = fileName;
        String fileNameType = ".mp3";
        outputName = baseFileName;
        File outputFile = new File(outputDirectory, baseFileName + fileNameType);
        int fileNo = 0;
        while (outputFile.exists()) {
            fileNo++;
            outputFile = new File(outputDirectory, baseFileName + fileNo + fileNameType);
            outputName = baseFileName + fileNo;
        }
        outputPath = outputFile.getAbsolutePath();
        // BuildJoinCommand sets totalDuration as a side effect. It must run before
        // execFFmpegBinary, whose success view and progress division read that value.
        String[] command = BuildJoinCommand(selectedSongs, outputFile.getAbsolutePath());
        execFFmpegBinary(command);
    }

    /**
     * Starts the job for fromWhere. If no mode matches, nothing runs.
     */
    private void checkAppPermission() {
        if (fromWhere.equals("join_audio")) {
            StartProcess();
        } else if (fromWhere.equals("convert_audio")) {
            StartConvertProcess();
        } else if (fromWhere.equals("omit_audio")) {
            StartomitProcess();
        } else if (fromWhere.equals("bitrate_audio")) {
            StartBitrateProcess();
        } else if (fromWhere.equals("speed_audio")) {
            StartSpeedProcess(totalDuration, sampleRate);
        } else if (fromWhere.equals("reverse_audio")) {
            StartReverseProcess();
        } else if (fromWhere.equals("mix_audio")) {
            // The mix mode uses only the first two selected songs, and their durations decide the
            // order. "short" sets the length to the shorter song, and any other type sets it to
            // the longer one. The matching song goes first with its own volume. For example, with
            // durations 90000 and 120000 and type "short", the total is 90000 and song 0 goes
            // first with firstVolume. With any other type the total is 120000 and song 1 goes
            // first with the volumes swapped. On a tie, song 0 wins.
            ArrayList<Integer> durationList = new ArrayList();
            for (int i = 0; i < selectedSongs.size(); i++) {
                durationList.add(selectedSongs.get(i).duration);
            }
            int maximum = Collections.max(durationList);
            int minimum = Collections.min(durationList);
            if (audioType.equals("short")) {
                totalDuration = minimum;
                if (selectedSongs.get(0).duration == minimum) {
                    StartMixAudioProcess(selectedSongs.get(0).location, selectedSongs.get(1).location, firstVolume, secondVolume, audioType);
                } else if (selectedSongs.get(1).duration == minimum) {
                    StartMixAudioProcess(selectedSongs.get(1).location, selectedSongs.get(0).location, secondVolume, firstVolume, audioType);
                }
            } else {
                totalDuration = maximum;
                if (selectedSongs.get(0).duration == maximum) {
                    StartMixAudioProcess(selectedSongs.get(0).location, selectedSongs.get(1).location, firstVolume, secondVolume, audioType);
                } else if (selectedSongs.get(1).duration == maximum) {
                    StartMixAudioProcess(selectedSongs.get(1).location, selectedSongs.get(0).location, secondVolume, firstVolume, audioType);
                }
            }
        }
    }

    /**
     * Stops FFmpeg, deletes any partial output at outputPath and replaces the progress layout with
     * the failure layout. The part files of the omit mode are not touched here.
     */
    private void ShowFailDialog() {
        FFmpeg.cancel();
        if (outputPath != null) {
            File tempFile = new File(outputPath);
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
        progressLayout.setVisibility(View.GONE);
        songLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shared runner for the join, convert, bitrate, mix and reverse modes. The result callback
     * reads outputName, outputPath and totalDuration as they are when it fires. calculateTime is
     * registered after the execution has been submitted, so progress is shown from the first
     * statistics that arrive.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            FFmpeg.executeAsync(command, new ExecuteCallback() {

                @Override
                public void apply(long executionId, int returnCode) {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        songNameText.setText(outputName);
                        songPathText.setText(outputPath);
                        // The cast applies before the division, so the division is integral. For
                        // example, 150000.7 becomes 150000, which gives 150 seconds.
                        durationText.setText(Utils.GetDuration(ShowProgressActivity.this, (long) totalDuration / 1000));
                        formatText.setText(Utils.getFileExtension(outputPath));
                        artistNameText.setText(getResources().getString(R.string.app_name));
                        // The file is registered before the result layout is shown, so the share
                        // lookup can find it.
                        addToMediaStore(outputPath, totalDuration);
                        progressLayout.setVisibility(View.GONE);
                        songLayout.setVisibility(View.VISIBLE);
                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        userCancelProcess();
                    } else {
                        ShowFailDialog();
                    }
                }
            });
            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage logMessage) {
                }
            });
            calculateTime();
        } catch (Exception e) {
            ShowFailDialog();
        }
    }

    /**
     * Convert mode. The output extension comes from the chosen target type, and totalDuration was
     * already set from the extras.
     */
    private void StartConvertProcess() {
        File outputDirectory = new File(AppApplication.CONVERT_AUDIO_PATH);
        if (!outputDirectory.exists()) {
            outputDirectory.mkdirs();
        }
        String baseFileName = fileName;
        String fileNameType = "." + convertExtension;
        outputName = baseFileName;
        File outputFile = new File(outputDirectory, baseFileName + fileNameType);
        int fileNo = 0;
        while (outputFile.exists()) {
            fileNo++;
            outputFile = new File(outputDirectory, baseFileName + fileNo + fileNameType);
            outputName = baseFileName + fileNo;
        }
        outputPath = outputFile.getAbsolutePath();
        String command[] = Command.GetConvertoAudioCommand(inputPath, outputPath);
        execFFmpegBinary(command);
    }

    /**
     * Bitrate mode. The input extension is kept and the selected bitrate goes into the command.
     */
    private void StartBitrateProcess() {
        File outputDirectory = new File(AppApplication.BITRATE_AUDIO_PATH);
        if (!outputDirectory.exists()) {
            outputDirectory.mkdirs();
        }
        String baseFileName = fileName;
        String fileNameType = "." + fileExtension;
        outputName = baseFileName;
        File outputFile = new File(outputDirectory, baseFileName + fileNameType);
        int fileNo = 0;
        while (outputFile.exists()) {
            fileNo++;
            outputFile = new File(outputDirectory, baseFileName + fileNo + fileNameType);
            outputName = baseFileName + fileNo;
        }
        outputPath = outputFile.getAbsolutePath();
        String command[] = Command.BitrateProcessCommand(inputPath, bitrate, outputFile.getAbsolutePath());
        execFFmpegBinary(command);
    }

    /**
     * Mix mode. The parameters hide the fields of the same names. inputPath1 is the song whose
     * duration checkAppPermission stored in totalDuration, and the command also receives that
     * total.
     */
    private void StartMixAudioProcess(String inputPath1, String inputPath2, float firstVolume,
                                      float secondVolume, String audioType) {
        File outputDirectory = new File(AppApplication.MIX_AUDIO_PATH);
        if (!outputDirectory.exists()) {
            outputDirectory.mkdirs();
        }
        String baseFileName = fileName;
        String fileNameType = "." + fileExtension;
        outputName = baseFileName;
        File outputFile = new File(outputDirectory, baseFileName + fileNameType);
        int fileNo = 0;
        while (outputFile.exists()) {
            fileNo++;
            outputFile = new File(outputDirectory, baseFileName + fileNo + fileNameType);
            outputName = baseFileName + fileNo;
        }
        outputPath = outputFile.getAbsolutePath();
        String command[] = Command.MixAudioProcessCommand(inputPath1, inputPath2, firstVolume,
                secondVolume, audioType, totalDuration, outputFile.getAbsolutePath());
        execFFmpegBinary(command);
    }

    /**
     * Speed mode. The output is always .mp3. The expected length is scaled down by tempo times
     * pitch. For example, 120000 with tempo 1.5 and pitch 1 gives 80000, and with tempo 1 and
     * pitch 2 it gives 60000.
     */
    private void StartSpeedProcess(float duration, int sampleRate) {
        File outputDirectory = new File(AppApplication.SPEED_AUDIO_PATH);
        if (!outputDirectory.exists()) {
            outputDirectory.mkdirs();
        }
        String baseFileName = fileName;
        String fileNameType = ".mp3";
        outputName = baseFileName;
        File outputFile = new File(outputDirectory, baseFileName + fileNameType);
        int fileNo = 0;
        while (outputFile.exists()) {
            fileNo++;
            outputFile = new File(outputDirectory, baseFileName + fileNo + fileNameType);
            outputName = baseFileName + fileNo;
        }
        outputPath = outputFile.getAbsolutePath();
        // The target rate passed to the command is the input rate scaled by pitch. For example,
        // 44100 × 1.25 = 55125.
        String command[] = Command.SpeedProcessCommand(inputPath, tempo, pitch * sampleRate, outputFile.getAbsolutePath());
        execSpeedFFmpegBinary(command, duration / (tempo * pitch));
    }

    /**
     * Reverse mode. The input extension is kept, and the length is unchanged from the extras.
     */
    private void StartReverseProcess() {
        File outputDirectory = new File(AppApplication.REVERSE_AUDIO_PATH);
        if (!outputDirectory.exists()) {
            outputDirectory.mkdirs();
        }
        String baseFileName = fileName;
        String fileNameType = "." + fileExtension;
        outputName = baseFileName;
        File outputFile = new File(outputDirectory, baseFileName + fileNameType);
        int fileNo = 0;
        while (outputFile.exists()) {
            fileNo++;
            outputFile = new File(outputDirectory, baseFileName + fileNo + fileNameType);
            outputName = baseFileName + fileNo;
        }
        outputPath = outputFile.getAbsolutePath();
        String command[] = Command.ReverseProcessCommand(inputPath, outputFile.getAbsolutePath());
        execFFmpegBinary(command);
    }

    /**
     * Same flow as execFFmpegBinary, but the adjusted duration replaces totalDuration. The
     * display, the MediaStore row and the progress percentage then all use the new length.
     */
    private void execSpeedFFmpegBinary(final String[] command, final float duration) {
        try {
            FFmpeg.executeAsync(command, new ExecuteCallback() {

                @Override
                public void apply(long executionId, int returnCode) {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        songNameText.setText(outputName);
                        songPathText.setText(outputPath);
                        durationText.setText(Utils.GetDuration(ShowProgressActivity.this, (long) duration / 1000));
                        formatText.setText(Utils.getFileExtension(outputPath));
                        artistNameText.setText(getResources().getString(R.string.app_name));
                        addToMediaStore(outputPath, duration);
                        progressLayout.setVisibility(View.GONE);
                        songLayout.setVisibility(View.VISIBLE);
                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        userCancelProcess();
                    } else {
                        ShowFailDialog();
                    }
                }
            });
            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage logMessage) {
                }
            });
            // Set before calculateTime, so each percentage is measured against the adjusted length
            // rather than the length of the input.
            totalDuration = duration;
            calculateTime();
        } catch (Exception e) {
            ShowFailDialog();
        }
    }

    /**
     * Second pass of the omit mode, which joins file1 and file2 into outputPath. The part files
     * are deleted here only on success. Otherwise the cancel dialog removes them through the
     * firstPartFile and secondPartFile fields.
     */
    private void execOmitFFmpegBinary(final String[] command, final File file1, final File file2) {
        try {
            FFmpeg.executeAsync(command, new ExecuteCallback() {

                @Override
                public void apply(long executionId, int returnCode) {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        songNameText.setText(outputName);
                        songPathText.setText(outputPath);
                        durationText.setText(Utils.GetDuration(ShowProgressActivity.this, (long) totalDuration / 1000));
                        formatText.setText(Utils.getFileExtension(outputPath));
                        artistNameText.setText(getResources().getString(R.string.app_name));
                        addToMediaStore(outputPath, totalDuration);
                        progressLayout.setVisibility(View.GONE);
                        songLayout.setVisibility(View.VISIBLE);
                        if (file1.exists()) {
                            file1.delete();
                        }
                        if (file2.exists()) {
                            file2.delete();
                        }
                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        userCancelProcess();
                    } else {
                        ShowFailDialog();
                    }
                }
            });
            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage logMessage) {
                }
            });
            calculateTime();
        } catch (Exception e) {
            ShowFailDialog();
        }
    }

    /**
     * Omit mode. It creates two temporary part names from songName followed by "1" and "2". For
     * example, if track1.mp3 exists, the first part becomes track11.mp3. The part files are stored
     * in fields before the first pass starts, so that a cancel at any point can find them.
     */
    private void StartomitProcess() {
        File outputDirectory = new File(AppApplication.OMIT_AUDIO_PATH);
        if (!outputDirectory.exists()) {
            outputDirectory.mkdirs();
        }
        String baseFileName1 = songName + "1";
        String baseFileName2 = songName + "2";
        String fileNameType = "." + fileExtension;
        String inputPath1 = inputPath;
        File outputFile1 = new File(outputDirectory, baseFileName1 + fileNameType);
        File outputFile2 = new File(outputDirectory, baseFileName2 + fileNameType);
        // one counter is shared by both temporary part files
        int fileNo = 0;
        while (outputFile1.exists()) {
            fileNo++;
            outputFile1 = new File(outputDirectory, baseFileName1 + fileNo + fileNameType);
        }
        while (outputFile2.exists()) {
            fileNo++;
            outputFile2 = new File(outputDirectory, baseFileName2 + fileNo + fileNameType);
        }
        firstPartFile = outputFile1;
        secondPartFile = outputFile2;
        // The first command receives both cut bounds and both part paths. The final output name is
        // chosen only after this pass succeeds.
        String[] command1 = Command.OmitFirstProcessCommand(minValue, maxValue, inputPath1, outputFile1.getAbsolutePath(), outputFile2.getAbsolutePath());
        ExecuteOmitFirstPart(command1, outputFile1, outputFile2, outputDirectory);
    }

    /**
     * Registers the statistics callback that drives the progress display. The percentage is
     * elapsed time × 100 divided by the integer part of totalDuration. For example, 45000 × 100 /
     * 150000 = 30%, and the clock shows 0:00:45. Values above 100 are ignored. A totalDuration
     * below 1 makes the division throw, and the catch logs the error and skips the update.
     */
    private void calculateTime() {
        Config.enableStatisticsCallback(new StatisticsCallback() {
            public void apply(final Statistics newStatistics) {
                int time = newStatistics.getTime();
                long second;
                if (time > 0) {
                    int progress = time * 100;
                    try {
                        final int percent = progress / (int) totalDuration;
                        if (percent <= 100) {
                            second = time / 1000;
                            final long hours = second / 3600;
                            final long minutes = (second % 3600) / 60;
                            final int seconds = (int) (second % 60);
                            final String timeformat = String.format(getResources().getString(R.string.durationformatprogress), hours, minutes, seconds);
                            // Statistics arrive through the callback, and the view changes are
                            // posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mixingSeekBar.setProgress(percent);
                                    progressCountText.setText(percent + "%");
                                    timeText.setText(timeformat + "/" + Utils.GetDuration_process(ShowProgressActivity.this, (long) (totalDuration / 1000)));
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Reads the sample rate of track 0 of inputPath. It falls back to 44100 if the source cannot
     * be opened or the key cannot be read, because the exception is caught and the default is
     * kept. The extractor is released in every case.
     */
    private int getSampleRate() {
        int sampleRate = 44100;
        MediaExtractor format = new MediaExtractor();
        try {
            format.setDataSource(inputPath);
            MediaFormat inputFormat = format.getTrackFormat(0);
            if (inputFormat != null) {
                sampleRate = inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            format.release();
        }
        return sampleRate;
    }

    /**
     * Confirmation dialog shown on back press while FFmpeg is busy. The close icon and "no" only
     * dismiss it. "Yes" cancels FFmpeg, deletes the omit part files and the given file, and then
     * finishes the activity.
     */
    public void ShowRunningDialog(String message, final File file) {
        final Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        MyTextView messageText = (MyTextView) dialog.findViewById(R.id.message_text);
        MyTextView okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        MyTextView cancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        okText.setText(getResources().getString(R.string.yes));
        cancelText.setText(getResources().getString(R.string.no));
        cancelText.setVisibility(View.VISIBLE);
        messageText.setText(message);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FFmpeg.cancel();
                if (firstPartFile != null && firstPartFile.exists()) {
                    firstPartFile.delete();
                }
                if (secondPartFile != null && secondPartFile.exists()) {
                    secondPartFile.delete();
                }
                if (file != null && file.exists()) {
                    file.delete();
                }
                ShowProgressActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Inserts a row for the new file into the external audio table and then asks the media scanner
     * to scan the path. The title is outputName, and the date is in seconds since the epoch. The
     * MIME type comes from the file extension and falls back to audio/mpeg when no mapping exists.
     */
    protected void addToMediaStore(String path, final float duration) {
        final ContentValues values = new ContentValues();
        final long current = System.currentTimeMillis();
        values.put(MediaStore.Audio.AudioColumns.TITLE, outputName);
        values.put(MediaStore.Audio.AudioColumns.DATE_ADDED, (int) (current / 1000));
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Utils.getFileExtension(path));
        values.put(MediaStore.Audio.AudioColumns.MIME_TYPE, mimeType != null ? mimeType : "audio/mpeg");
        values.put(MediaStore.Audio.AudioColumns.DATA, path);
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);
        values.put(MediaStore.Audio.AudioColumns.ARTIST, getResources().getString(R.string.app_name));
        values.put(MediaStore.Audio.AudioColumns.ALBUM, getResources().getString(R.string.app_name));
        // The duration is stored as given, in the same unit as totalDuration.
        values.put(MediaStore.Audio.AudioColumns.DURATION, duration);
        getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    /**
     * If FFmpeg lists any execution, the user is asked to confirm the cancel before leaving.
     * Otherwise, or if the lookup throws, the keep-screen-on flag is cleared and the normal back
     * navigation runs.
     */
    @Override
    public void onBackPressed() {
        try {
            List<FFmpegExecution> list = FFmpeg.listExecutions();
            if (list == null || list.size() == 0) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                super.onBackPressed();
            } else {
                // The current outputPath is passed so that the dialog can delete the partial
                // output together with the omit part files.
                ShowRunningDialog(getResources().getString(R.string.cancel_process_alert), outputPath != null ? new File(outputPath) : null);
            }
        } catch (Exception e) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onBackPressed();
        }
    }

    /**
     * Runs when an execution returns the cancel code. It stops FFmpeg and deletes the partial
     * output at outputPath, leaves the layouts unchanged and ignores any exception.
     */
    public void userCancelProcess() {
        try {
            FFmpeg.cancel();
            if (outputPath != null) {
                File tempFile = new File(outputPath);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }
        } catch (Exception e) {
        }
    }
}
