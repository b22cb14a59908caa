/*
 * Runs one FFmpeg filter job on a video or an image and shows its progress and result on one
 * screen. onCreate reads from_where and effect_name from the intent and matches effect_name
 * against keys resolved by AppApplication.getvalue. It copies the input path, base name, duration
 * and any effect parameters into fields, then calls one Start…Process method for video or
 * ApplyEffect for an image. Each start path fixes outputPath and outputName before FFmpeg runs.
 * The completion callbacks, play and share handlers, back-press dialog and failure cleanup all
 * read those two fields.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.List;
import java.util.Locale;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Command;
import jn.app.musiceditor.musicmeter.Utility.EffectCommand;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Utility.VideoCommand;
import jn.app.musiceditor.musicmeter.Widget.CircularSeekBar;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

/**
 * Keeps no FFmpeg execution id of its own: cancelling and the back-press check go through the
 * static FFmpeg methods. The Config callbacks registered here are also static, so onDestroy has to
 * clear them.
 */
public class EffectProgressActivity extends AppCompatActivity {
    /**
     * Views bound in Initialize. songLayout is the result card shown on success, failLayout
     * replaces the progress views on failure, and progressCountText and timeText are written by
     * the statistics callback.
     */
    MyTextView titleText, songNameText, artistNameText, songPathText, durationText,
            formatText, progressCountText, timeText;
    ImageView backArrow, playImage;
    LinearLayout progressLayout, songLayout, failLayout;
    /**
     * playLayout doubles as a tap guard through its alpha. shareLayout dispatches on fromWhere.
     * adLayout receives the banner built in LoadAdd.
     */
    RelativeLayout playLayout, adLayout, shareLayout;
    /**
     * Circular progress for video jobs, fed a 0–100 percentage from calculateTime.
     */
    CircularSeekBar seekBar;
    /**
     * Indeterminate bar shown only in image mode, where no statistics drive the circular seek bar.
     */
    ProgressBar progressBar;
    MyTextView warningText;
    AdView adView;
    /**
     * Intent extras kept from onCreate; null when the activity is started without extras, in which
     * case no job starts.
     */
    Bundle extras;

    /**
     * inputPath is the source file handed to every command builder. effectName is the key compared
     * against AppApplication.getvalue results to choose the effect.
     */
    String inputPath, effectName;
    /**
     * Source length in milliseconds, read from an int extra. It is the divisor for the progress
     * percentage and the value written to MediaStore, and it stays 0 when the extra is missing.
     */
    float videoDuration;
    /**
     * Absolute path of the file FFmpeg writes. It is null until a start method runs, and play,
     * share and every delete-on-failure path skip their work while it is null.
     */
    String outputPath;
    /**
     * fileName is the base name requested by the caller. outputName is the base actually used,
     * which for video may carry a numeric suffix, and it becomes the MediaStore title and the
     * card's name.
     */
    String fileName, outputName;

    /**
     * Either "video_effect" or "image_effect". It selects the onCreate branch, the play target and
     * the share helper.
     */
    String fromWhere;
    /**
     * Image-only parameters: onCreate copies them from extras for the matching image effects and
     * ApplyEffect reads them, while video effects receive the same values as method arguments.
     * vignetteAmount starts at 25 so an image vignette has a strength even if the extra is absent.
     */
    int blurAmount = 0;
    int vignetteAmount = 25;
    int noiseAmount = 0;
    int cannyProgress1 = 0;
    int cannyProgress2 = 0;
    int frameWidth = 0;
    /**
     * A frameColor of 0 is treated as "no choice" and replaced by colorPrimary when the frame
     * filter text is built.
     */
    int frameColor = 0;

    /**
     * Binds every view field, so it must run after setContentView and before any job starts, since
     * the completion and statistics callbacks write to these views.
     */
    private void Initialize() {
        playImage = findViewById(R.id.play_image);
        backArrow = findViewById(R.id.back_arrow);
        titleText = findViewById(R.id.title);
        progressLayout = findViewById(R.id.progress_layout);
        songLayout = findViewById(R.id.song_layout);
        seekBar = findViewById(R.id.seekbarMixing);
        songNameText = findViewById(R.id.song_name);
        artistNameText = findViewById(R.id.artist_name);
        songPathText = findViewById(R.id.song_path);
        durationText = findViewById(R.id.duration_text);
        formatText = findViewById(R.id.formate_text);
        shareLayout = findViewById(R.id.share_layout);
        playLayout = findViewById(R.id.play_layout);
        progressCountText = findViewById(R.id.ProgressCountTextView);
        timeText = findViewById(R.id.time_text);
        progressBar = findViewById(R.id.progressbar);
        warningText = findViewById(R.id.warningtext);
        failLayout = findViewById(R.id.fail_layout);

        // The banner is requested while the layout is being bound, before any FFmpeg work begins.
        LoadAdd();
    }

    /**
     * Adds a banner only when the network check passes and AppApplication returns a view.
     * Otherwise the add_linear container keeps its layout visibility and adView stays null, which
     * the lifecycle methods test before use.
     */
    private void LoadAdd() {
        adLayout = findViewById(R.id.addlayout);

        if (AppApplication.isNetworkAvailable(EffectProgressActivity.this)) {
            adView = AppApplication.GetSmartBannerView(EffectProgressActivity.this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);

                adLayout.addView(adView);
            }
        }

    }

    /**
     * Opens the finished file. isVideo "image" goes to PlayGIFActivity and "video" to a video
     * player, and any other value does nothing.
     */
    private void NextScreen(String isVideo, String fromWhere) {
        if (isVideo.equals("image")) {
            Intent intent = new Intent(this, PlayGIFActivity.class);
            intent.putExtra("play_path", outputPath);
            intent.putExtra("from_where", fromWhere);
            startActivity(intent);
        } else if (isVideo.equals("video")) {
            // avi and flv outputs are handed to an external player through ACTION_VIEW, and every
            // other extension opens in PlayNowActivity. The comparison is exact and
            // case-sensitive, so "AVI" takes the in-app path.
            String fileExtn = Utils.getFileExtension(outputPath);
            if (fileExtn.equals("avi") || fileExtn.equals("flv")) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                Uri videoURI;
                if (Build.VERSION.SDK_INT < 24) {
                    videoURI = Uri.fromFile(new File(outputPath));
                } else {
                    videoURI = FileProvider.getUriForFile(EffectProgressActivity.this, "jn.app.musiceditor.musicmeter.provider", new File(outputPath));
                }

                intent.setDataAndType(videoURI, "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } else {
                // from_where receives isVideo, which the play handler passes as "video".
                Intent intent = new Intent(this, PlayNowActivity.class);
                intent.putExtra("from_where", isVideo);
                intent.putExtra("play_path", outputPath);
                startActivity(intent);
            }
        }
    }

    /**
     * Registers the play, back and share listeners. It is called last in onCreate, after the job
     * has been started or skipped.
     */
    private void Onclick() {

        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Nothing is playable until a start method has set outputPath. The handler
                    // does not check whether the job has finished, only that a path was chosen.
                    if (outputPath != null) {
                        // An alpha of 0.5 marks a launch in progress, so a second tap before the
                        // next screen opens is ignored. onResume puts the alpha back to 1 so the
                        // button works again after returning.
                        if (playLayout.getAlpha() != 0.5) {
                            playLayout.setAlpha(0.5f);
                            // A missing from_where makes fromWhere null. equals then throws, and
                            // the catch below restores the alpha instead of leaving the button
                            // dimmed.
                            if (fromWhere.equals("video_effect")) {
                                NextScreen("video", "video");
                            } else if (fromWhere.equals("image_effect")) {
                                NextScreen("image", "image_effect");
                            }

                        }
                    }
                } catch (Exception e) {
                    // Any failure while building or starting the intent re-enables the play
                    // button.
                    playLayout.setAlpha(1f);
                }
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes through onBackPressed so a running job triggers the confirmation dialog
                // rather than leaving silently.
                onBackPressed();
            }
        });

        // Shares the output with the helper that matches the media type. Exceptions from the
        // helpers are swallowed, so a failed share leaves the screen unchanged.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (outputPath != null) {
                        if (fromWhere.equals("video_effect")) {
                            Utils.shareVideoTrack(EffectProgressActivity.this, outputPath);

                        } else if (fromWhere.equals("image_effect")) {
                            Utils.ShareImage(EffectProgressActivity.this, outputPath);
                        }
                    }
                } catch (Exception e) {

                }
            }
        });


    }

    /**
     * Despite the name, no dialog is shown: it cancels FFmpeg, deletes any partial output and
     * swaps the progress and result views for failLayout. It is used for video errors, image
     * errors and cancels, and exceptions thrown while starting either kind of job.
     */
    private void ShowFailDialog() {
        FFmpeg.cancel();
        if (outputPath != null) {
            File f = new File(outputPath);
            // The existence check lets this run safely after a job that never created its file.
            if (f.exists())
                f.delete();
        }
        // All progress views and the result card are hidden, so failLayout is the only state left
        // on screen.
        progressLayout.setVisibility(View.GONE);
        songLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        warningText.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Uses the same collision-free naming as every video start method below, but writes into
     * BLACK_AND_WHITE_VIDEO_PATH rather than the shared effect folder, and builds its command with
     * VideoCommand.BlackAndWhiteEffectCommand.
     */
    private void StartBlackAndWhiteEffectProcess() {
        File dir = new File(AppApplication.BLACK_AND_WHITE_VIDEO_PATH);

        // mkdirs creates missing parent folders too, so the first run on a fresh install still has
        // a place to write.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        // The extension comes from the input, so the output keeps the source container; "clip.mp4"
        // in gives an .mp4 out.
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        // Appends 1, 2, 3 … to the base name until the path is free. With "clip.mp4" and
        // "clip1.mp4" present, the loop stops at "clip2.mp4" and outputName becomes "clip2".
        // Existing files are therefore never overwritten.
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        // outputPath is fixed before the job starts because the completion callback, cleanup and
        // click handlers all read the field rather than a parameter.
        outputPath = dest.getAbsolutePath();

        String[] command = VideoCommand.BlackAndWhiteEffectCommand(inputPath, outputPath);
        // Hands off to the asynchronous runner. This method returns before any encoding happens.
        execProgressFFmpegBinary(command);
    }

    /**
     * Writes a uniquely named copy in VIDEO_EFFECT_PATH using Command.BlueNatureEffectCommand.
     * Naming and hand-off follow the black-and-white method step for step.
     */
    private void StartBlueNatureEffectProcess() {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        String[] command = Command.BlueNatureEffectCommand(inputPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH, with the command from Command.BlueishEffectCommand.
     */
    private void StartBlueishEffectProcess() {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        String[] command = Command.BlueishEffectCommand(inputPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH. The blurAmount argument shadows the field of the same
     * name and comes straight from the blur_amount extra, so the field's default of 0 does not
     * apply to video.
     */
    private void StartBlurEffectProcess(int blurAmount) {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        // The amount is passed unconverted; EffectCommand.BlurEffectCommand decides how it enters
        // the filter.
        String[] command = EffectCommand.BlurEffectCommand(inputPath, blurAmount, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH. The two arguments come from the canny_progress1 and
     * canny_progress2 extras and shadow the image-mode fields.
     */
    private void StartCannyEffectProcess(int cannyProgress1, int cannyProgress2) {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        // Thresholds are scaled from a 0–255 slider range. The low value is p1/255 and the high
        // value is p2/255/0.5, which is twice as steep. For p1 = p2 = 51 this gives
        // "edgedetect=low=0.20:high=0.40". Locale.US keeps the decimal point a dot whatever the
        // device locale.
        String att = String.format(Locale.US, "edgedetect=low=%.2f:high=%.2f", cannyProgress1 / 255.f, cannyProgress2 / 255.f / 0.5f);
        String[] command = Command.CannyEffectCommand(inputPath, att, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH, with the command from VideoCommand.CoffeeEffectCommand.
     */
    private void StartCoffeEffectProcess() {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        String[] command = VideoCommand.CoffeeEffectCommand(inputPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH, with the command from VideoCommand.ColdEffectCommand.
     */
    private void StartColdEffectProcess() {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        String[] command = VideoCommand.ColdEffectCommand(inputPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH, with the command from Command.DiamondEffectProcess.
     */
    private void StartDiamondEffectProcess() {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        String[] command = Command.DiamondEffectProcess(inputPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH, with the command from EffectCommand.FallEffectCommand.
     */
    private void StartFallEffectProcess() {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        String[] command = EffectCommand.FallEffectCommand(inputPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH, with the command from Command.FoggyEffectCommand.
     */
    private void StartFoggyEffectProcess() {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        String[] command = Command.FoggyEffectCommand(inputPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH. Width and colour arrive as arguments from the
     * frame_width and frame_color extras.
     */
    private void StartFrameEffectProcess(int frameWidth, int frameColor) {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();

        // Appends the colour and thickness to the filter prefix stored under
        // "frame_filter_complex". The colour's alpha byte is masked off and printed as six hex
        // digits, and the thickness is half the width, truncated. For frameColor 0xFFFF0000 and
        // width 11 the suffix is "#FF0000:t=5"; a colour of 0 falls back to colorPrimary.
        String att = String.format(Locale.US, AppApplication.getvalue("frame_filter_complex") + "#%06X:t=%d",
                frameColor == 0 ? getResources().getColor(R.color.colorPrimary) & 0xffffff
                        : frameColor & 0xffffff,
                (int) (frameWidth * 0.5));

        String[] command = EffectCommand.FrameEffectCommand(inputPath, att, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH, with the command from EffectCommand.GoldEffectCommand.
     */
    private void StartGoldEffectProcess() {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        String[] command = EffectCommand.GoldEffectCommand(inputPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH, with the command from VideoCommand.GreneryEffectCommand.
     */
    private void StartGreneryEffectProcess() {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        String[] command = VideoCommand.GreneryEffectCommand(inputPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH, with the command from EffectCommand.LumaEffectCommand.
     */
    private void StartLumaEffectProcess() {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        String[] command = EffectCommand.LumaEffectCommand(inputPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH, with the command from VideoCommand.NegateEffectCommand.
     */
    private void StartNegateEffectProcess() {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        String[] command = VideoCommand.NegateEffectCommand(inputPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH. The noise amount from the noise_amount extra is passed
     * unchanged to VideoCommand.NoiseEffectCommand.
     */
    private void StartNoiseEffectProcess(int noiseAmount) {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        String[] command = VideoCommand.NoiseEffectCommand(inputPath, noiseAmount, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Writes into OVERLAY_PATH rather than the effect folder. The opacity and colour string from
     * the intent go to Command.colorVideoCommand unvalidated; a missing opacity extra arrives as
     * 0.0 and a missing colour as null.
     */
    private void StartOverlayProcess(double opacity, String clr) {
        File dir = new File(AppApplication.OVERLAY_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        String[] command = Command.colorVideoCommand(inputPath, outputPath, clr, opacity);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH, with the command from VideoCommand.PaintEffectProcess.
     */
    private void StartPaintEffectProcess() {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        String[] command = VideoCommand.PaintEffectProcess(inputPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH, with the command from EffectCommand.PinkyEffectCommand.
     */
    private void StartPinkyEffectProcess() {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        String[] command = EffectCommand.PinkyEffectCommand(inputPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH, with the command from
     * VideoCommand.PurpleHazeEffectCommand.
     */
    private void StartPurpleHazeEffextProcess() {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        String[] command = VideoCommand.PurpleHazeEffectCommand(inputPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH, with the command from Command.RagingMistEffectCommand.
     */
    private void StartRagingMistEffectProcess() {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        String[] command = Command.RagingMistEffectCommand(inputPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH, with the command from Command.RainyEffectCommand.
     */
    private void StartRainyEffectProcess() {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        String[] command = Command.RainyEffectCommand(inputPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH, with the command from
     * EffectCommand.VideoSepiaEffectCommand.
     */
    private void StartSepiaProcess() {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();

        String[] command = EffectCommand.VideoSepiaEffectCommand(inputPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH, with the command from
     * EffectCommand.SharpenEffectCommand.
     */
    private void StartSharpenEffectProcess() {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();

        String[] command = EffectCommand.SharpenEffectCommand(inputPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH, with the command from Command.ShinyEffectCommand.
     */
    private void StartShinyEffectProcess() {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        String[] command = Command.ShinyEffectCommand(inputPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH, with the command from EffectCommand.SkyEffectCommand.
     */
    private void StartSkyEffectProcess() {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        String[] command = EffectCommand.SkyEffectCommand(inputPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH, with the command from Command.SoftEffectCommand.
     */
    private void StartSoftEffectProcess() {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        String[] command = Command.SoftEffectCommand(inputPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH, with the command from VideoCommand.SwapUVCommand.
     */
    private void StartSwapUVEffectProcess() {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        String[] command = VideoCommand.SwapUVCommand(inputPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH, with the command from EffectCommand.ThermoEffectCommand.
     */
    private void StartThermoEffectProcess() {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        String[] command = EffectCommand.ThermoEffectCommand(inputPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH, with the command from Command.UnderWaterEffectCommand.
     */
    private void StartUnderWaterEffectProcess() {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();

        String[] command = Command.UnderWaterEffectCommand(inputPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH. The strength comes from the vignetee_amount extra, and
     * isFlickering chooses between a fixed and a per-frame random vignette.
     */
    private void StartVignetteEffectProcess(int VignetteProgress, boolean isFlickering) {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();

        // 0.0157... is PI / 200
        double v1 = VignetteProgress * 0.01570796326794897 * 2.0;
        // v1 is progress × π/100, so a progress of 25 gives about 0.785 (π/4) and 50 gives about
        // 1.571 (π/2). v2 is one eighth of that, about 0.098 at 25, and is the size of the random
        // swing.
        double v2 = v1 / 8;

        // The non-flickering text is the stored "vignette_filter_complex" prefix followed by v1 to
        // two decimals, for example "…0.79" at progress 25.
        String att = String.format(Locale.US, AppApplication.getvalue("vignette_filter_complex") + "%.2f", v1, v2);

        // Flickering replaces the whole filter text. It adds random(1)×v2 to the base angle and
        // evaluates it on every frame, for example "vignette=0.79+random(1)*0.10:eval=frame".
        if (isFlickering) {
            att = String.format(Locale.US, "vignette=%.2f+random(1)*%.2f:eval=frame", v1, v2);
        }

        String[] command = Command.VideoVignetteCommand(inputPath, att, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH, with the command from Command.VintageEffectCommand.
     */
    private void StartVintageEffectProcess() {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        String[] command = Command.VintageEffectCommand(inputPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Unique output in VIDEO_EFFECT_PATH, with the command from Command.WarmEffectCommand.
     */
    private void StartWarmEffectProcess() {
        File dir = new File(AppApplication.VIDEO_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String newPath = fileName;
        String ext = Utils.getFileExtension(inputPath);
        outputName = newPath;

        File dest = new File(dir, newPath + "." + ext);
        int i = 0;
        while (dest.exists()) {
            i++;
            dest = new File(dir, newPath + i + "." + ext);
            outputName = newPath + i;
        }

        outputPath = dest.getAbsolutePath();
        String[] command = Command.WarmEffectCommand(inputPath, outputPath);
        execProgressFFmpegBinary(command);
    }

    /**
     * Registers the global statistics listener that turns FFmpeg's processed-time figure into a
     * percentage and an elapsed/total label. It is only registered for video jobs, after execution
     * has been queued.
     */
    private void calculateTime() {
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics newStatistics) {
                // getTime is the output position in milliseconds reached so far, so it shares
                // units with videoDuration.
                final int Speed = newStatistics.getTime();
                int progress;
                String msg;
                // Statistics with no time yet are skipped, which leaves the bar at its last value.
                if (Speed > 0) {

                    try {
                        // Integer arithmetic truncates: 125000 ms into a 250000 ms video gives
                        // 12500000 / 250000 = 50. A videoDuration of 0 throws ArithmeticException
                        // here, which the catch prints while leaving the display unchanged.
                        // Speed×100 stays within int range while Speed is under about 21.4 million
                        // ms.
                        progress = ((Speed * 100)) / (int) videoDuration;

                        // Updates that would read above 100 %, when the encoder reports time
                        // beyond the given duration, are dropped rather than clamped.
                        if (progress <= 100) {
                            // Despite its name, millis holds whole seconds after this division.
                            // For 125000 ms that is 125 s, which splits into 0 h, 2 min and 5 s
                            // for the duration format string.
                            int millis = Speed / 1000;
                            long hours = millis / 3600;
                            millis = millis % 3600;
                            long minutes = millis / 60;
                            int seconds = millis % 60;

                            String formate = EffectProgressActivity.this.getResources().getString(
                                    R.string.durationformatprogress);

                            msg = String.format(formate, hours, minutes, seconds);
                            String finalMsg = msg;
                            int finalProgress = progress;

                            // The statistics callback arrives off the main thread, so the view
                            // updates are posted to it with final copies of the values.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    seekBar.setProgress(finalProgress);
                                    progressCountText.setText(finalProgress + "%");
                                    // The right-hand side formats the full length in seconds;
                                    // float division then a long cast turns 250000 ms into 250.
                                    timeText.setText(finalMsg + "/" + Utils.GetDuration_process(EffectProgressActivity.this, (long) (videoDuration / 1000.0f)));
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
     * Runs an image command asynchronously. The outputPath parameter shadows the field but carries
     * the same absolute path ApplyEffect just stored there.
     */
    private void execImageFFmpegBinary(final String[] command, String outputPath) {
        try {
            FFmpeg.executeAsync(command, new ExecuteCallback() {

                @Override
                public void apply(long executionId, int returnCode) {

                    // The views are touched directly in this completion callback, so it relies on
                    // being delivered on the main thread. Unlike video, images get no duration
                    // line and no MediaStore entry.
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        songNameText.setText(outputName);
                        songPathText.setText(outputPath);
                        durationText.setVisibility(View.GONE);
                        formatText.setText(Utils.getFileExtension(outputPath));
                        artistNameText.setText(EffectProgressActivity.this.getResources().getString(R.string.app_name));

                        progressLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        warningText.setVisibility(View.GONE);
                        songLayout.setVisibility(View.VISIBLE);
                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        ShowFailDialog();
                    } else {
                        ShowFailDialog();
                    }
                }
            });
            // An empty log listener replaces any earlier one, so FFmpeg log lines are discarded
            // while this screen is active.
            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage message) {

                }
            });
        } catch (Exception e) {
            // Failures while queuing the job switch to the failure view at once, with no callback
            // to wait for.
            ShowFailDialog();
        }

    }

    /**
     * Runs a video command asynchronously, then hooks up logging and progress. The result is
     * handled in the callback, never in this method.
     */
    private void execProgressFFmpegBinary(final String[] command) {

        try {
            FFmpeg.executeAsync(command, new ExecuteCallback() {

                @Override
                public void apply(long executionId, int returnCode) {

                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        songNameText.setText(outputName);
                        songPathText.setText(outputPath);
                        // The cast binds before the division, so the long millisecond count is
                        // divided in integer arithmetic: 250000 ms becomes 250 s.
                        durationText.setText(Utils.GetDuration(EffectProgressActivity.this, (long) videoDuration / 1000));
                        formatText.setText(Utils.getFileExtension(outputPath));
                        artistNameText.setText(EffectProgressActivity.this.getResources().getString(R.string.app_name));

                        // Success is the only path that inserts a MediaStore row; failed and
                        // cancelled outputs are deleted instead.
                        AddVideoToLibrary(outputPath, videoDuration);

                        progressLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        warningText.setVisibility(View.GONE);
                        songLayout.setVisibility(View.VISIBLE);
                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        // A cancel only removes the partial file. The progress views stay as they
                        // were, because the dialog that caused the cancel has already finished the
                        // activity.
                        userCancelProcess();
                    } else {
                        ShowFailDialog();
                    }
                }
            });
            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage message) {

                }
            });

            // The statistics listener is registered after the job is queued, so its first updates
            // can arrive before it is set and are then missed.
            calculateTime();

        } catch (Exception e) {
            // An exception while queuing or registering switches straight to the failure view,
            // which also cancels whatever did start.
            ShowFailDialog();
        }

    }

    /**
     * Deletes the file of a cancelled video job. It does not cancel FFmpeg itself, since the
     * cancel return code means that already happened.
     */
    private void userCancelProcess() {
        if (outputPath != null) {
            File f = new File(outputPath);
            if (f.exists())
                f.delete();
        }
    }

    /**
     * Asks whether to abandon the running job. Only the yes button has an effect; "no" and the
     * close icon just dismiss, and the job keeps running.
     */
    public void ShowRunningDialog(String message) {

        final Dialog dialog = new Dialog(EffectProgressActivity.this,
                R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        // Touches outside the dialog are ignored, so the user must pick an answer or use the close
        // icon.
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is widened to the full screen width; its height follows its content.
        dialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        MyTextView message_text = (MyTextView) dialog
                .findViewById(R.id.message_text);
        MyTextView ok_text = (MyTextView) dialog.findViewById(R.id.ok_text);
        MyTextView cancel_text = (MyTextView) dialog
                .findViewById(R.id.cancel_text);
        ImageView cancelImage = dialog.findViewById(R.id.cancel_image);

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ok_text.setText(getResources().getString(R.string.yes));
        cancel_text.setText(getResources().getString(R.string.no));
        cancel_text.setVisibility(View.VISIBLE);
        message_text.setText(message);
        cancel_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        // Yes cancels FFmpeg, deletes the partial output and closes the screen. The order matters:
        // cancelling first stops the encoder from writing to a file that is about to be removed.
        ok_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                FFmpeg.cancel();
                if (outputPath != null) {
                    File f = new File(outputPath);
                    if (f.exists())
                        f.delete();
                }
                // finish is called directly, which skips onBackPressed and its keep-screen-on flag
                // clearing; the flag ends with the window anyway.
                EffectProgressActivity.this.finish();

            }
        });
        dialog.show();

    }

    /**
     * Registers a finished video in MediaStore. The MIME type follows the extension, or video/mp4
     * if unknown. DATE_ADDED is in seconds since the epoch, and DURATION is the millisecond
     * value received in extras.
     */
    private void AddVideoToLibrary(String vPath, float duration) {
        // Builds one MediaStore row for the finished video; outputName supplies its title.
        ContentValues values = new ContentValues();
        long current = System.currentTimeMillis();
        values.put(MediaStore.Video.Media.TITLE,
                outputName);
        // System time is in milliseconds and the column wants seconds, hence the division before
        // the int cast.
        values.put(MediaStore.Video.Media.DATE_ADDED, (int) (current / 1000));
        // Extensions the platform does not know yield null from MimeTypeMap, which is why the put
        // below supplies the fallback.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Utils.getFileExtension(vPath));
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType != null ? mimeType : "video/mp4");
        // The DATA column is given the absolute file path written by FFmpeg.
        values.put(MediaStore.Video.Media.DATA,
                vPath);
        // The float overload stores the duration exactly as received, for example 250000.0 for a
        // 250-second clip.
        values.put(MediaStore.Video.Media.DURATION, duration);

        getContentResolver().insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        // The scan broadcast carries the file's Uri.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(vPath)));
        // The scan is broadcast after the insert; both run on every successful video job.
        sendBroadcast(intent);
    }

    /**
     * Builds and starts a single image effect. The output is always a .jpg in IMAGE_EFFECT_PATH
     * named after out_name, and effect parameters are read from the fields onCreate filled.
     */
    private void ApplyEffect(String inputPath, String effectName, String out_name) {
        // Starts as an empty array. If effectName matches no branch below, that zero-length
        // command is still passed on and its return code is handled like any other.
        String[] command = new String[0];
        File dir = new File(AppApplication.IMAGE_EFFECT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        outputName = out_name;
        // Unlike the video path, a name clash is resolved by deleting the older file, so repeating
        // an effect with the same name replaces the earlier image.
        File dest = new File(dir, out_name + ".jpg");
        if (dest.exists()) {
            dest.delete();
        }

        // The field is set before the command runs so that failure cleanup and the play and share
        // handlers see the new path.
        outputPath = dest.getAbsolutePath();

        // Each branch compares against a value resolved at run time by AppApplication.getvalue,
        // and the first match wins. The keys mirror those used for video in onCreate, plus
        // "t_gray", which this chain also handles.
        if (effectName.equals(AppApplication.getvalue("t_1"))) {

            command = EffectCommand.SepiaImageCommand(inputPath, dest.getAbsolutePath());

        } else if (effectName.equals(AppApplication.getvalue("t_5"))) {

            command = Command.VintageImageCommand(inputPath, dest.getAbsolutePath());
        }


        else if (effectName.equals(AppApplication.getvalue("t_18"))) {

            command = Command.PaintImageCommand(inputPath, dest.getAbsolutePath());

        } else if (effectName.equals(AppApplication.getvalue("t_8"))) {

            command = VideoCommand.PinkyEffectProcess(inputPath, dest.getAbsolutePath());

        } else if (effectName.equals(AppApplication.getvalue("t_23"))) {

            command = EffectCommand.PurpleHazeImageCommand(inputPath, dest.getAbsolutePath());

        } else if (effectName.equals(AppApplication.getvalue("t_17"))) {

            command = Command.RagingMistImageCommand(inputPath, dest.getAbsolutePath());

        } else if (effectName.equals(AppApplication.getvalue("t_15"))) {

            command = EffectCommand.RainyImageCommand(inputPath, dest.getAbsolutePath());

        }

        else if (effectName.equals(AppApplication.getvalue("t_6"))) {

            command = Command.SharpenImageCommand(inputPath, dest.getAbsolutePath());

        } else if (effectName.equals(AppApplication.getvalue("t_24"))) {

            command = VideoCommand.ShinyImageCommand(inputPath, dest.getAbsolutePath());

        } else if (effectName.equals(AppApplication.getvalue("t_13"))) {

            command = EffectCommand.SkyImageCommand(inputPath, dest.getAbsolutePath());

        } else if (effectName.equals(AppApplication.getvalue("t_30"))) {

            command = VideoCommand.SoftImageCommand(inputPath, dest.getAbsolutePath());

        }
        else if (effectName.equals(AppApplication.getvalue("t_11"))) {

            command = Command.SwapUVImage(inputPath, dest.getAbsolutePath());

        } else if (effectName.equals(AppApplication.getvalue("t_12"))) {

            command = VideoCommand.TtermoImageCommand(inputPath, dest.getAbsolutePath());

        } else if (effectName.equals(AppApplication.getvalue("t_last"))) {
            command = EffectCommand.UnderwaterImageCommand(inputPath, dest.getAbsolutePath());
        } else if (effectName.equals(AppApplication.getvalue("t_21"))) {

            command = Command.WarmImageComand(inputPath, dest.getAbsolutePath());

        }

        else if (effectName.equals(AppApplication.getvalue("t_22"))) {

            command = EffectCommand.BlueishImageCommand(inputPath, dest.getAbsolutePath());

        } else if (effectName.equals(AppApplication.getvalue("t_25"))) {

            command = VideoCommand.CofeeImageCommand(inputPath, dest.getAbsolutePath());

        } else if (effectName.equals(AppApplication.getvalue("t_27"))) {

            command = Command.ColdImageCommand(inputPath, dest.getAbsolutePath());

        } else if (effectName.equals(AppApplication.getvalue("t_28"))) {

            command = VideoCommand.DiamondImageCommand(inputPath, dest.getAbsolutePath());

        }

        else if (effectName.equals(AppApplication.getvalue("t_26"))) {

            command = EffectCommand.FallImageEffect(inputPath, dest.getAbsolutePath());

        } else if (effectName.equals(AppApplication.getvalue("t_16"))) {

            command = Command.FoggyImageCommand(inputPath, dest.getAbsolutePath());

        } else if (effectName.equals(AppApplication.getvalue("t_9"))) {

            command = VideoCommand.GoldImageEffect(inputPath, dest.getAbsolutePath());

        } else if (effectName.equals(AppApplication.getvalue("t_gray"))) {

            command = Command.GrayImageCommand(inputPath, dest.getAbsolutePath());

        } else if (effectName.equals(AppApplication.getvalue("t_29"))) {

            command = EffectCommand.GreneryImageCommand(inputPath, dest.getAbsolutePath());

        } else if (effectName.equals(AppApplication.getvalue("t_3"))) {

            command = VideoCommand.LumaImageEffect(inputPath, dest.getAbsolutePath());

        }else if (effectName.equals(AppApplication.getvalue("t_19"))) {

            command = EffectCommand.BlueNatureImageCommand(inputPath, dest.getAbsolutePath());
        }


        else if (effectName.equals(AppApplication.getvalue("t_4"))) {

            command = Command.NegateImageCommand(inputPath, dest.getAbsolutePath());

        } else if (effectName.equals(AppApplication.getvalue("t_10"))) {

            // Reads the blurAmount field, which onCreate sets from blur_amount only for this
            // effect; otherwise it is 0.
            command = VideoCommand.BlurImageEffect(inputPath, dest.getAbsolutePath(), blurAmount);

        } else if (effectName.equals(AppApplication.getvalue("t_7"))) {
            // Same threshold scaling as the video edge filter: low p1/255, high 2·p2/255, two
            // decimals each. p1 = p2 = 51 gives "0.20" and "0.40" after the stored
            // "canny_image_filter_complex" prefix.
            String att = String.format(Locale.US, AppApplication.getvalue("canny_image_filter_complex") + "%.2f:high=%.2f", cannyProgress1 / 255.f, cannyProgress2 / 255.f / 0.5f);
            command = EffectCommand.CannyImageEffect(inputPath, att, dest.getAbsolutePath());

        } else if (effectName.equals(AppApplication.getvalue("t_2"))) {

            // 0.0157... is PI / 200
            double value = vignetteAmount * 0.01570796326794897 * 4.0;
            String att = String.format(Locale.US, AppApplication.getvalue("vignette_image_filter_complex") + "%.2f", value);

            command = Command.VingetteimageCommand(inputPath, att, dest.getAbsolutePath());

        } else if (effectName.equals(AppApplication.getvalue("t_20"))) {

            // Uses the noiseAmount field set from noise_amount, which defaults to 0 when that
            // extra was not copied.
            command = VideoCommand.NoiseImageCommand(inputPath, noiseAmount, dest.getAbsolutePath());

        } else if (effectName.equals(AppApplication.getvalue("t_14"))) {
            // Same colour and width rules as the video frame: alpha masked off, zero colour
            // replaced by colorPrimary, thickness half the width truncated.
            String att = String.format(Locale.US, AppApplication.getvalue("frame_filter_complex") + "#%06X:t=%d",
                    frameColor == 0 ? getResources().getColor(R.color.colorPrimary) & 0xffffff
                            : frameColor & 0xffffff,
                    (int) (frameWidth * 0.5));
            command = EffectCommand.FrameImageCommand(inputPath, att, dest.getAbsolutePath());
        }
        // The destination path is passed explicitly and matches the outputPath field set above.
        execImageFFmpegBinary(command, dest.getAbsolutePath());

    }

    /**
     * Leaves only when FFmpeg reports no executions. Otherwise it asks for confirmation so a job
     * is never abandoned with a half-written file.
     */
    @Override
    public void onBackPressed() {
        List<FFmpegExecution> list = FFmpeg.listExecutions();
        if (list == null || list.size() == 0) {
            // The keep-screen-on flag set in onCreate is dropped before leaving.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            super.onBackPressed();
        } else {
            ShowRunningDialog(EffectProgressActivity.this
                    .getResources().getString(R.string.cancel_process_alert));
        }
    }

    /**
     * Sets up the screen, then picks and starts exactly one job from the intent. Listeners are
     * attached at the end whether or not a job started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the length of a possibly long encode; onBackPressed clears
        // it on a normal exit.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Requests the full-screen ad before the layout is set. A fresh one is loaded only when
        // the network check passes.
        AppApplication.Showfullscreenadd();
        setContentView(R.layout.activity_show_progress);
        if (AppApplication.isNetworkAvailable(EffectProgressActivity.this)) {
            AppApplication.LoadFullScreenAdd(EffectProgressActivity.this);
        }

        // Views must be bound before any start method queues a job whose callbacks will write to
        // them.
        Initialize();

        extras = getIntent().getExtras();

        // Without extras nothing is processed, outputPath stays null, and the play and share
        // buttons do nothing.
        if (extras != null) {

            // Both keys must be present: each value has equals called on it directly, so a missing
            // key throws before any job starts.
            fromWhere = extras.getString("from_where");
            effectName = extras.getString("effect_name");

            // Video mode keeps the circular progress layout visible; calculateTime fills it.
            if (fromWhere.equals("video_effect")) {
                titleText.setText(EffectProgressActivity.this.getResources().getString(R.string.video_effect));
                playImage.setImageResource(R.drawable.ic_play_button);

                // Every video branch copies the same three extras and then calls its start method.
                // getInt returns 0 for a missing video_duration, which leaves progress at 0 for
                // the whole job.
                if (effectName.equals(AppApplication.getvalue("t_1"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    StartSepiaProcess();
                } else if (effectName.equals(AppApplication.getvalue("t_2"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    // Parameters are read straight into the call rather than into fields; a
                    // missing is_flickering reads as false.
                    StartVignetteEffectProcess(extras.getInt("vignetee_amount"), extras.getBoolean("is_flickering"));
                } else if (effectName.equals(AppApplication.getvalue("t_3"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    StartLumaEffectProcess();
                } else if (effectName.equals(AppApplication.getvalue("t_4"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    StartNegateEffectProcess();
                } else if (effectName.equals(AppApplication.getvalue("t_5"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    StartVintageEffectProcess();
                } else if (effectName.equals(AppApplication.getvalue("t_6"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    StartSharpenEffectProcess();
                } else if (effectName.equals(AppApplication.getvalue("t_7"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    // Both thresholds are passed through raw for StartCannyEffectProcess to scale.
                    StartCannyEffectProcess(extras.getInt("canny_progress1"), extras.getInt("canny_progress2"));
                } else if (effectName.equals(AppApplication.getvalue("t_8"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    StartPinkyEffectProcess();
                } else if (effectName.equals(AppApplication.getvalue("t_9"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    StartGoldEffectProcess();
                } else if (effectName.equals(AppApplication.getvalue("t_10"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    // Blur strength goes directly to the start method; the blurAmount field is
                    // left at its default in video mode.
                    StartBlurEffectProcess(extras.getInt("blur_amount"));
                } else if (effectName.equals(AppApplication.getvalue("t_11"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    StartSwapUVEffectProcess();
                } else if (effectName.equals(AppApplication.getvalue("t_12"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    StartThermoEffectProcess();
                } else if (effectName.equals(AppApplication.getvalue("t_13"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    StartSkyEffectProcess();
                } else if (effectName.equals(AppApplication.getvalue("t_14"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    // A missing frame_color reads as 0, which the start method turns into
                    // colorPrimary.
                    StartFrameEffectProcess(extras.getInt("frame_width"), extras.getInt("frame_color"));
                } else if (effectName.equals(AppApplication.getvalue("t_15"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    StartRainyEffectProcess();
                } else if (effectName.equals(AppApplication.getvalue("t_16"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    StartFoggyEffectProcess();
                } else if (effectName.equals(AppApplication.getvalue("t_17"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    StartRagingMistEffectProcess();
                } else if (effectName.equals(AppApplication.getvalue("t_18"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    StartPaintEffectProcess();
                } else if (effectName.equals(AppApplication.getvalue("t_19"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    StartBlueNatureEffectProcess();
                } else if (effectName.equals(AppApplication.getvalue("t_20"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    // The noise amount is forwarded unchanged to the command builder.
                    StartNoiseEffectProcess(extras.getInt("noise_amount"));
                } else if (effectName.equals(AppApplication.getvalue("t_21"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    StartWarmEffectProcess();
                } else if (effectName.equals(AppApplication.getvalue("t_22"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    StartBlueishEffectProcess();
                } else if (effectName.equals(AppApplication.getvalue("t_23"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    StartPurpleHazeEffextProcess();
                } else if (effectName.equals(AppApplication.getvalue("t_24"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    StartShinyEffectProcess();
                } else if (effectName.equals(AppApplication.getvalue("t_25"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    StartCoffeEffectProcess();
                } else if (effectName.equals(AppApplication.getvalue("t_26"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    StartFallEffectProcess();
                }

                else if (effectName.equals(AppApplication.getvalue("t_27"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    StartColdEffectProcess();
                } else if (effectName.equals(AppApplication.getvalue("t_28"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    StartDiamondEffectProcess();
                } else if (effectName.equals(AppApplication.getvalue("t_29"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    StartGreneryEffectProcess();
                } else if (effectName.equals(AppApplication.getvalue("t_30"))) {

                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    StartSoftEffectProcess();
                } else if (effectName.equals(AppApplication.getvalue("t_last"))) {
                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    StartUnderWaterEffectProcess();
                } else if (effectName.equals(AppApplication.getvalue("t_black"))) {
                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    // The only video effect that writes into BLACK_AND_WHITE_VIDEO_PATH.
                    StartBlackAndWhiteEffectProcess();
                } else if (effectName.equals(AppApplication.getvalue("color_overlay"))) {
                    inputPath = extras.getString("video_path");
                    videoDuration = extras.getInt("video_duration");
                    fileName = extras.getString("file_name");

                    // The overlay reads its own opacity and color extras; no other branch uses
                    // them.
                    StartOverlayProcess(extras.getDouble("opacity"), extras.getString("color"));
                }
            } else if (fromWhere.equals("image_effect")) {

                titleText.setText(EffectProgressActivity.this.getResources().getString(R.string.image_effect));
                progressLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                warningText.setVisibility(View.VISIBLE);
                playImage.setImageResource(R.drawable.ic_extract_frame);

                // Image branches copy image_path and file_name, and for parameterised effects also
                // the matching field, before calling ApplyEffect. An effectName matching no branch
                // starts nothing.
                if (effectName.equals(AppApplication.getvalue("t_1"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_2"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");
                    // vignetteAmount is overwritten here; a missing extra reads as 0, not the
                    // field's default of 25.
                    vignetteAmount = extras.getInt("vignetee_amount");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_3"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_4"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_5"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_6"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_7"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");
                    // Both thresholds are stored in fields for ApplyEffect to scale.
                    cannyProgress1 = extras.getInt("canny_progress1");
                    cannyProgress2 = extras.getInt("canny_progress2");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_8"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_9"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_10"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");
                    // Stored for ApplyEffect's blur branch.
                    blurAmount = extras.getInt("blur_amount");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_11"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_12"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_13"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_14"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");
                    // Width and colour are stored for the frame filter text built in ApplyEffect.
                    frameWidth = extras.getInt("frame_width");
                    frameColor = extras.getInt("frame_color");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_15"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_16"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_17"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_18"))) {

                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_19"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_20"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");
                    // Stored for ApplyEffect's noise branch.
                    noiseAmount = extras.getInt("noise_amount");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_21"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_22"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_23"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_24"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_25"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_26"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_27"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_28"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_29"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_30"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");

                    ApplyEffect(inputPath, effectName, fileName);
                } else if (effectName.equals(AppApplication.getvalue("t_last"))) {
                    inputPath = extras.getString("image_path");
                    fileName = extras.getString("file_name");

                    ApplyEffect(inputPath, effectName, fileName);
                }
            }
        }

        // Listeners are attached after the job starts. A job that finishes very quickly simply
        // meets a screen whose buttons are wired moments later.
        Onclick();
    }

    /**
     * Clears both global Config listeners so the library holds no callback pointing into a
     * destroyed activity, then releases the banner.
     */
    @Override
    protected void onDestroy() {

        Config.enableStatisticsCallback(null);
        Config.enableLogCallback(null);
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    /**
     * Pauses the banner while the screen is hidden; the FFmpeg job keeps running.
     */
    @Override
    public void onPause() {

        if (adView != null)
            adView.pause();
        super.onPause();
    }

    /**
     * Restores full alpha on the play button so a return from the player or share sheet re-enables
     * it, then resumes the banner.
     */
    @Override
    public void onResume() {
        playLayout.setAlpha(1f);
        if (adView != null)
            adView.resume();
        super.onResume();
    }
}
