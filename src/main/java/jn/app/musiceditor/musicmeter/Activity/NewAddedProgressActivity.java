/*
 * Runs one FFmpeg media job, chosen by the "from_where" extra, and shows its progress and its
 * result. onCreate copies that job's inputs from the intent extras into fields. checkAppPermission
 * then starts the job, either at once or after an interstitial ad closes or fails. Each
 * Start...Process method picks a free output name, stores it in outputPath and fileName, builds
 * the command, and passes it to execFFmpegBinary for the two image jobs or to
 * execProgressFFmpegBinary for the video jobs. Their completion callbacks either fill the result
 * card or remove partial files and show the fail layout, and the play and share buttons then act
 * on outputPath. Pressing back while an FFmpeg execution is still listed asks for confirmation
 * before it cancels the run and deletes the output.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Command;
import jn.app.musiceditor.musicmeter.Utility.EffectCommand;
import jn.app.musiceditor.musicmeter.Utility.PrefUtils;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Utility.VideoCommand;
import jn.app.musiceditor.musicmeter.Widget.CircularSeekBar;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

/**
 * Fields are shared between onCreate, the Start methods and the FFmpeg callbacks, so a job's
 * inputs must be stored before checkAppPermission runs.
 */
public class NewAddedProgressActivity extends AppCompatActivity {
    /**
     * fileName starts as the requested name and is replaced by the numbered name actually written.
     * outputPath stays null until a Start method has chosen the output file, and the play, share
     * and cleanup code all test it for that reason.
     */
    String fileName, selectedType, outputPath, fileExtension, videoType, fromWhere, rotateSelection, imagePath, songPath,inputFilePath;
    /**
     * minRange and maxRange are read only for add_watermark, and the height, width and point
     * values only for crop_video; for other jobs they keep their default of 0.
     */
    int minRange, maxRange,outputHeight,outputWidth,leftPoint,rightPoint;
    boolean loop;
    ArrayList<Video> videoList;
    ArrayList<String> imageList;
    ImageView playImage, backArrow;
    MyTextView titleText, songNameText, artistNameText, songPathText, durationText, formatText, progressCountText, timeText,warningText;
    CircularSeekBar progressSeekBar;
    LinearLayout progressLayout,failLayout, songLayout;
    RelativeLayout shareLayout, playLayout;
    Bundle bundle;
    ProgressBar progressBar;
    /**
     * videoDuration is in milliseconds and is the divisor for the progress percentage. For
     * combine_video it is the longest input; for the image jobs it stays 0 and is not read.
     * videoVolume is read only for video_volume.
     */
    float videoDuration, videoVolume;
    private InterstitialAd interstitialAd;
    AdView adView;
    RelativeLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while encoding runs; onBackPressed clears the flag once no
        // execution remains.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The ad is fetched before the layout so that the check after the extras are read can
        // decide whether to wait for it.
        interstitialAd = AppApplication.Showfullscreenadd();
        setContentView(R.layout.activity_show_progress);
        if(AppApplication.isNetworkAvailable(this)) {
            AppApplication.LoadFullScreenAdd(this);
        }
        // Views must be found before the branches below, because those branches change their text
        // and visibility.
        Initialize();
        bundle = getIntent().getExtras();
        // Each branch only reads its job's extras and sets the title. No work starts here; it
        // starts later through checkAppPermission.
        if (bundle != null) {
            fromWhere = bundle.getString("from_where");
            if (fromWhere.equals("image_stitch")) {
                // The image jobs have no duration to measure against, so they show the
                // indeterminate bar and hide the percentage layout.
                progressBar.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                warningText.setVisibility(View.VISIBLE);
                titleText.setText(getResources().getString(R.string.image_stitch));
                playImage.setImageResource(R.drawable.ic_image_tab);
                imageList = bundle.getStringArrayList("image_list");
                fileName = bundle.getString("file_name");
                selectedType = bundle.getString("selected_type");
            } else if (fromWhere.equals("video_thumbnail")) {
                playImage.setImageResource(R.drawable.ic_image_tab);
                titleText.setText(getResources().getString(R.string.video_thumb));
                progressLayout.setVisibility(View.GONE);
                warningText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Thumbnail and rotate read the source from "input_file_path", while the music,
                // crop and watermark jobs read it from "video_path".
                inputFilePath = bundle.getString("input_file_path");
                fileName = bundle.getString("file_name");
            } else if (fromWhere.equals("combine_video")) {
                titleText.setText(getResources().getString(R.string.combine_video_full));
                videoList = bundle.getParcelableArrayList("selected_video_list");
                fileName = bundle.getString("file_name");
                videoType = bundle.getString("video_type");
                // Example: inputs of 4000, 9000 and 6000 ms give a videoDuration of 9000, so
                // progress percentages are measured against 9000 ms.
                ArrayList<Integer> videoDurationList = new ArrayList();
                for(int i=0;i<videoList.size();i++){
                    videoDurationList.add(videoList.get(i).getDuration());
                }
                videoDuration = Collections.max(videoDurationList);
                // The combined output uses the first video's extension as its container.
                fileExtension = Utils.getFileExtension(videoList.get(0).getVideopath());
            } else if(fromWhere.equals("rotate_video")) {
                titleText.setText(getResources().getString(R.string.rotate_video_full));
                fileName = bundle.getString("file_name");
                inputFilePath = bundle.getString("input_file_path");
                fileExtension = Utils.getFileExtension(inputFilePath);
                // The duration arrives as an int of milliseconds and widens to the float field.
                videoDuration = bundle.getInt("video_duration");
                rotateSelection = bundle.getString("rotate_selection");
            } else if(fromWhere.equals("mirror_effect")) {
                titleText.setText(getResources().getString(R.string.mirror_effect));
                fileName = bundle.getString("file_name");
                inputFilePath = bundle.getString("input_file_path");
                fileExtension = Utils.getFileExtension(inputFilePath);
                videoDuration = bundle.getInt("video_duration");
            } else if(fromWhere.equals("video_volume")) {
                titleText.setText(getResources().getString(R.string.video_volume));
                fileName = bundle.getString("file_name");
                inputFilePath = bundle.getString("input_file_path");
                fileExtension = Utils.getFileExtension(inputFilePath);
                videoDuration = bundle.getInt("video_duration");
                // The volume factor is passed unchanged to the volume command builder.
                videoVolume = bundle.getFloat("video_volume");
            } else if(fromWhere.equals("add_music")) {
                titleText.setText(getResources().getString(R.string.add_music));
                fileName = bundle.getString("file_name");
                inputFilePath = bundle.getString("video_path");
                fileExtension = Utils.getFileExtension(inputFilePath);
                videoDuration = bundle.getInt("video_duration");
                songPath = bundle.getString("song_path");
                // is_loop later chooses between the looping and the plain music command.
                loop = bundle.getBoolean("is_loop");
            } else if(fromWhere.equals("replace_audio")) {
                titleText.setText(getResources().getString(R.string.replace_audio));
                fileName = bundle.getString("file_name");
                inputFilePath = bundle.getString("video_path");
                fileExtension = Utils.getFileExtension(inputFilePath);
                videoDuration = bundle.getInt("video_duration");
                songPath = bundle.getString("song_path");
                loop = bundle.getBoolean("is_loop");
            } else if(fromWhere.equals("crop_video")) {
                titleText.setText(getResources().getString(R.string.crop_video_full));
                fileName = bundle.getString("file_name");
                inputFilePath = bundle.getString("video_path");
                fileExtension = Utils.getFileExtension(inputFilePath);
                videoDuration = bundle.getInt("video_duration");
                outputHeight = bundle.getInt("output_height");
                outputWidth = bundle.getInt("output_width");
                leftPoint = bundle.getInt("left_point");
                // left_point and right_point give the crop offset together with the output size.
                rightPoint = bundle.getInt("right_point");
            }  else if(fromWhere.equals("add_watermark")) {
                titleText.setText(getResources().getString(R.string.watermark_txt));
                fileName = getIntent().getExtras().getString("file_name");
                inputFilePath = getIntent().getExtras().getString("video_path");
                fileExtension = Utils.getFileExtension(inputFilePath);
                // The watermark image and the min and max range go to the watermark command with
                // the video path.
                imagePath = getIntent().getExtras().getString("image_path");
                videoDuration = getIntent().getExtras().getInt("video_duration");
                minRange = getIntent().getExtras().getInt("min_range");
                maxRange = getIntent().getExtras().getInt("max_range");
            }
        }

        // Work starts at once unless a network is available and the interstitial is loaded. In
        // that case it starts only from the listener, once the ad is closed or fails to load.
        // onAdLoaded and onAdOpened add nothing beyond the base calls.
        if(AppApplication.isNetworkAvailable(this)) {
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Starting here means encoding waits until the user dismisses the ad.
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
                }else{
                    checkAppPermission();
                }
            }else{
                checkAppPermission();
            }

        }else{
            checkAppPermission();
        }

        // Click handlers are attached after the job is started. They test outputPath first, so
        // they do nothing until an output file has been chosen.
        Onclick();
    }
    /**
     * Finds every view that the rest of the activity uses, then adds the banner ad.
     */
    private void Initialize() {
        playImage = findViewById(R.id.play_image);
        backArrow = findViewById(R.id.back_arrow);
        titleText = findViewById(R.id.title);
        progressLayout = findViewById(R.id.progress_layout);
        songLayout = findViewById(R.id.song_layout);
        progressSeekBar = findViewById(R.id.seekbarMixing);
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
        LoadAdd();
    }

    /**
     * The banner is added only when a network is available and the application returns a view.
     * Otherwise adView stays null, and the pause, resume and destroy methods check for that.
     */
    private void LoadAdd() {
        adLayout = (RelativeLayout) findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)) {
            adView = AppApplication.GetSmartBannerView(this);
            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
            }
        }
    }
    /**
     * Registers a finished video in MediaStore so media apps can list it, then asks the media
     * scanner to scan the same file. It is called only after a successful video job.
     */
    private void AddVideoToLibrary(String path, float duration) {
        try {
            ContentValues content = new ContentValues();
            long ms = System.currentTimeMillis();
            content.put(MediaStore.Video.Media.TITLE, fileName);
            // DATE_ADDED is stored in seconds, so the millisecond clock is divided by 1000; for
            // example, 12345678 ms becomes 12345.
            content.put(MediaStore.Video.Media.DATE_ADDED, (int) (ms / 1000));
            // The MIME type follows the extension, or video/mp4 if unknown.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Utils.getFileExtension(path));
            content.put(MediaStore.Video.Media.MIME_TYPE, mimeType != null ? mimeType : "video/mp4");
            content.put(MediaStore.Video.Media.DATA, path);
            // duration is the videoDuration value passed in by the caller, in milliseconds.
            content.put(MediaStore.Video.Media.DURATION, duration);
            // The scanner broadcast uses the file's Uri. Any exception in
            // registration is swallowed, so the output file and the result screen are not affected
            // by it.
            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            sendBroadcast(mediaScanIntent.setData(Uri.fromFile(new File(path))));
        } catch (Exception e) {
        }

    }
    /**
     * Builds FFmpeg arguments that join all images side by side in one row. hstack needs inputs of
     * equal height, and getResizedBitmap gives every image the same size.
     */
    private String[] BuildHorizontalStitchImageCommand(ArrayList<String> imagePathList, String outputPath) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < imagePathList.size(); i++) {
            // Each path becomes "-i,path," so the joined text alternates flags and paths.
            // split(",") drops the trailing empty element. Paths must contain no comma, or one
            // path would become several arguments.
            String imageCommand = "-i," + imagePathList.get(i) + ",";
            stringBuilder.append(imageCommand);
        }
        String imageCmd = stringBuilder.toString();
        String[] imageArrayCommand = imageCmd.split(",");
        // The count after hstack tells the filter how many streams to join, so it must equal the
        // number of -i entries.
        String[] imageStringCommand = {"-filter_complex", "hstack=" + imagePathList.size()};
        String[] outputCommand = {"-preset", "ultrafast", outputPath, "-hide_banner"};
        // Example with two images: 4 input items, 2 filter items and 4 output items make an array
        // of 10, in the order -i a -i b -filter_complex hstack=2 -preset ultrafast out
        // -hide_banner.
        String[] imageArrayLengthCommand = new String[imageArrayCommand.length
                + imageStringCommand.length + outputCommand.length];
        System.arraycopy(imageArrayCommand, 0, imageArrayLengthCommand, 0,
                imageArrayCommand.length);
        System.arraycopy(imageStringCommand, 0, imageArrayLengthCommand,
                imageArrayCommand.length, imageStringCommand.length);
        System.arraycopy(outputCommand, 0, imageArrayLengthCommand,
                imageArrayCommand.length + imageStringCommand.length,
                outputCommand.length);

        return imageArrayLengthCommand;

    }
    /**
     * Same layout as the horizontal builder but with vstack, which stacks the images top to bottom
     * and needs inputs of equal width.
     */
    private String[] BuildStitchImageCommand(ArrayList<String> imagePathList, String outputPath) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < imagePathList.size(); i++) {
            String imageCommand = "-i," + imagePathList.get(i) + ",";
            stringBuilder.append(imageCommand);
        }
        String imageCmd = stringBuilder.toString();
        String[] imageArrayCommand = imageCmd.split(",");
        String[] imageStringCommand = {"-filter_complex", "vstack=" + imagePathList.size()};
        String[] outputCommand = {"-preset", "ultrafast", outputPath, "-hide_banner"};
        String[] imageArrayLengthCommand = new String[imageArrayCommand.length
                + imageStringCommand.length + outputCommand.length];
        System.arraycopy(imageArrayCommand, 0, imageArrayLengthCommand, 0,
                imageArrayCommand.length);
        System.arraycopy(imageStringCommand, 0, imageArrayLengthCommand,
                imageArrayCommand.length, imageStringCommand.length);
        System.arraycopy(outputCommand, 0, imageArrayLengthCommand,
                imageArrayCommand.length + imageStringCommand.length,
                outputCommand.length);

        return imageArrayLengthCommand;

    }

    /**
     * Removes the resized temp images, then the output file if it exists. Image jobs delete
     * through Utils.Deleteimage and video jobs through File.delete. It runs on failure and on a
     * confirmed cancel, so a partial output does not stay in the output folder.
     */
    private void DeleteTempFile() {
        File mediaStorageDir = new File(AppApplication.STITCH_IMAGE_PATH_TEMP);
        if (mediaStorageDir.exists()) {
            DeleteTempImages(mediaStorageDir);
        }
        // fromWhere must already be set, because it is compared without a null check.
        if(fromWhere.equals("image_stitch") || fromWhere.equals("video_thumbnail")) {
            if (outputPath != null) {
                File file = new File(outputPath);
                if (file.exists()) {
                    Utils.Deleteimage(this, outputPath);
                }
            }
        }else{
            if (outputPath != null) {
                File file = new File(outputPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Deletes each entry of the temp folder through Utils.Deleteimage but keeps the folder itself.
     * A path that is not a directory is left alone.
     */
    private void DeleteTempImages(File sourceLocation) {
        if (sourceLocation.isDirectory()) {
            String[] chileren = sourceLocation.list();
            for (int i = 0; i < chileren.length; i++) {
                File srcFile = new File(sourceLocation, chileren[i]);
                Utils.Deleteimage(NewAddedProgressActivity.this, srcFile.getAbsolutePath());
            }
        }
    }

    /**
     * type chooses the viewer: "image" opens PlayGIFActivity with the job name as from_where, and
     * "video" opens either an external player or PlayNowActivity.
     */
    private void NextScreen(String type, String fromWhere) {
        if (type.equals("image")) {
            Intent intent = new Intent(this, PlayGIFActivity.class);
            intent.putExtra("play_path", outputPath);
            intent.putExtra("from_where", fromWhere);
            startActivity(intent);
        } else if(type.equals("video")){
            String extension = Utils.getFileExtension(outputPath);
            // avi and flv are handed to an external player
            if (extension.equals("avi") || extension.equals("flv")) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                Uri url;
                if (Build.VERSION.SDK_INT < 24) {
                    url = Uri.fromFile(new File(outputPath));
                } else {
                    url = FileProvider.getUriForFile(this, "jn.app.musiceditor.musicmeter.provider", new File(outputPath));
                }
                intent.setDataAndType(url, "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } else {
                Intent intent = new Intent(NewAddedProgressActivity.this, PlayNowActivity.class);
                // Here from_where carries the type "video", not the job name.
                intent.putExtra("from_where", type);
                intent.putExtra("play_path", outputPath);
                startActivity(intent);
            }
        }
    }

    private void Onclick() {
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (outputPath != null) {
                        // An alpha of 0.5 marks a launch in progress, so a second tap does nothing
                        // until onResume sets it back to 1.0 or the launch throws.
                        if (playLayout.getAlpha() != (float) 0.5) {
                            playLayout.setAlpha((float) 0.5);
                            if(fromWhere.equals("image_stitch")) {
                                NextScreen("image","image_stitch");
                            }else if(fromWhere.equals("video_thumbnail")){
                                NextScreen("image","video_thumbnail");
                            } else{
                                NextScreen("video","video");
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failed launch, for example no app able to handle ACTION_VIEW, restores the
                    // alpha so the user can tap again.
                    playLayout.setAlpha((float) 1.0);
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
                // Sharing waits for outputPath. The two image jobs share as an image and every
                // other job as a video; any exception is ignored.
                try {
                    if (outputPath != null) {
                        if(fromWhere.equals("image_stitch")) {
                            Utils.ShareImage(NewAddedProgressActivity.this, outputPath);
                        }else if(fromWhere.equals("video_thumbnail")){
                            Utils.ShareImage(NewAddedProgressActivity.this, outputPath);
                        } else{
                            Utils.shareVideoTrack(NewAddedProgressActivity.this, outputPath);
                        }
                    }

                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Saves the bitmap as a quality-100 JPEG named after the fileName parameter, which shadows the
     * field, in the temp stitch folder, creating the folder if needed. Returns the file, or null
     * on any exception.
     */
    private File RenameAndSaveImage(Bitmap finalBitmap, String fileName) {
        try {
            File mediaStorageDir = new File(AppApplication.STITCH_IMAGE_PATH_TEMP);
            if (!mediaStorageDir.exists())
                mediaStorageDir.mkdirs();
            File imageFile = new File(mediaStorageDir, fileName + ".jpg");
            String path = imageFile.getAbsolutePath();
            FileOutputStream out = new FileOutputStream(path);
            try {
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                // The stream is closed in finally, even when compress or flush throws.
                out.close();
            }
            return imageFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stops any running FFmpeg work, deletes the temp and output files, and replaces every
     * progress and result view with the fail layout. No dialog is shown.
     */
    private void ShowFailDialog() {
        FFmpeg.cancel();
        DeleteTempFile();
        progressLayout.setVisibility(View.GONE);
        songLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        warningText.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Output goes to the add-music folder and keeps the input video's extension.
     */
    private void StartAddMusicProcess(String songPath,boolean isLoop) {
        File mediaStorageDir = new File(AppApplication.ADD_MUSIC_PATH);
        if (!mediaStorageDir.exists())
            mediaStorageDir.mkdir();
        String main_file_name = fileName;
        String fileNameMusic = main_file_name + "." + fileExtension;
        File file = new File(mediaStorageDir, fileNameMusic);
        fileName = main_file_name;
        // Example: with clip.mp4 and clip1.mp4 already present, the loop tries clip1 and then
        // clip2, leaving outputPath at clip2.mp4 and fileName at clip2, which the result card
        // shows.
        int file_number = 0;
        // append a number until the output name is free
        while (file.exists()) {
            file_number++;
            String new_file_name = main_file_name + file_number;
            fileNameMusic = new_file_name + "." + fileExtension;
            file = new File(mediaStorageDir, fileNameMusic);
            fileName = new_file_name;
        }
        outputPath = file.getAbsolutePath();
        String[] commandArray = null;
        // isLoop selects the command builder that loops the song; both builders receive the same
        // three paths.
        if(isLoop){
            commandArray = EffectCommand.AddMusicWithLoopCommand(inputFilePath, songPath, outputPath);
        }else{
            commandArray = VideoCommand.AddMusicCommand(inputFilePath, songPath, outputPath);
        }
        execProgressFFmpegBinary(commandArray);
    }

    /**
     * Selects the command for the layout named by videoType. A value that matches no branch starts
     * nothing and leaves the progress screen as it is.
     */
    private void StartCollageProcess(String videoType,ArrayList<Video> videoList) {
        File mediaStorageDir = new File(AppApplication.COMBINE_VIDEO_PATH);
        if (!mediaStorageDir.exists())
            mediaStorageDir.mkdir();
        String main_file_name = fileName;
        String fileNameVideo = main_file_name + "." + fileExtension;
        File file = new File(mediaStorageDir, fileNameVideo);
        fileName = main_file_name;
        int file_number = 0;
        while (file.exists()) {
            file_number++;
            String new_file_name = main_file_name + file_number;
            fileNameVideo = new_file_name + "." + fileExtension;
            file = new File(mediaStorageDir, fileNameVideo);
            fileName = new_file_name;
        }
        outputPath = file.getAbsolutePath();
        String[] commandArray=null;
        // matches takes a regular expression, but these patterns contain no special characters, so
        // each works as an exact comparison.
        if (videoType.matches("4")) {
            commandArray = VideoCommand.FourCombineVideoCommand(videoList, outputPath);
            // Only the "4" and "3" layouts check for a null command before running it.
            if (commandArray != null) {
                execProgressFFmpegBinary(commandArray);
            }
        }else if (videoType.matches("3")) {
            commandArray = EffectCommand.ThreeCombineVideoCommand(videoList, outputPath);
            if (commandArray != null) {
                execProgressFFmpegBinary(commandArray);
            }
        } else if (videoType.matches("2horizontal")) {
            commandArray = Command.HorizontalVideoCommand(videoList, outputPath);
            execProgressFFmpegBinary(commandArray);
        } else if (videoType.matches("2vertical")) {
            commandArray = VideoCommand.VerticalVideoCombineCommand(videoList, outputPath);
            execProgressFFmpegBinary(commandArray);
        } else if (videoType.equals("2_top_1_bottom")) {
            commandArray = Command.twoToponeBottomCommand(videoList, outputPath);
            execProgressFFmpegBinary(commandArray);
        } else if (videoType.equals("1_left_2_right")) {
            commandArray = EffectCommand.oneLeftTwoRightCommand(videoList, outputPath);
            execProgressFFmpegBinary(commandArray);
        } else if (videoType.equals("2_left_1_right")) {
            commandArray = VideoCommand.twoLeftOneRightCommand(videoList, outputPath);
            execProgressFFmpegBinary(commandArray);
        } else if (videoType.equals(PrefUtils.FOUR_COMBINE_1)) {
            commandArray = Command.fourCombineStyle1(videoList, outputPath);
            execProgressFFmpegBinary(commandArray);
        } else if (videoType.equals(PrefUtils.FOUR_COMBINE_2)) {
            commandArray = EffectCommand.fourCombineStyle2(videoList, outputPath);
            execProgressFFmpegBinary(commandArray);
        } else if (videoType.equals(PrefUtils.FOUR_COMBINE_3)) {
            commandArray = VideoCommand.fourCombineStyle3(videoList, outputPath);
            execProgressFFmpegBinary(commandArray);
        } else if (videoType.equals(PrefUtils.FOUR_COMBINE_4)) {
            commandArray = Command.fourCombineStyle4(videoList, outputPath);
            execProgressFFmpegBinary(commandArray);
        } else if (videoType.equals(PrefUtils.FOUR_COMBINE_5)) {
            commandArray = EffectCommand.fourCombineStyle5(videoList, outputPath);
            execProgressFFmpegBinary(commandArray);
        }
    }
    /**
     * Crop output keeps the input extension and goes to the crop folder.
     */
    private void StartCropProcess(int outputHeight, int outputWidth, int leftPoint, int rightPoint) {
        File mediaStorageDir = new File(AppApplication.CROP_VIDEO_PATH);
        if (!mediaStorageDir.exists())
            mediaStorageDir.mkdir();
        String main_file_name = fileName;
        String fileNameVideo = main_file_name + "." + fileExtension;
        File file = new File(mediaStorageDir, fileNameVideo);
        fileName = main_file_name;
        int file_number = 0;
        while (file.exists()) {
            file_number++;
            String new_file_name = main_file_name + file_number;
            fileNameVideo = new_file_name + "." + fileExtension;
            file = new File(mediaStorageDir, fileNameVideo);
            fileName = new_file_name;
        }
        outputPath = file.getAbsolutePath();
        // The builder takes width before height, the reverse order of this method's parameters.
        String[] commandArray = EffectCommand.VideoCropCommand(inputFilePath,outputWidth,outputHeight,leftPoint,rightPoint,outputPath);
        execProgressFFmpegBinary(commandArray);
    }
    /**
     * Mirror output keeps the input extension and needs no options beyond the two paths.
     */
    private void StartMirrorEffectProcess() {
        File mediaStorageDir = new File(AppApplication.MIRROE_EFFECT_VIDEO_PATH);
        if (!mediaStorageDir.exists())
            mediaStorageDir.mkdir();
        String main_file_name = fileName;
        String fileNameVideo = main_file_name + "." + fileExtension;
        File file = new File(mediaStorageDir, fileNameVideo);
        fileName = main_file_name;
        int file_number = 0;
        while (file.exists()) {
            file_number++;
            String new_file_name = main_file_name + file_number;
            fileNameVideo = new_file_name + "." + fileExtension;
            file = new File(mediaStorageDir, fileNameVideo);
            fileName = new_file_name;
        }
        outputPath = file.getAbsolutePath();
        String[] commandArray = EffectCommand.VideoMirrorEffectCommand(inputFilePath,outputPath);
        execProgressFFmpegBinary(commandArray);
    }
    /**
     * Same naming as the add-music job, but in the replace-audio folder; isLoop again selects the
     * looping command.
     */
    private void StartReplaceAudioProcess(String songPath,boolean isLoop) {
        File mediaStorageDir = new File(AppApplication.REPLACE_AUDIO_PATH);
        if (!mediaStorageDir.exists())
            mediaStorageDir.mkdir();
        String main_file_name = fileName;
        String fileNameMusic = main_file_name + "." + fileExtension;
        File file = new File(mediaStorageDir, fileNameMusic);
        fileName = main_file_name;
        int file_number = 0;
        while (file.exists()) {
            file_number++;
            String new_file_name = main_file_name + file_number;
            fileNameMusic = new_file_name + "." + fileExtension;
            file = new File(mediaStorageDir, fileNameMusic);
            fileName = new_file_name;
        }
        outputPath = file.getAbsolutePath();
        String[] commandArray = null;
        if(isLoop){
            commandArray = Command.ReplaceAudioWithLoopCommand(inputFilePath, songPath, outputPath);
        }else{
            commandArray = VideoCommand.ReplaceAudioCommand(inputFilePath, songPath, outputPath);
        }
        execProgressFFmpegBinary(commandArray);
    }

    /**
     * rotateSelection is passed as a string to the rotate command builder.
     */
    private void StartRotateProcess(String rotateSelection) {
        File mediaStorageDir = new File(AppApplication.ROTATE_VIDEO_PATH);
        if (!mediaStorageDir.exists())
            mediaStorageDir.mkdir();
        String main_file_name = fileName;
        String fileNameVideo = main_file_name + "." + fileExtension;
        File file = new File(mediaStorageDir, fileNameVideo);
        fileName = main_file_name;
        int file_number = 0;
        while (file.exists()) {
            file_number++;
            String new_file_name = main_file_name + file_number;
            fileNameVideo = new_file_name + "." + fileExtension;
            file = new File(mediaStorageDir, fileNameVideo);
            fileName = new_file_name;
        }
        outputPath = file.getAbsolutePath();
        String[] commandArray = Command.RotateVideoCommand(inputFilePath,rotateSelection,outputPath);
        execProgressFFmpegBinary(commandArray);
    }
    /**
     * Stitch output is always a .jpg in the stitch folder. selectedType "vertical" stacks the
     * images top to bottom; any other value puts them side by side. It runs without progress
     * statistics.
     */
    private void StartStitchProcess(ArrayList<String> imageList) {
        File mediaStorageDir = new File(AppApplication.STITCH_IMAGE_PATH);
        if (!mediaStorageDir.exists())
            mediaStorageDir.mkdirs();
        String main_file_name = fileName;
        String fileNameGif = main_file_name + ".jpg";
        File file = new File(mediaStorageDir, fileNameGif);
        fileName = main_file_name;
        int file_number = 0;
        while (file.exists()) {
            file_number++;
            String new_file_name = main_file_name + file_number;
            fileNameGif = new_file_name + ".jpg";
            file = new File(mediaStorageDir, fileNameGif);
            fileName = new_file_name;
        }
        outputPath = file.getAbsolutePath();
        if (selectedType.equals("vertical")) {
            execFFmpegBinary(BuildStitchImageCommand(imageList, outputPath));
        } else {
            execFFmpegBinary(BuildHorizontalStitchImageCommand(imageList, outputPath));
        }
    }

    /**
     * Writes a .png from the input video. Like the stitch, it runs without progress statistics, so
     * only the indeterminate bar shows.
     */
    private void StartVideoThumbNailProcess() {
        File mediaStorageDir = new File(AppApplication.THUMBNAIL_VIDEO_PATH);
        if (!mediaStorageDir.exists())
            mediaStorageDir.mkdir();
        String main_file_name = fileName;
        String fileNameThumb = main_file_name + ".png";
        File file = new File(mediaStorageDir, fileNameThumb);
        fileName = main_file_name;
        int file_number = 0;
        while (file.exists()) {
            file_number++;
            String new_file_name = main_file_name + file_number;
            fileNameThumb = new_file_name + ".png";
            file = new File(mediaStorageDir, fileNameThumb);
            fileName = new_file_name;
        }
        outputPath = file.getAbsolutePath();
        String[] commandArray = Command.GenerateVideoThumbnail(inputFilePath, outputPath);
        execFFmpegBinary(commandArray);
    }
    /**
     * Output keeps the input extension in the volume folder; the float factor goes straight to the
     * command.
     */
    private void StartVolumeProcess(float videoVolume) {
        File mediaStorageDir = new File(AppApplication.VIDEO_VOLUME_PATH);
        if (!mediaStorageDir.exists())
            mediaStorageDir.mkdir();
        String main_file_name = fileName;
        String fileNameMusic = main_file_name + "." + fileExtension;
        File file = new File(mediaStorageDir, fileNameMusic);
        fileName = main_file_name;
        int file_number = 0;
        while (file.exists()) {
            file_number++;
            String new_file_name = main_file_name + file_number;
            fileNameMusic = new_file_name + "." + fileExtension;
            file = new File(mediaStorageDir, fileNameMusic);
            fileName = new_file_name;
        }
        outputPath = file.getAbsolutePath();
        String[] commandArray = Command.VideoVolumeCommand(inputFilePath,videoVolume,outputPath);
        execProgressFFmpegBinary(commandArray);
    }

    /**
     * Output keeps the input extension in the watermark folder. The overlay image and the range
     * values go to the watermark command.
     */
    private void StartWatermarkProcess(String imagePath, int minRange, int maxRange) {
        File mediaStorageDir = new File(AppApplication.WATERMARK_PATH);
        if (!mediaStorageDir.exists())
            mediaStorageDir.mkdir();
        String main_file_name = fileName;
        String fileNameVideo = main_file_name + "." + fileExtension;
        File file = new File(mediaStorageDir, fileNameVideo);
        fileName = main_file_name;
        int file_number = 0;
        while (file.exists()) {
            file_number++;
            String new_file_name = main_file_name + file_number;
            fileNameVideo = new_file_name + "." + fileExtension;
            file = new File(mediaStorageDir, fileNameVideo);
            fileName = new_file_name;
        }
        outputPath = file.getAbsolutePath();
        String[] commandArray = EffectCommand.watermarkCommand(inputFilePath,imagePath,outputPath,minRange,maxRange);
        execProgressFFmpegBinary(commandArray);
    }

    /**
     * Registers a global statistics callback that turns FFmpeg's processed time into a percentage
     * for the circular bar and an elapsed/total time label.
     */
    private void calculateTime() {
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics newStatistics) {

                // time is the processed media time in milliseconds; reports of 0 or less are
                // ignored.
                final int time = newStatistics.getTime();

                if (time > 0) {
                    // Example: a time of 4500 with a videoDuration of 9000 gives 450000 / 9000 =
                    // 50%. If videoDuration is 0, the integer division throws and the catch only
                    // logs it, so the bar does not move.
                    final int total = time * 100;
                    try {
                        // percentage of the processed time against the video duration
                        final int progress = total / (int) videoDuration;
                        // Values above 100 are dropped rather than shown.
                        if (progress <= 100) {
                            // Example: 3725000 ms is 3725 s, which gives 1 h, 2 min and 5 s.
                            int second = time / 1000;
                            long h = second / 3600;
                            long m = second % 3600 / 60;
                            int s = second % 3600 % 60;
                            final String totalDuration = String.format(getResources().getString(R.string.durationformatprogress), h, m, s);
                            // Views are changed through runOnUiThread because the callback may run
                            // off the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressSeekBar.setProgress(progress);
                                    progressCountText.setText(progress + "%");
                                    // The total converts videoDuration to seconds, so 9000 ms
                                    // becomes 9.
                                    timeText.setText(totalDuration + "/" + Utils.GetDuration_process(NewAddedProgressActivity.this, (long) (videoDuration / 1000.0f)));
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
     * Scales each selected image to one fixed size and saves it to the temp folder, then starts
     * the stitch on the saved copies.
     */
    private class ResizeImage extends AsyncTask<String, Void, String> {
        ArrayList<String> stringArrayList;
        ArrayList<String> resizeImage;

        public ResizeImage(ArrayList<String> stringArrayList) {
            this.stringArrayList = stringArrayList;
        }

        @Override
        protected String doInBackground(String... args) {
            // Files that fail to decode or to save are skipped, so resizeImage can end up shorter
            // than the input list.
            for (int i = 0; i < stringArrayList.size(); i++) {
                Bitmap imageBitmap = BitmapFactory.decodeFile(stringArrayList.get(i));
                Bitmap imageBitmapNew = imageBitmap != null ? getResizedBitmap(imageBitmap) : null;
                if (imageBitmapNew != null) {
                    // Names are "00" plus the 1-based index, for example 001 and 002, and 0010 for
                    // the tenth. A successful stitch clears them from the temp folder.
                    File file = RenameAndSaveImage(imageBitmapNew, "00" + (i + 1));
                    if (file != null) {
                        String path = file.getAbsolutePath();
                        resizeImage.add(path);
                    }
                }
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // If no image could be saved, nothing starts and the screen stays on the indeterminate
            // bar.
            if (resizeImage.size() != 0) {
                StartStitchProcess(resizeImage);
            }
        }

        @Override
        protected void onPreExecute() {
            // The list is created here, before doInBackground adds to it.
            resizeImage = new ArrayList<String>();
        }

    }
    /**
     * Starts the job named by fromWhere, using the fields onCreate read for it. An unknown value
     * starts nothing.
     */
    private void checkAppPermission() {
    if (fromWhere.equals("image_stitch")) {
        new ResizeImage(imageList).execute("");
    } else if (fromWhere.equals("video_thumbnail")) {
        StartVideoThumbNailProcess();
    } else if (fromWhere.equals("combine_video")) {
        StartCollageProcess(videoType, videoList);
    } else if (fromWhere.equals("rotate_video")) {
        StartRotateProcess(rotateSelection);
    } else if (fromWhere.equals("mirror_effect")) {
        StartMirrorEffectProcess();
    } else if (fromWhere.equals("video_volume")) {
        StartVolumeProcess(videoVolume);
    } else if (fromWhere.equals("add_music")) {
        StartAddMusicProcess(songPath,loop);
    }else if (fromWhere.equals("replace_audio")) {
        StartReplaceAudioProcess(songPath,loop);
    }else if (fromWhere.equals("crop_video")) {
        StartCropProcess(outputHeight,outputWidth,leftPoint,rightPoint);
    }else if (fromWhere.equals("add_watermark")) {
        StartWatermarkProcess(imagePath, minRange, maxRange);
    }
}
    /**
     * Runs the image jobs. On success it clears the temp images and fills the result card, without
     * a duration or library registration. Any other return code, a cancel included, goes to
     * ShowFailDialog.
     */
    private void execFFmpegBinary(final String[] command) {
        try {

            FFmpeg.executeAsync(command, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        File mediaStorageDir = new File(AppApplication.STITCH_IMAGE_PATH_TEMP);
                        if (mediaStorageDir.exists()) {
                            DeleteTempImages(mediaStorageDir);
                        }
                        songNameText.setText(fileName);
                        songPathText.setText(outputPath);
                        if (fromWhere.equals("image_stitch")) {
                            durationText.setVisibility(View.GONE);
                            artistNameText.setVisibility(View.GONE);
                        } else if (fromWhere.equals("video_thumbnail")){
                            durationText.setVisibility(View.GONE);
                            artistNameText.setVisibility(View.GONE);
                        } else{
                            durationText.setVisibility(View.VISIBLE);
                            artistNameText.setVisibility(View.VISIBLE);
                        }
                        formatText.setText(Utils.getFileExtension(outputPath));
                        progressLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        warningText.setVisibility(View.GONE);
                        songLayout.setVisibility(View.VISIBLE);
                    } else {
                        ShowFailDialog();
                    }
                }
            });

            // Installs a log callback that discards every message; onDestroy sets it back to null.
            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage message) {
                }
            });

        } catch (Exception exception) {
            ShowFailDialog();
        }

    }
    /**
     * Runs the video jobs with percentage progress. Success fills the result card and registers
     * the file, a cancel only removes the output, and any other return code shows the fail layout.
     */
    private void execProgressFFmpegBinary(final String[] command) {
        try {
            FFmpeg.executeAsync(command, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        songNameText.setText(fileName);
                        songPathText.setText(outputPath);
                        // The cast applies to videoDuration before the division, so 9500 ms shows
                        // as 9 s.
                        durationText.setText(Utils.GetDuration(NewAddedProgressActivity.this, (long) videoDuration / 1000L));
                        formatText.setText(Utils.getFileExtension(outputPath));
                        artistNameText.setText(getResources().getString(R.string.app_name));
                        // Each successful video is added to MediaStore before the result card
                        // appears.
                        AddVideoToLibrary(outputPath, videoDuration);
                        progressLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        warningText.setVisibility(View.GONE);
                        songLayout.setVisibility(View.VISIBLE);
                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        // A cancel deletes the partial output and leaves the views as they are.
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
            // Progress statistics are set up only for these video jobs.
            calculateTime();
        } catch (
                Exception exception) {
            ShowFailDialog();
        }

    }
    /**
     * Deletes the output file if one was chosen and exists; the temp images are not touched.
     */
    private void userCancelProcess() {
        if (outputPath != null) {
            File file = new File(outputPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }
    /**
     * Confirmation dialog shown when back is pressed during a run. The cross and No only dismiss
     * it, and the run keeps going.
     */
    public void ShowRunningDialog(String message) {
        final Dialog dialog = new Dialog(NewAddedProgressActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final MyTextView permssionMessageText = (MyTextView) dialog.findViewById(R.id.message_text);
        final MyTextView yesText = (MyTextView) dialog.findViewById(R.id.ok_text);
        final MyTextView cancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        yesText.setText(getResources().getString(R.string.yes));
        cancelText.setText(getResources().getString(R.string.no));
        ImageView crossImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        crossImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelText.setVisibility(View.VISIBLE);
        permssionMessageText.setText(message);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes cancels FFmpeg, deletes the temp and output files, and closes the activity.
                dialog.dismiss();
                FFmpeg.cancel();
                DeleteTempFile();
                NewAddedProgressActivity.this.finish();
            }
        });
        dialog.show();
    }
    /**
     * Scales to a fixed 250 by 350 pixels whatever the aspect ratio, so every stitched image has
     * the same width and height, as hstack and vstack need.
     */
    public Bitmap getResizedBitmap(Bitmap bm) {
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, 250, 350, true);
        return resizedBitmap;
    }
    @Override
    public void onBackPressed() {
        // listExecutions reports runs still in progress. With none, the keep-screen-on flag is
        // cleared and back works normally.
        List<FFmpegExecution> listExecution = FFmpeg.listExecutions();
        if (listExecution == null || listExecution.size() == 0) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onBackPressed();
        } else {
            ShowRunningDialog(getResources().getString(R.string.cancel_process_alert));
        }
    }
    @Override
    protected void onDestroy() {
        // The FFmpeg callbacks are static Config settings, so they are cleared here to stop them
        // from calling into this activity after it is destroyed.
        Config.enableStatisticsCallback(null);
        Config.enableLogCallback(null);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner is paused along with the activity and resumed in onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resetting the alpha re-enables the play button after returning from a viewer.
        playLayout.setAlpha((float) 1.0);
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
