/*
 * Runs an FFmpeg job that cuts one audio or video file into two parts at a given point, then shows
 * the two results when it finishes. onCreate reads the input path, cut point, total length and the
 * two target names from the intent extras. It then starts the job either at once or after an
 * interstitial ad closes. StartSplitProcess or StartSplitVideoProcess picks free output paths and
 * hands the command to execFFmpegBinary, whose callback fills the result cards and registers both
 * files with MediaStore, or cleans up on cancel and failure. The outputPath fields set there are
 * shared by the play, share, back and fail-dialog handlers.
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
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFmpegExecution;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.List;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Utility.Command;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Utility.VideoCommand;
import jn.app.musiceditor.musicmeter.Widget.CircularSeekBar;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

public class ShowSplitProgressActivity extends AppCompatActivity {

    /**
     * Lengths from the intent extras: splitDuration is where the cut falls, and duration1 and
     * duration2 are the lengths of the first and second part, derived from it in onCreate.
     */
    int splitDuration,totalDuration,duration1,duration2;
    ImageView backArrow;
    MyTextView titleText,songNameText,artistNameText,songPathText,durationText,formatText,songNameText2,artistNameText2,songPathText2,durationText2,formatText2,warningText;
    Bundle intentExtras;
    /**
     * fromWhere selects audio or video mode. fileExtension comes from inputFile and is reused for
     * both output names, the MIME type and the play routing. outputName and outputPath hold the
     * free names chosen just before FFmpeg runs and stay null until then.
     */
    String fromWhere,fileExtension,inputFile,fileName1,fileName2,outputName1,outputName2,outputPath1,outputPath2;
    ProgressBar progressBar;
    LinearLayout songLayout;
    RelativeLayout shareLayout,playLayout,shareLayout2,playLayout2,adLayout;
    AdView adView;
    /**
     * Fetched from AppApplication in onCreate and may be null; when it is already loaded, the
     * start of the split waits on its listener.
     */
    private InterstitialAd interstitialAd;

    /**
     * Registers a finished video part with MediaStore and asks the media scanner to index the
     * file. DATE_ADDED is stored in seconds, hence the division by 1000. The MIME type is looked
     * up from the input's extension and falls back to video/mp4 when the map has no entry.
     */
    private void AddVideoToLibrary(String name,String Path,float videoduration) {
        ContentValues values = new ContentValues();
        long current = System.currentTimeMillis();
        values.put(MediaStore.Video.Media.TITLE, name);
        values.put(MediaStore.Video.Media.DATE_ADDED, (int) (current / 1000));
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType != null ? mimeType : "video/mp4");
        values.put(MediaStore.Video.Media.DATA, Path);
        values.put(MediaStore.Video.Media.DURATION, videoduration);
        Uri base = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        getContentResolver().insert(base, values);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Path))));
    }

    /**
     * Looks up the views used by the rest of the activity. It must run after setContentView and
     * before Onclick, since the listeners and onResume act on the layouts found here. It ends by
     * adding the banner ad.
     */
    private void Initialize() {
        backArrow = findViewById(R.id.back_arrow);
        titleText = findViewById(R.id.title);
        LinearLayout progressLayout = findViewById(R.id.progress_layout);
        songLayout = findViewById(R.id.song_layout);
        CircularSeekBar mixingseekbar = findViewById(R.id.seekbarMixing);
        songNameText = findViewById(R.id.song_name);
        artistNameText = findViewById(R.id.artist_name);
        songPathText = findViewById(R.id.song_path);
        durationText = findViewById(R.id.duration_text);
        formatText = findViewById(R.id.formate_text);
        shareLayout = findViewById(R.id.share_layout);
        playLayout = findViewById(R.id.play_layout);
        songNameText2 = findViewById(R.id.song_name_2);
        artistNameText2 = findViewById(R.id.artist_name_2);
        songPathText2 = findViewById(R.id.song_path_2);
        durationText2 = findViewById(R.id.duration_text_2);
        formatText2 = findViewById(R.id.formate_text_2);
        warningText = findViewById(R.id.SongWarninngMixingextra);
        shareLayout2 = findViewById(R.id.share_layout_2);
        playLayout2 = findViewById(R.id.play_layout_2);
        progressBar = findViewById(R.id.progressbar);
        MyTextView progressCountText = findViewById(R.id.ProgressCountTextView);
        MyTextView timeText = findViewById(R.id.time_text);
        LoadAdd();
    }

    /**
     * Adds a banner only when the network is reachable and AppApplication returns a view.
     * Otherwise adView stays null, which is why onPause, onResume and onDestroy check it before
     * use. The add_linear container is made visible only when a banner is added.
     */
    private void LoadAdd() {
        adLayout = findViewById(R.id.addlayout);
        boolean network = AppApplication.isNetworkAvailable(ShowSplitProgressActivity.this);
        if (network) {
            AdView bannerAd = AppApplication.GetSmartBannerView(this);
            if (bannerAd != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adView = bannerAd;
                adLayout.addView(bannerAd);
            }
        }
    }

    /**
     * Opens PlayNowActivity for one output file, passing the mode through from_where and the file
     * through play_path.
     */
    private void NextScreen(String type,String path) {
        Intent intent = new Intent(ShowSplitProgressActivity.this, PlayNowActivity.class);
        intent.putExtra("from_where",type);
        intent.putExtra("play_path",path);
        startActivity(intent);
    }

    /**
     * Attaches click handlers to the back arrow and to the share and play buttons of both result
     * cards. Each card's handlers act on its own outputPath field and do nothing while that path
     * is still null.
     */
    private void Onclick(){
        //BackArrow Click Method
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Audio parts are shared through the MediaStore id found for the path, a row that
        // addAudioToLibrary inserts on success. Video parts are shared by path. Any exception is
        // caught and ignored, so a failed share shows nothing.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (outputPath1 != null) {
                        if (fromWhere.equals("split_audio")) {
                            long id = Utils.getSongIdFromMediaStore(ShowSplitProgressActivity.this,outputPath1);
                            Utils.shareTrack(ShowSplitProgressActivity.this, id);
                        }else{
                            Utils.shareVideoTrack(ShowSplitProgressActivity.this, outputPath1);
                        }
                    }
                }catch (Exception e){

                }
            }
        });
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The alpha doubles as a guard against repeated taps: 0.5 marks a play already
                    // launched, and onResume or the catch block sets it back to 1. Comparing the
                    // float to 0.50 works because one half is exact in both float and double.
                    if (outputPath1 != null && playLayout.getAlpha() != 0.50) {
                        playLayout.setAlpha(0.50f);
                        if (fromWhere.equals("split_audio")) {
                            // Audio routing: flac goes to an outside player through ACTION_VIEW,
                            // m4a opens PlayNowActivity in video mode, and every other extension
                            // opens it in audio mode.
                            if (fileExtension.equals("flac")) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri uri;
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                                    uri = Uri.fromFile(new File(outputPath1));
                                }else{
                                    uri = FileProvider.getUriForFile(ShowSplitProgressActivity.this,
                                            "jn.app.musiceditor.musicmeter.provider",
                                            new File(outputPath1));
                                }
                                intent.setDataAndType(uri, "audio/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(intent);
                            }else if(fileExtension.equals("m4a")){
                                NextScreen("video",outputPath1);
                            } else {
                                NextScreen("audio",outputPath1);
                            }
                        }else{
                            // Video routing: flv and avi go to an outside player through
                            // ACTION_VIEW, and other formats open PlayNowActivity in video mode.
                            if (fileExtension.equals("flv") || fileExtension.equals("avi")) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri uri;
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                                    uri = Uri.fromFile(new File(outputPath1));
                                }else{
                                    uri = FileProvider.getUriForFile(ShowSplitProgressActivity.this,
                                            "jn.app.musiceditor.musicmeter.provider",
                                            new File(outputPath1));
                                }
                                intent.setDataAndType(uri, "video/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(intent);
                            } else {
                                NextScreen("video",outputPath1);
                            }
                        }
                    }
                }catch (Exception e){
                    // Restores full alpha so the button can be tapped again after a failed launch,
                    // such as when no app handles the intent.
                    playLayout.setAlpha(1.0f);
                    Toast.makeText(ShowSplitProgressActivity.this, "Unable to play this file", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same as the first share handler, acting on the second part's path.
        shareLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (outputPath2 != null) {
                        if (fromWhere.equals("split_audio")) {
                            long id = Utils.getSongIdFromMediaStore(ShowSplitProgressActivity.this,outputPath2);
                            Utils.shareTrack(ShowSplitProgressActivity.this, id);
                        }else{
                            Utils.shareVideoTrack(ShowSplitProgressActivity.this, outputPath2);
                        }
                    }
                }catch (Exception e){

                }
            }
        });
        // Mirrors the first play handler for the second part, with its own alpha guard on
        // playLayout2.
        playLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (outputPath2 != null && playLayout2.getAlpha() != 0.50) {
                        playLayout2.setAlpha(0.50f);
                        if (fromWhere.equals("split_audio")) {
                            if (fileExtension.equals("flac")) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri uri;
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                                    uri = Uri.fromFile(new File(outputPath2));
                                }else{
                                    uri = FileProvider.getUriForFile(ShowSplitProgressActivity.this,
                                            "jn.app.musiceditor.musicmeter.provider",
                                            new File(outputPath2));
                                }
                                intent.setDataAndType(uri, "audio/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(intent);
                            }else if(fileExtension.equals("m4a")){
                                NextScreen("video",outputPath2);
                            } else {
                                NextScreen("audio",outputPath2);
                            }
                        }else{
                            if (fileExtension.equals("flv") || fileExtension.equals("avi")) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri uri;
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                                    uri = Uri.fromFile(new File(outputPath2));
                                }else{
                                    uri = FileProvider.getUriForFile(ShowSplitProgressActivity.this,
                                            "jn.app.musiceditor.musicmeter.provider",
                                            new File(outputPath2));
                                }
                                intent.setDataAndType(uri, "video/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(intent);
                            } else {
                                NextScreen("video",outputPath2);
                            }
                        }

                    }
                }catch (Exception e){
                    playLayout2.setAlpha(1.0f);
                    Toast.makeText(ShowSplitProgressActivity.this, "Unable to play this file", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Tells the user the split failed, reusing the permission_alert layout. Tapping OK deletes
     * whichever output files exist, so a partial result is not left behind. Closing with the
     * cancel image only dismisses the dialog and keeps the files.
     */
    private void ShowFailDialog(){
        final Dialog dialog = new Dialog(ShowSplitProgressActivity.this , R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView messageText = (MyTextView) dialog.findViewById(R.id.message_text);
        TextView okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        // The layout may not contain a cancel image, so the listener is set only when one is
        // found.
        if (cancelImage != null) {
            cancelImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
        }
        messageText.setText(getResources().getString(R.string.fail_message));
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (outputPath1 != null){
                    File outputFile1 = new File(outputPath1);
                    if (outputFile1.exists()){
                        outputFile1.delete();
                    }
                }
                if (outputPath2 != null){
                    File outputFile2 = new File(outputPath2);
                    if (outputFile2.exists()){
                        outputFile2.delete();
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds two output files in the split audio folder, named after fileName1 and fileName2 with
     * the input's extension, appending a number until each name is free. It stores the results,
     * then starts FFmpeg. One counter serves both loops, so the second suffix continues from the
     * first. For example, if a.mp3 and a1.mp3 exist, the first part becomes a2; if b.mp3 also
     * exists, the second part becomes b3.
     */
    private void StartSplitProcess(){
        File dir = new File(AppApplication.SPLIT_AUDIO_PATH);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders.
            dir.mkdirs();
        }
        String originalName1 = fileName1;
        String originalName2 = fileName2;
        String extension = "."+fileExtension;
        String inFile = inputFile;
        File outFile1 = new File(dir, originalName1 + extension);
        File outFile2 = new File(dir, originalName2 + extension);
        outputName1 = originalName1;
        outputName2 = originalName2;
        int counter = 0;
        // Each retry builds the candidate from the original name, so suffixes replace each other
        // rather than stack: a1, then a2, never a12.
        while (outFile1.exists()) {
            counter++;
            String newName = originalName1 + counter;
            outputName1 = newName;
            outFile1 = new File(dir, newName + extension);
        }
        while (outFile2.exists()) {
            counter++;
            String newName = originalName2 + counter;
            outputName2 = newName;
            outFile2 = new File(dir, newName + extension);
        }
        // Set before the job starts, so the back handler and the cancel and fail paths can find
        // and delete these files even if FFmpeg never finishes.
        outputPath1 = outFile1.getAbsolutePath();
        outputPath2 = outFile2.getAbsolutePath();
        String[] commands = Command.SplitAudioCommand(inFile,splitDuration,outFile1.getAbsolutePath(),outFile2.getAbsolutePath());
        execFFmpegBinary(commands);
    }

    /**
     * Uses the same naming scheme as StartSplitProcess, in the split video folder and with
     * VideoCommand building the arguments. The shared counter behaves the same way.
     */
    private void StartSplitVideoProcess(){
        File dir = new File(AppApplication.SPLIT_VIDEO_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String originalName1 = fileName1;
        String originalName2 = fileName2;
        String extension = "."+fileExtension;
        String inFile = inputFile;
        File outFile1 = new File(dir, originalName1 + extension);
        File outFile2 = new File(dir, originalName2 + extension);
        outputName1 = originalName1;
        outputName2 = originalName2;
        int counter = 0;
        while (outFile1.exists()) {
            counter++;
            String newName = originalName1 + counter;
            outputName1 = newName;
            outFile1 = new File(dir, newName + extension);
        }
        while (outFile2.exists()) {
            counter++;
            String newName = originalName2 + counter;
            outputName2 = newName;
            outFile2 = new File(dir, newName + extension);
        }
        outputPath1 = outFile1.getAbsolutePath();
        outputPath2 = outFile2.getAbsolutePath();
        String[] commands = VideoCommand.SplitVideoCommand(inFile,splitDuration,outFile1.getAbsolutePath(),outFile2.getAbsolutePath());
        execFFmpegBinary(commands);
    }

    /**
     * Starts the split that matches fromWhere; any other value starts nothing.
     */
    private void checkAppPermission(){
        if (fromWhere.equals("split_audio")){
            StartSplitProcess();
        }else if(fromWhere.equals("split_video")){
            StartSplitVideoProcess();
        }
    }

    /**
     * Runs the command without blocking and handles three outcomes in its callback. On success,
     * both result cards are filled and both files are added to MediaStore as video or audio. On
     * cancel, the partial outputs are deleted and the screen is left as is. On any other code, the
     * progress views are hidden and the fail dialog offers to delete the outputs.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            FFmpeg.executeAsync(command, (executionId, returnCode) -> {
                if (returnCode == Config.RETURN_CODE_SUCCESS) {
                    //Complete
                    songNameText.setText(outputName1);
                    songPathText.setText(outputPath1);
                    // Lengths are divided by 1000 before formatting: with a cut at 90000 of a
                    // 240000 total, the cards receive 90 and 150.
                    durationText.setText(Utils.GetDuration(ShowSplitProgressActivity.this,duration1/1000L));
                    formatText.setText(Utils.getFileExtension(outputPath1));
                    artistNameText.setText(getResources().getString(R.string.app_name));
                    songNameText2.setText(outputName2);
                    songPathText2.setText(outputPath2);
                    durationText2.setText(Utils.GetDuration(ShowSplitProgressActivity.this,duration2/1000L));
                    formatText2.setText(Utils.getFileExtension(outputPath2));
                    artistNameText2.setText(getResources().getString(R.string.app_name));
                    // Only split_video selects the video table; any other mode is stored as audio.
                    if (fromWhere.equals("split_video")){
                        AddVideoToLibrary(outputName1,outputPath1,duration1);
                        AddVideoToLibrary(outputName2,outputPath2,duration2);
                    }else{
                        addAudioToLibrary(outputName1, outputPath1, duration1);
                        addAudioToLibrary(outputName2, outputPath2, duration2);
                    }
                    // The progress views are hidden only after both files are registered, and then
                    // the result cards are shown.
                    progressBar.setVisibility(View.GONE);
                    warningText.setVisibility(View.GONE);
                    songLayout.setVisibility(View.VISIBLE);
                } else if(returnCode == Config.RETURN_CODE_CANCEL){
                    //Cancel
                    File outputFile1 = new File(outputPath1);
                    File outputFile2 = new File(outputPath2);
                    // Only files that exist are deleted, so a job cancelled before writing
                    // anything removes nothing.
                    if (outputFile1.exists()){
                        outputFile1.delete();
                    }
                    if (outputFile2.exists()){
                        outputFile2.delete();
                    }
                }else{
                    //Fail
                    progressBar.setVisibility(View.GONE);
                    warningText.setVisibility(View.GONE);
                    ShowFailDialog();
                }
            });
            // Registers a log handler that discards every message.
            Config.enableLogCallback(message -> {

            });
        } catch (Exception e) {
            //Fail
            progressBar.setVisibility(View.GONE);
            warningText.setVisibility(View.GONE);
            ShowFailDialog();
        }
    }

    /**
     * Asks whether to stop a running job. Yes dismisses the dialog, cancels FFmpeg, deletes the
     * given output files if present and closes the activity. No and the cancel image only dismiss
     * the dialog, letting the job continue.
     */
    public void ShowRunningDialog(String message,File outputFile1,File outputFile2){
        final Dialog dialog = new Dialog(ShowSplitProgressActivity.this , R.style.NewDialog);
        dialog.setContentView(R.layout.permission_alert);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView messageText = (MyTextView) dialog.findViewById(R.id.message_text);
        TextView okText = (MyTextView) dialog.findViewById(R.id.ok_text);
        TextView cancelText = (MyTextView) dialog.findViewById(R.id.cancel_text);
        okText.setText(getResources().getString(R.string.yes));
        cancelText.setText(getResources().getString(R.string.no));
        cancelText.setVisibility(View.VISIBLE);
        ImageView cancelImage = (ImageView) dialog.findViewById(R.id.cancel_image);
        if (cancelImage != null) {
            cancelImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
        }
        messageText.setText(message);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                FFmpeg.cancel();
                if (outputFile1 != null && outputFile1.exists()){
                    outputFile1.delete();
                }
                if(outputFile2 != null && outputFile2.exists()){
                    outputFile2.delete();
                }
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Registers a finished audio part with MediaStore, tagged as music with the app name as artist
     * and album, then asks the scanner to index the file. DATE_ADDED is in seconds, and the MIME
     * type falls back to audio/mpeg when the input extension has no known mapping. The share
     * handlers later find the row inserted here by its path.
     */
    protected void addAudioToLibrary(String audioName, String audioFilePath, float duration) {
        ContentValues values = new ContentValues();
        long currentTimeSec = System.currentTimeMillis();
        values.put(MediaStore.Audio.Media.TITLE, audioName);
        values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (currentTimeSec / 1000));
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType != null ? mimeType : "audio/mpeg");
        values.put(MediaStore.Audio.Media.DATA, audioFilePath);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        values.put(MediaStore.Audio.Media.ARTIST,getResources().getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.ALBUM,getResources().getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.DURATION,duration);
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        getContentResolver().insert(uri, values);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(audioFilePath))));
    }

    /**
     * While any FFmpeg execution is listed, back asks for confirmation instead of leaving, passing
     * the current output files so a confirmed exit deletes them. With none running, back behaves
     * normally.
     */
    @Override
    public void onBackPressed() {
        List<FFmpegExecution> list = FFmpeg.listExecutions();
        if (list != null && list.size() != 0){
            ShowRunningDialog(getResources().getString(R.string.cancel_process_alert),new File(outputPath1),new File(outputPath2));
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Order matters here: the layout is set and the views found before the extras are read. The
     * split starts only after the mode, paths and durations are stored, since the start methods
     * read those fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitialAd = AppApplication.Showfullscreenadd();
        setContentView(R.layout.activity_show_split_progress);
        boolean network = AppApplication.isNetworkAvailable(ShowSplitProgressActivity.this);
        if (network) {
            AppApplication.LoadFullScreenAdd(ShowSplitProgressActivity.this);
        }
        Initialize();
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            fromWhere = intentExtras.getString("from_where");
            // The audio and video branches read the same extras; only the title differs. duration2
            // is what remains after the cut: a 200000 total cut at 50000 gives 150000.
            if (fromWhere.equals("split_audio")){
                titleText.setText(getResources().getString(R.string.split_audio));
                inputFile = intentExtras.getString("input_file");
                fileExtension = Utils.getFileExtension(inputFile);
                splitDuration = intentExtras.getInt("split_duration");
                String path = intentExtras.getString("song_name");
                fileName1 = intentExtras.getString("file_name1");
                fileName2 = intentExtras.getString("file_name2");
                totalDuration = intentExtras.getInt("total_song_duration");
                duration1 = splitDuration;
                duration2 = totalDuration - duration1;
            }else if(fromWhere.equals("split_video")){
                titleText.setText(getResources().getString(R.string.split_video));
                inputFile = intentExtras.getString("input_file");
                fileName1 = intentExtras.getString("file_name1");
                fileName2 = intentExtras.getString("file_name2");
                fileExtension = Utils.getFileExtension(inputFile);
                splitDuration = intentExtras.getInt("split_duration");
                String path = intentExtras.getString("song_name");
                totalDuration = intentExtras.getInt("total_song_duration");
                duration1 = splitDuration;
                duration2 = totalDuration - duration1;
            }
        }
        // When an interstitial is already loaded, the split does not start here; the listener
        // starts it once the ad is closed or reports a load failure. In every other case (offline,
        // no ad object, or ad not loaded), the split starts at once.
        if(AppApplication.isNetworkAvailable(ShowSplitProgressActivity.this)) {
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
        }else{
            checkAppPermission();
        }
        // Listeners are attached last; the result buttons do nothing until the start methods set
        // the output paths.
        Onclick();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner if one was created; adView is null when no banner was added.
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
        // Returning from a player makes both play buttons tappable again by clearing the
        // half-alpha guard set on launch.
        playLayout.setAlpha(1.0f);
        playLayout2.setAlpha(1.0f);
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
