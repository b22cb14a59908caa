/*
 * Runs one FFmpeg job selected by the "from_where" intent extra: join, cut, convert, omit, speed,
 * video to audio, mute, resize, GIF, reverse or slide show. It shows progress while the job runs,
 * then shows the result with play and share actions. onCreate copies the extras into fields, then
 * starts the job through checkAppPermission, either at once or from the interstitial listener.
 * Each Start method picks a free output file, sets outputPath and outputName, and passes a command
 * array to an exec method; that method runs it with FFmpeg.executeAsync and switches to the result
 * or fail layout. The shared duration field, in milliseconds, is the divisor for the progress
 * percent. Reverse is a chain of stages: split, reverse the segments in parallel, convert each
 * part to .ts in turn, then concat.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.Utility.Command;
import jn.app.musiceditor.musicmeter.Utility.Utils;
import jn.app.musiceditor.musicmeter.Utility.VideoCommand;
import jn.app.musiceditor.musicmeter.Widget.CircularSeekBar;
import jn.app.musiceditor.musicmeter.Widget.MyTextView;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

/**
 * All job state lives in the fields below. onCreate and the Start methods write it, and the
 * asynchronous FFmpeg callbacks read it, so a Start method must set a field before it calls an
 * exec method.
 */
public class ShowVideoProgressActivity extends AppCompatActivity {
    /**
     * GIF clip range in milliseconds from the range bar; the GIF command gets gifStart and the
     * length gifEnd-gifStart.
     */
    int gifStart,gifEnd;
    /**
     * Slide-show images; each one becomes a 3-second input in BuildImageCommand.
     */
    ArrayList<String>imagePaths;
    /**
     * Reversed segment paths, sorted last segment first, and converted one at a time to .ts files
     * by index.
     */
    ArrayList<String>reversePartFiles;
    /**
     * currentIndex walks reversePartFiles during the sequential .ts conversion; reversedParts
     * counts successful reverse passes until it equals the number of segments.
     */
    int currentIndex=0,reversedParts=0;
    ImageView backArrow;
    MyTextView titleText,songNameText,artistText,songPathText,durationText,formatText,progressCountText,timeText,warningText;
    LinearLayout progressLayout,songLayout,failLayout;
    CircularSeekBar progressSeekBar;
    RelativeLayout shareLayout,playLayout,adLayout;
    /**
     * Expected output length in milliseconds. It is the divisor for the progress percent and the
     * value shown and stored as the output's duration; some Start methods overwrite the value set
     * in onCreate.
     */
    float duration;
    /**
     * startTime and endTime are range-bar bounds for cut and omit; sourceDuration is the full
     * source length used by omit.
     */
    long startTime,endTime,sourceDuration;
    /**
     * Speed factor; the selected range's length is divided by it when the output length is
     * computed.
     */
    float tempo;
    /**
     * outputPath stays null until a Start method picks a file, and the play and share handlers do
     * nothing while it is null.
     */
    String outputPath,outputName,fileName,fileExtension,operation,inputPath,convertExtension,gifFrameRate;
    ArrayList<Video>selectedVideos;
    Bundle extras;
    int rangeStart,rangeEnd,width,height;
    AdView adView;
    ProgressBar progressBar;
    private InterstitialAd interstitialAd;
    /**
     * Set when a job in the chain is canceled or returns a failure code.
     */
    boolean processFailed;

    /**
     * The layout must exist before Initialize, and Initialize must run before the extras are read,
     * because each branch sets titleText and the reverse branch toggles progress views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on during long encodes; the flag is cleared in onBackPressed once no
        // execution is listed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The interstitial is fetched before the extras are read because its load state decides,
        // further down, whether the job starts now or after the ad.
        interstitialAd = AppApplication.Showfullscreenadd();
        setContentView(R.layout.activity_show_progress);
        if(AppApplication.isNetworkAvailable(this)){
            AppApplication.LoadFullScreenAdd(this);
        }
        Initialize();                                                             // all view initialize here
        extras=getIntent().getExtras();
        // operation chooses both the title here and the Start method in checkAppPermission, so
        // each branch must read every key its Start method uses.
        if (extras!=null){
            operation=extras.getString("from_where");
            // The join output takes the extension of the first selected video; duration is not set
            // here because StartProcess adds up the clip durations.
            if (operation.equals("join_video")){               // title setup for all operation
                titleText.setText(getResources().getString(R.string.join_video));
                selectedVideos=extras.getParcelableArrayList("selected_video_list");
                fileName=extras.getString("file_name");
                if (selectedVideos!=null){
                    fileExtension=Utils.getFileExtension(selectedVideos.get(0).videopath);
                }else {
                    fileExtension=".mp4";
                }
            }else if (operation.equals("cut_video")){
                titleText.setText(getResources().getString(R.string.cut_video));
                startTime=extras.getLong("min_value");                 // get min time value from range bar
                endTime=extras.getLong("max_value");                    // get max time value from range bar
                inputPath=extras.getString("input_file_path");     // select file path
                fileName=extras.getString("file_name");                 // output file name
                fileExtension=Utils.getFileExtension(inputPath);
            }else if (operation.equals("convert_video")){
                titleText.setText(getResources().getString(R.string.convert_video));
                inputPath=extras.getString("input_file_path");     // slect file path
                fileName=extras.getString("file_name");                  // new file name
                // Conversion keeps the whole clip, so the source length read here is the output
                // length.
                duration=extras.getInt("video_duration");               // video duration which total video time
                convertExtension=extras.getString("convert_extension_type");   // convert extension type
            }else if(operation.equals("omit_video")){
                titleText.setText(getResources().getString(R.string.omit_video));
                inputPath=extras.getString("song_path");
                fileExtension=Utils.getFileExtension(inputPath);
                fileName=extras.getString("file_name");
                startTime=extras.getLong("min_value");                 // get min time value from range bar
                endTime=extras.getLong("max_value");                    // get max time value from range bar
                sourceDuration=extras.getInt("song_duration");
                String songName=extras.getString("song_name");
                // The omitted range is removed, so the output is the part before it plus the part
                // after it; for example, startTime 10000, endTime 25000 and sourceDuration 60000
                // give 10000 + 35000 = 45000 ms.
                duration=startTime+(sourceDuration-endTime);
            }else if(operation.equals("speed_video")){
                titleText.setText(getResources().getString(R.string.speed_video));
                inputPath=extras.getString("input_file_path");
                fileExtension=Utils.getFileExtension(inputPath);
                fileName=extras.getString("file_name");
                // This is the full source length; StartSpeedProcess replaces it with the sped-up
                // length before the job starts.
                duration=extras.getInt("song_duration");
                tempo=extras.getFloat("tempo");
                float pitch=extras.getFloat("pitch");
                rangeStart=extras.getInt("min_value");
                rangeEnd=extras.getInt("max_value");
            }else if(operation.equals("video_to_audio")){
                titleText.setText(getResources().getString(R.string.video_to_audio));
                inputPath=extras.getString("input_file_path");
                fileName=extras.getString("file_name");
                duration=extras.getInt("video_duration");
                rangeStart=extras.getInt("min_value");
                rangeEnd=extras.getInt("max_value");
                convertExtension=extras.getString("convert_extension_type");
            }else if(operation.equals("mute_video")){
                titleText.setText(getResources().getString(R.string.mute_video));
                inputPath=extras.getString("input_file_path");
                fileName=extras.getString("file_name");
                fileExtension=Utils.getFileExtension(inputPath);
                // StartMuteProcess compares this duration with the range to decide whether the
                // whole video is muted.
                duration=extras.getInt("video_duration");
                rangeStart=extras.getInt("min_value");
                rangeEnd=extras.getInt("max_value");
            }else if(operation.equals("resize_video")){
                titleText.setText(getResources().getString(R.string.resize_video));
                inputPath=extras.getString("input_file_path");
                fileExtension=Utils.getFileExtension(inputPath);
                fileName=extras.getString("file_name");
                // width and height go to the resize command and, in AddVideoToLibrary, into a
                // "width x height" value.
                duration=extras.getInt("total_duration");
                height=extras.getInt("height");
                width=extras.getInt("width");
            }else if(operation.equals("create_gif")){
                titleText.setText(getResources().getString(R.string.gif));
                inputPath=extras.getString("input_file_path");
                duration=extras.getInt("total_duration");
                fileName=extras.getString("file_name");
                height=extras.getInt("height");
                width=extras.getInt("width");
                gifStart=extras.getInt("min_value");
                gifEnd=extras.getInt("max_value");
                gifFrameRate=extras.getString("frame_per_rate");
                // Progress is measured against the clip, not the source; for example, a range of
                // 5000 to 12000 gives duration 7000.
                duration=gifEnd-gifStart;
            }else if(operation.equals("reverse_video")){
              titleText.setText(getResources().getString(R.string.reverse_video_full));
                // The reverse chain runs several FFmpeg stages, and only the final join registers
                // the statistics callback, so an indeterminate bar and a warning replace the
                // circular progress.
                progressLayout.setVisibility(View.GONE);
                warningText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                inputPath=extras.getString("input_file_path");
                fileName=extras.getString("file_name");
                fileExtension=Utils.getFileExtension(inputPath);
                duration=extras.getInt("total_duration");
            }else if(operation.equals("make_slide_show")){
                titleText.setText(getResources().getString(R.string.slide_show));
                imagePaths=extras.getStringArrayList("selected_path");
                fileName=extras.getString("file_name");
                duration=imagePaths.size()*3 * 1000L;                // total video time, ex:10 image of total video time then Total time(10 * 3 * 1000)ms
            }
        }

        // With a loaded interstitial, the job starts from the listener when the ad is closed or
        // fails to load. With no network, no ad object or an ad that is not loaded, it starts
        // right away.
        if (AppApplication.isNetworkAvailable(this)){
            if (interstitialAd!=null){
                if (interstitialAd.isLoaded()){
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
                }else {
                    checkAppPermission();
                }
            }else {
                    checkAppPermission();
            }
        }else {
                checkAppPermission();

        }
        // Listeners are attached after the asynchronous job has been started; play and share check
        // outputPath, so taps before a result exists have no effect.
        Onclick();
    }
    /**
     * While FFmpeg.listExecutions reports a running job, back opens a confirmation dialog instead
     * of leaving. If that lookup throws, the activity closes as if nothing were running.
     */
    @Override
    public void onBackPressed() {
        try{
            List<FFmpegExecution> executionsList = FFmpeg.listExecutions();
            if (executionsList!=null && executionsList.size()!=0){
                ShowRunningDialog(getResources().getString(R.string.cancel_process_alert));
            }else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                super.onBackPressed();
            }
        }catch (Exception ex){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onBackPressed();
        }
    }

    /**
     * Finds every view the other methods use; it must run before any of them touches a view field.
     */
    private void Initialize() {                                                                 // UI component initiaze
        backArrow=(ImageView)findViewById(R.id.back_arrow);
        titleText=(MyTextView)findViewById(R.id.title);
        progressLayout=(LinearLayout)findViewById(R.id.progress_layout);
        songLayout=(LinearLayout)findViewById(R.id.song_layout);
        progressSeekBar=(CircularSeekBar) findViewById(R.id.seekbarMixing);
        songNameText=(MyTextView)findViewById(R.id.song_name);
        artistText=(MyTextView)findViewById(R.id.artist_name);
        songPathText=(MyTextView)findViewById(R.id.song_path);
        durationText=(MyTextView)findViewById(R.id.duration_text);
        formatText=(MyTextView)findViewById(R.id.formate_text);
        shareLayout=(RelativeLayout)findViewById(R.id.share_layout);
        playLayout=(RelativeLayout)findViewById(R.id.play_layout);
        progressCountText=(MyTextView)findViewById(R.id.ProgressCountTextView);
        timeText=(MyTextView)findViewById(R.id.time_text);
        progressBar=(ProgressBar)findViewById(R.id.progressbar);
        warningText=(MyTextView)findViewById(R.id.warningtext);
        failLayout=(LinearLayout)findViewById(R.id.fail_layout);
        LoadAdd();
    }

    /**
     * The banner is added only when the network is available and a view was returned, and only
     * then is its container made visible.
     */
    private void LoadAdd() {
        adLayout=(RelativeLayout)findViewById(R.id.addlayout);
        if (AppApplication.isNetworkAvailable(this)){
            adView= AppApplication.GetSmartBannerView(this);
            if (adView != null){
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
            }
        }
    }

    /**
     * Wires the play, back and share actions; the play target depends on operation and on the
     * output extension.
     */
    private void Onclick(){
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if (outputPath!=null){
                        // Alpha 0.5 marks the button as used, so repeated taps do not open several
                        // players; onResume and the exception path set it back to 1.0.
                        if (playLayout.getAlpha()!=0.5){
                            playLayout.setAlpha(0.5f);
                            String ext=Utils.getFileExtension(outputPath);
                            if (operation.equals("join_video") || operation.equals("cut_video")
                                    || operation.equals("omit_video")
                                    || operation.equals("speed_video")
                                    || operation.equals("mute_video") || operation.equals("resize_video")
                                    || operation.equals("reverse_video")  || operation.equals("convert_video")){
                                // avi and flv outputs go to an external player through
                                // ACTION_VIEW; every other video extension opens in
                                // PlayNowActivity.
                                if (ext.equals("avi") || ext.equals("flv")){
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    if (Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
                                        intent.setDataAndType(Uri.fromFile(new File(outputPath)), "video/*");
                                    }else {
                                        intent.setDataAndType(FileProvider.getUriForFile(ShowVideoProgressActivity.this, "jn.app.musiceditor.musicmeter.provider", new File(outputPath)), "video/*");
                                    }
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(intent);
                                }else{
                                    NextScreen("video");
                                }
                            }else if (operation.equals("video_to_audio")){
                                // flac goes to an external audio player; other audio formats open
                                // in PlayNowActivity as "audio".
                                if (ext.equals("flac")){
                                    Intent intent = new Intent();
                                    intent .setAction(Intent.ACTION_VIEW);
                                    if (Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
                                        intent.setDataAndType(Uri.fromFile(new File(outputPath)), "audio/*");
                                    }else {
                                        intent.setDataAndType(FileProvider.getUriForFile(ShowVideoProgressActivity.this, "jn.app.musiceditor.musicmeter.provider", new File(outputPath)), "audio/*");
                                    }
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(intent);
                                }else{
                                    NextScreen("audio");
                                }
                            }else if (operation.equals("create_gif")){
                                Intent intent = new Intent(ShowVideoProgressActivity.this,PlayGIFActivity.class);
                                intent.putExtra("from_where","video");
                                intent.putExtra("play_path",outputPath);
                                startActivity(intent);
                            }else {
                                NextScreen("video");
                            }
                        }
                    }
                }catch (Exception ex){
                    // Any failure while opening a player makes the button usable again.
                    playLayout.setAlpha(1.0f);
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
                    if (outputPath!=null){
                        // GIFs and videos are shared through different Utils helpers.
                        if (operation.equals("create_gif")){
                            Utils.shareGIFTrack(ShowVideoProgressActivity.this,outputPath);
                        }else {
                            Utils.shareVideoTrack(ShowVideoProgressActivity.this,outputPath);
                        }

                    }
                }catch (Exception ex){

                }
            }
        });
    }

    /**
     * operation1 only tells PlayNowActivity whether the file is "video" or "audio"; the operation
     * field is left unchanged.
     */
    private void NextScreen(String operation1){
        Intent intent = new Intent(ShowVideoProgressActivity.this,PlayNowActivity.class);
        intent.putExtra("from_where",operation1);
        intent.putExtra("play_path",outputPath);
        startActivity(intent);
    }

    /**
     * Starts the job for the current operation by calling its Start method; an unknown value
     * starts nothing. Reverse starts with SegmentVideo, the first stage of its chain.
     */
    public void checkAppPermission() {
        if(operation.equals("join_video")){
            StartProcess();
        }else if (operation.equals("cut_video")){
            StartCutProcess();
        }else if (operation.equals("convert_video")){
            StartConvertProcess();
        }else if (operation.equals("omit_video")){
            StartomitProcess();
        }else if (operation.equals("speed_video")){
            StartSpeedProcess();
        }else if (operation.equals("video_to_audio")){
            StartVideoToAudioProcess();
        }else if (operation.equals("mute_video")){
            StartMuteProcess();
        }else if(operation.equals("resize_video")){
            StartResizeProecess();
        }else if(operation.equals("create_gif")){
            StartGifProcess();
        }else if(operation.equals("reverse_video")){
            SegmentVideo();
        }else if(operation.equals("make_slide_show")){
            StartSlideShowProcess();
        }
    }

    /**
     * Mute writes to its own folder; the file-naming loop is the same in every Start method.
     */
    private void StartMuteProcess(){
        File dir=new File(AppApplication.MUTE_VIDEO_PATH);
        if(!(dir.exists())){
            dir.mkdirs();
        }
        String name=fileName;
        String ext="."+fileExtension;
        outputName=name;
        File file=new File(dir,name+ext);
        int i=0;
        // Adds a counter until the name is free; for example, if clip.mp4 and clip1.mp4 exist, the
        // output is clip2.mp4 and outputName is clip2.
        while(file.exists()){
            i++;
            file = new File(dir, name + i + ext);
            outputName = name + i;
        }
        outputPath=file.getAbsolutePath();
        boolean mute_type;
        // The whole video is muted only when the range covers it exactly; for example, range 0 to
        // 60000 with duration 60000 gives true, and range 0 to 59000 gives false.
        if(rangeStart==0 && rangeEnd==duration){
            mute_type=true;
        }else{
            mute_type=false;
        }
        execFFmpegBinary(VideoCommand.MuteVideoCommand(inputPath,outputPath,rangeStart,rangeEnd,mute_type));
    }

    private void StartomitProcess(){
        File dir=new File(AppApplication.OMIT_VIDEO_PATH);
        if(!(dir.exists())){
            dir.mkdirs();
        }
        String name=fileName;
        String ext="."+fileExtension;
        outputName=name;
        File file=new File(dir,name+ext);
        int i=0;
        while(file.exists()){
            i++;
            file = new File(dir, name + i + ext);
            outputName = name + i;
        }
        outputPath=file.getAbsolutePath();
        // The output length for omit was already computed in onCreate, so only the command is
        // built here.
        execFFmpegBinary(VideoCommand.OmitVideoCommand(inputPath,startTime,endTime,sourceDuration,outputPath));
    }

    private void StartCutProcess(){
        File dir=new File(AppApplication.CUT_VIDEO_PATH);                          // Variable for file path
        if(!(dir.exists())){                                                                  // check directory
            dir.mkdirs();                                                                     // Create Directory
        }
        String name=fileName;
        String ext="."+fileExtension;
        outputName=name;
        File file=new File(dir,name+ext);
        int i=0;
        while(file.exists()){
            i++;
            file = new File(dir, name + i + ext);
            outputName = name + i;
        }
        outputPath=file.getAbsolutePath();
        // Progress and the stored duration use the kept length; for example, 5000 to 20000 gives
        // 15000 ms.
        duration =endTime-startTime;
        // The cut command receives a start and a length, not an end time.
        execFFmpegBinary(VideoCommand.CutVideoCommand(startTime,inputPath,endTime-startTime,outputPath));
    }

    private void StartConvertProcess(){
        File dir=new File(AppApplication.CONVERT_VIDEO_PATH);
        if(!(dir.exists())){
            dir.mkdirs();
        }
        String name=fileName;
        // Convert uses convertExtension for the output name; fileExtension is not read for this
        // operation.
        String ext="."+convertExtension;
        outputName=name;
        File file=new File(dir,name+ext);
        int i=0;
        while(file.exists()){
            i++;
            file = new File(dir, name + i + ext);
            outputName = name + i;
        }
        outputPath=file.getAbsolutePath();
        // mkv targets get their own command; every other target type shares ConvertOtherCommand.
        if (convertExtension.equals("mkv")){
            execFFmpegBinary(VideoCommand.ConvertMkvCommand(inputPath,outputPath));
        }else {
            execFFmpegBinary(VideoCommand.ConvertOtherCommand(inputPath,outputPath));
        }

    }

    private void StartProcess(){
        File dir=new File(AppApplication.JOIN_VIDEO_PATH);          // Variable for file path
        if(!(dir.exists())){                                  // check directory
            dir.mkdirs();                                     // Create Directory
        }
        // duration starts at 0 for a join, so the output length is the sum of the clips; for
        // example, 30000 + 45000 = 75000 ms.
        for (int i=0; i<selectedVideos.size(); i++){
            duration +=  selectedVideos.get(i).duration;
        }
        String name=fileName;                             // file name
        String ext="."+fileExtension;
        outputName=name;
        File file=new File(dir,name+ext);
        int i=0;
        while(file.exists()){
            i++;
            file = new File(dir, name + i + ext);
            outputName = name + i;
        }
        outputPath=file.getAbsolutePath();                             // setting file get absolute path
        // The join command comes from Command, not VideoCommand, and takes the whole Video list.
        execFFmpegBinary(Command.JoinVideoCommand(selectedVideos,outputPath)); // get join command
    }

    /**
     * Confirmation shown on back during a job. Yes cancels FFmpeg, deletes temp folders and the
     * partial output, and finishes the activity; no and the close icon only dismiss the dialog.
     */
    public void ShowRunningDialog(String message){
        Dialog alog=new Dialog(this, R.style.NewDialog);
        alog.setContentView(R.layout.permission_alert);
        // Only the dialog's own controls can close it; a touch outside does not.
        alog.setCanceledOnTouchOutside(false);
        alog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        MyTextView infoMsg=(MyTextView)alog.findViewById(R.id.message_text);
        MyTextView infoMsg2=(MyTextView)alog.findViewById(R.id.ok_text);
        MyTextView infoMsg3=(MyTextView)alog.findViewById(R.id.cancel_text);
        ImageView close=(ImageView)alog.findViewById(R.id.cancel_image);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alog.dismiss();
            }
        });
        infoMsg2.setText(getResources().getString(R.string.yes));
        infoMsg3.setText(getResources().getString(R.string.no));
        infoMsg3.setVisibility(View.VISIBLE);
        infoMsg.setText(message);
        infoMsg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alog.dismiss();
            }
        });
        infoMsg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alog.dismiss();
                FFmpeg.cancel();
                DeleteTempFile(true);
                finish();
            }
        });

        alog.show();
    }

    /**
     * Runner shared by most operations. On success it deletes the temp folders but keeps the
     * output, fills in the details, adds the file to MediaStore as audio or video, and switches to
     * the result layout. A canceled job only sets the flag, and any other return code shows the
     * fail layout.
     */
    private void execFFmpegBinary(final String[] complexCommand) {
        try {
            FFmpeg.executeAsync(complexCommand,new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    if (returnCode== Config.RETURN_CODE_SUCCESS){
                        DeleteTempFile(false);
                        songNameText.setText(outputName);
                        songPathText.setText(outputPath);
                        // duration is in milliseconds and is converted to whole seconds for
                        // display; for example, 75000 becomes 75.
                        durationText.setText(Utils.GetDuration(ShowVideoProgressActivity.this, (long) duration / 1000L));
                        formatText.setText(Utils.getFileExtension(outputPath));
                        artistText.setText(getResources().getString(R.string.app_name));
                        // Only video_to_audio produces audio, so it is the only output inserted
                        // into the audio table.
                        if (operation.equals("video_to_audio")){
                            addAudioToLibrary(outputPath,duration);
                        }else {
                            AddVideoToLibrary(outputPath,duration);
                        }
                        progressLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        warningText.setVisibility(View.GONE);
                        songLayout.setVisibility(View.VISIBLE);
                    }else if(returnCode== Config.RETURN_CODE_CANCEL){
                        processFailed=true;
                    }else {
                        processFailed=true;
                        ShowFailDialog();
                    }
                }
            });
            // Registered after the start; this callback ignores every log message.
            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage message) {

                }
            });
            // The statistics callback reads the duration field on each update, so every caller
            // sets duration before reaching this point.
            calculateTime();
        } catch (Exception e) {
            ShowFailDialog();
        }
    }
    /**
     * GIF runner: on success it hides the duration, leaves temp folders and MediaStore untouched,
     * and on cancel it deletes the partial output.
     */
    private void execGIFFFmpegBinary(final String[] complexCommand) {
        try {
            FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    if (returnCode== Config.RETURN_CODE_SUCCESS){
                        songNameText.setText(outputName);
                        songPathText.setText(outputPath);
                        durationText.setVisibility(View.GONE);
                        formatText.setText(Utils.getFileExtension(outputPath));
                        artistText.setText(getResources().getString(R.string.app_name));
                        progressLayout.setVisibility(View.GONE);
                        songLayout.setVisibility(View.VISIBLE);
                    }else if(returnCode == Config.RETURN_CODE_CANCEL){
                        userCancelProcess();
                    }else{
                        ShowFailDialog();
                    }
                }
            });
            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage message) {

                }
            });
            calculateTime();
        } catch (Exception e) {
            ShowFailDialog();
        }
    }
    /**
     * Speed runner: the output length comes in as a parameter and is used for display and
     * MediaStore; on cancel the partial output is deleted.
     */
    private void execSpeedFFmpegBinary(final String[] complexCommand, final float totalDuration) {
        try {
            FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    if (returnCode== Config.RETURN_CODE_SUCCESS){
                        songNameText.setText(outputName);
                        songPathText.setText(outputPath);
                        durationText.setText(Utils.GetDuration(ShowVideoProgressActivity.this, (long) totalDuration / 1000L));
                        formatText.setText(Utils.getFileExtension(outputPath));
                        artistText.setText(getResources().getString(R.string.app_name));
                        AddVideoToLibrary(outputPath,totalDuration);
                        progressLayout.setVisibility(View.GONE);
                        songLayout.setVisibility(View.VISIBLE);
                    }else if(returnCode==Config.RETURN_CODE_CANCEL){
                        userCancelProcess();
                    }else {
                        ShowFailDialog();
                    }
                }
            });
            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage message) {

                }
            });
            calculateTime();
        } catch (Exception e) {
            ShowFailDialog();
        }
    }
    /**
     * First reverse stage: on success it starts reverseVideoCommand. No statistics callback is
     * registered, so the spinner stays up.
     */
    private void execSegmentVideoFFmpegBinary(final String[] complexCommand) {
        try {
            FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    if (returnCode== Config.RETURN_CODE_SUCCESS){
                        reverseVideoCommand();
                    }else if(returnCode==Config.RETURN_CODE_CANCEL){
                        processFailed=true;
                    }else {
                        processFailed=true;
                        ShowFailDialog();
                    }
                }
            });
            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage message) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * The passes run at once; the one that finishes last of all the parts starts the joining stage
     * on success.
     */
    private void executereverseVideoFFmpegBinary(final String[] complexCommand, final int parts) {
        try {
            FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    if (returnCode== Config.RETURN_CODE_SUCCESS){
                        // Only successes are counted. With 4 segments, the success that raises the
                        // count from 3 to 4 calls ContactReverseVideoParts; a failed pass leaves
                        // the count short and shows the fail layout.
                        if (++reversedParts==parts){
                            ContactReverseVideoParts();
                        }
                    }else if(returnCode==Config.RETURN_CODE_CANCEL){
                        processFailed=true;
                    }else {
                        processFailed=true;
                        ShowFailDialog();
                    }
                }
            });
            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage message) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * The MIME type follows the output extension, or video/mp4 if unknown. DATE_ADDED
     * is in seconds; for example, 1700000000123 ms is stored as 1700000000.
     */
    private void AddVideoToLibrary(String filePath,float videotime){
        // DATE_ADDED is stored in seconds, while the duration column gets the float millisecond
        // value.
        ContentValues values = new ContentValues();
        long currentTime =System.currentTimeMillis();
        values.put(MediaStore.Video.Media.TITLE,outputName);
        values.put(MediaStore.Video.Media.DATE_ADDED, (int) (currentTime / 1000));
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Utils.getFileExtension(filePath));
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType != null ? mimeType : "video/mp4");
        values.put(MediaStore.Video.Media.DATA, filePath);
        values.put(MediaStore.MediaColumns.DURATION,videotime);
        if (operation.equals("resize_video")){
            // Only resize records its new size, as one string; for example, width 1280 and height
            // 720 give "1280x720".
            values.put("width",width+ "x" +height);
        }
        // The row points at the output through the DATA path column.
        getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,values);
        // After the MediaStore insert, a scan broadcast is sent for the file's Uri.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
    }

    /**
     * Audio output is recorded with its extension's MIME type (audio/mpeg if unknown) and the app
     * name as artist and album.
     */
    protected void addAudioToLibrary(String filePath,float videotime){
        ContentValues values = new ContentValues();
        long currentTime =System.currentTimeMillis();
        values.put(MediaStore.Audio.Media.TITLE,outputName);
        values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (currentTime / 1000));
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Utils.getFileExtension(filePath));
        values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType != null ? mimeType : "audio/mpeg");
        values.put(MediaStore.Audio.Media.DATA, filePath);
        // IS_MUSIC marks the extracted track as music, and the app name is stored as artist and
        // album.
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        values.put(MediaStore.Audio.Media.ARTIST,getResources().getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.ALBUM,getResources().getString(R.string.app_name));
        values.put(MediaStore.MediaColumns.DURATION,videotime);
        getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,values);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
    }

    /**
     * Installs the progress handler. The percent is time*100 divided by the whole-millisecond
     * duration; for example, time 15000 and duration 60000 give 1500000 / 60000 = 25.
     */
    private void calculateTime() {
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics newStatistics) {
                int time = newStatistics.getTime();
                if (time > 0) {
                    // The product is computed in int, so times above 21474836 ms wrap around.
                    int scaledTime = time * 100;
                    try {
                        // If duration is below 1 ms, the int division throws; the exception is
                        // printed and that update is skipped.
                        int percent = scaledTime / (int) duration;
                        // Updates past 100 percent are dropped, so the bar never goes beyond full
                        // when the encode runs longer than expected.
                        if (percent <= 100) {
                            // time/1000 gives whole seconds; for example, 3725000 ms is 3725 s,
                            // which is 1 hour, and the remaining 125 s are 2 minutes and 5
                            // seconds.
                            int millsec = time / 1000;
                            long hours   = millsec / 3600;
                            int remainder = millsec % 3600;
                            long mins = remainder / 60;
                            int secs = remainder % 60;
                            String timeFormat = String.format(getResources().getString(R.string.durationformatprogress),hours,mins,secs);
                            // Views are changed only inside runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressSeekBar.setProgress(percent);
                                    progressCountText.setText(percent+"%");
                                    // Shows elapsed over total, the total being duration in whole
                                    // seconds.
                                    timeText.setText(timeFormat+"/"+Utils.GetDuration_process(ShowVideoProgressActivity.this, (long)(duration/1000)));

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
     * Failure screen rather than a dialog: it deletes temp folders and the partial output, cancels
     * FFmpeg, and leaves only failLayout visible.
     */
    private void ShowFailDialog(){
        DeleteTempFile(true);
        FFmpeg.cancel();
        progressLayout.setVisibility(View.GONE);
        songLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        warningText.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Deletes only the output file; the temp folders are left as they are.
     */
    public void userCancelProcess(){
        try {
            if(outputPath!=null) {
                File f=new File(outputPath);
                if (f.exists()){
                    f.delete();
                }
            }
        }catch (Exception ex){

        }
    }

    @Override
    protected void onDestroy() {
        // The callbacks are registered through static Config methods, so they are cleared here to
        // stop updates reaching this activity's views after destroy.
        Config.enableStatisticsCallback(null);
        Config.enableLogCallback(null);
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
        // Coming back from a player makes the play button usable again.
        playLayout.setAlpha(1.0f);
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    /**
     * The audio output takes its extension from convertExtension, and the range bounds go to the
     * command.
     */
    private void StartVideoToAudioProcess() {
        File dir=new File(AppApplication.VIDEO_TO_AUDIO_PATH);
        if(!(dir.exists())){
            dir.mkdirs();
        }
        String name=fileName;
        String ext="."+convertExtension;
        outputName=name;
        File file=new File(dir,name+ext);
        int i=0;
        while(file.exists()){
            i++;
            file = new File(dir, name + i+ext);
            outputName= name + i;
        }
        outputPath=file.getAbsolutePath();
        execFFmpegBinary(VideoCommand.VideoToAudioCommand(inputPath,outputPath,rangeStart,rangeEnd));
    }

    private void StartSpeedProcess() {
        File dir=new File(AppApplication.SPEED_VIDEO_PATH);
        if(!(dir.exists())){
            dir.mkdirs();
        }
        String name=fileName;
        String ext="."+fileExtension;
        outputName=name;
        File file=new File(dir,name+ext);
        int i=0;
        while(file.exists()){
            i++;
            file = new File(dir, name + i+ext);
            outputName= name + i;
        }
        // Only the range changes speed: before + range/tempo + after. For example, duration 60000,
        // range 10000 to 30000 and tempo 2 give 10000 + 10000 + 30000 = 50000; the int cast drops
        // fractions.
        duration = (int) (rangeStart+(((float)(rangeEnd-rangeStart) / tempo)+ (duration-rangeEnd)));
        outputPath=file.getAbsolutePath();
        execSpeedFFmpegBinary(VideoCommand.SpeedVideoCommand(inputPath,tempo,outputPath,rangeStart,rangeEnd),duration);
    }

    private void StartResizeProecess(){
        File dir=new File(AppApplication.RESIZE_VIDEO_PATH);
        if(!(dir.exists())){
            dir.mkdirs();
        }
        String name=fileName;
        String ext="."+fileExtension;
        outputName=name;
        File file=new File(dir,name+ext);
        int i=0;
        while(file.exists()){
            i++;
            file = new File(dir, name + i+ext);
            outputName= name + i;
        }
        outputPath=file.getAbsolutePath();
        // The resize command gets the target width and height read from the extras.
        execFFmpegBinary(VideoCommand.StartResizeProcess(inputPath,width,height,outputPath));
    }
    /**
     * Clears the resize, join, segment, reversed-segment and .ts temp folders whatever the
     * operation. With true it also deletes outputPath; success passes false to keep the result.
     */
    private void DeleteTempFile(boolean tempFIleDelete) {
        File deleteDir = new File(AppApplication.RESIZE_PATH_TEMP);
        if (deleteDir.exists()) {
            DeleteResizeImages(deleteDir);
        }
        File mergeVideoTemp = new File(AppApplication.JOIN_VIDEO_TEMP_PATH);
        if (mergeVideoTemp.exists()) {
            deleteDir(mergeVideoTemp);
        }
        File segmentVIdeoTEmp = new File(AppApplication.SEGMENT_VIDEO_PATH_TEMP);
        if (segmentVIdeoTEmp.exists()) {
            deleteDir(segmentVIdeoTEmp);
        }
        File reverseVideoTemp = new File(AppApplication.REVERSE_SEGMENT_VIDEO_PATH_TEMP);
        if (reverseVideoTemp.exists()) {
            deleteDir(reverseVideoTemp);
        }
        File reverseVideoParts = new File(AppApplication.REVERSE_VIDEO_PATH_PARTS_JOIN_TEMP);
        if (reverseVideoParts.exists()) {
            deleteDir(reverseVideoParts);
        }
        if (tempFIleDelete){
            if (outputPath!=null){
                File outputFile = new File(outputPath);
                if (outputFile.exists()){
                    outputFile.delete();
                }
            }
        }
    }
    /**
     * Each entry is removed through Utils.Deleteimage by absolute path; the folder itself is kept.
     */
    private void DeleteResizeImages(File dir1) {
        if (dir1.isDirectory()) {
            String[] children = dir1.list();
            for (int i = 0; i < children.length; i++) {
                File file = new File(dir1, children[i]);
                Utils.Deleteimage(this, file.getAbsolutePath());
            }
        }
    }

    /**
     * The extension is always .gif. The command gets the start and the length; for example, 5000
     * to 12000 gives start 5000 and length 7000.
     */
    private void StartGifProcess() {
        File dir=new File(AppApplication.GIF_PATH);
        if(!(dir.exists())){
            dir.mkdirs();
        }
        String name=fileName;
        outputName=name;
        File file=new File(dir,name+".gif");
        int i=0;
        while(file.exists()){
            i++;
            file = new File(dir, name + i+".gif");
            outputName= name + i;
        }
        outputPath=file.getAbsolutePath();
        execGIFFFmpegBinary(VideoCommand.GIFProcessCommand(inputPath,gifFrameRate,gifStart,gifEnd-gifStart,width,height,outputPath));
    }

    /**
     * The segment folder is emptied and recreated so that the later listing sees only this run's
     * pieces.
     */
    private void SegmentVideo() {
        File dir=new File(AppApplication.REVERSE_VIDEO_PATH);
        if(!(dir.exists())){
            dir.mkdir();
        }
       String ext="."+fileExtension;
        File SegmentVideoTemp = new File(AppApplication.SEGMENT_VIDEO_PATH_TEMP);
        if(SegmentVideoTemp.exists()){
            deleteDir(SegmentVideoTemp);
        }
        SegmentVideoTemp.mkdir();
        // FFmpeg expands %03d into numbered files such as split_video000 and split_video001, so
        // the file names keep the segment order.
        File segmentFile=new File(SegmentVideoTemp,"split_video%03d"+ext);
        execSegmentVideoFFmpegBinary(VideoCommand.SegmentVideoCommand(inputPath,segmentFile.getAbsolutePath()));

    }

    /**
     * Recursive, depth first: it returns false at the first entry that cannot be deleted and
     * leaves the rest. A null listing counts as no children, and a plain file is deleted directly.
     */
    public static boolean deleteDir(File file) {
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(file, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    private void reverseVideoCommand() {
        File newReverseVideoFile=new File(AppApplication.REVERSE_VIDEO_PATH);
        if (!newReverseVideoFile.exists()){
            newReverseVideoFile.mkdir();
        }
        File SegmentVideoTemp = new File(AppApplication.SEGMENT_VIDEO_PATH_TEMP);
        // The segment listing drives how many reverse passes are queued.
        File[] videopath = SegmentVideoTemp.listFiles();
        String ext="."+fileExtension;
        File ReverseSegmentVideoTemp = new File(AppApplication.REVERSE_SEGMENT_VIDEO_PATH_TEMP);
        if(ReverseSegmentVideoTemp.exists()){
            deleteDir(ReverseSegmentVideoTemp);
        }
        // A fresh folder for the reversed parts, so an earlier run's files are not counted.
        ReverseSegmentVideoTemp.mkdir();
        // All reverse passes are queued at once. Each reversed part keeps its segment's name, so
        // the names still tell the parts' order.
        for (int i=0; i<videopath.length; i++){
            File reverseFile=new File(ReverseSegmentVideoTemp,videopath[i].getName());
            String[] command = VideoCommand.ReverseVideoCommand(videopath[i].getAbsolutePath(),reverseFile.getAbsolutePath());
            // The segment count goes with each pass so that the callback knows when the last one
            // has finished.
            executereverseVideoFFmpegBinary(command,videopath.length);
        }
    }

    /**
     * Orders the reversed parts last segment first by name, then converts them one at a time,
     * starting from currentIndex.
     */
    private void ContactReverseVideoParts() {
            File SegmentVideoTemp = new File(AppApplication.REVERSE_SEGMENT_VIDEO_PATH_TEMP);
            File[] videopath = SegmentVideoTemp.listFiles();
            if (videopath!=null){
                if (videopath.length>1) {
                    // The reverse of File's natural order puts split_video002 before 001 before
                    // 000. Zero-padded names keep the text order numeric, so the last segment
                    // comes first and the reversed segments form a fully reversed video.
                    Arrays.sort(videopath, Collections.reverseOrder());
                }
                }
            reversePartFiles=new ArrayList<>();
            for (int i=0; i<videopath.length; i++){
                reversePartFiles.add(videopath[i].getAbsolutePath());
            }
            // currentIndex starts at 0, so the first conversion uses the first path in the sorted
            // list.
            String videoFile=reversePartFiles.get(currentIndex);
            Preapare_Join_Command_Temp_Reverse(videoFile);
    }

    /**
     * Converts the parts strictly one after another. For 3 parts the indices run 0, 1, 2; after
     * the third success currentIndex is 3, equal to the size, and the final join starts. The two
     * checks cannot both hold.
     */
    private void Execute_Ffmpeg_Command_Temp_Reverse(final String[] complexCommand){
        try {
            FFmpeg.executeAsync(complexCommand, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    if (returnCode== Config.RETURN_CODE_SUCCESS){
                        currentIndex=currentIndex+1;
                        if (currentIndex<reversePartFiles.size()){
                            String videoFile=reversePartFiles.get(currentIndex);
                            Preapare_Join_Command_Temp_Reverse(videoFile);
                        }
                       if(currentIndex==reversePartFiles.size()){
                                Preapare_Join_Command_Reverse();
                       }
                    }else if (returnCode==Config.RETURN_CODE_CANCEL){
                        processFailed=true;
                    }else {
                        processFailed=true;
                        ShowFailDialog();
                    }
                }
            });
            Config.enableLogCallback(new LogCallback() {
                @Override
                public void apply(LogMessage message) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Last reverse stage: it picks a free name in the reverse folder, then concatenates the .ts
     * parts into it.
     */
    private void Preapare_Join_Command_Reverse() {
        File dir=new File(AppApplication.REVERSE_VIDEO_PATH);
        if(!(dir.exists())){
            dir.mkdirs();
        }
        String name=fileName;
        String ext="."+fileExtension;
        outputName=name;
        File file=new File(dir,name+ext);
        int i=0;
        while(file.exists()){
            i++;
            file = new File(dir, name + i + ext);
            outputName= name + i;
        }
        outputPath=file.getAbsolutePath();
        ArrayList<File> list = new ArrayList<>();
        for (String path : reversePartFiles) {
            list.add(new File(path));
        }
        File joinFolder = new File(AppApplication.REVERSE_VIDEO_PATH_PARTS_JOIN_TEMP);
        // The join reads the intermediate .ts files from the parts folder, not reversePartFiles,
        // in the order they were written: intermediate.ts, intermediate1.ts, ... intermediate10.ts.
        File[] videopath = joinFolder.listFiles();
        // Sorting by length first keeps the numbers in order; sorting by name alone would put
        // intermediate10.ts before intermediate2.ts.
        Arrays.sort(videopath, Comparator.comparing((File f) -> f.getName().length()).thenComparing(File::getName));
        StringBuilder order= new StringBuilder();
        order.append(",-c,copy,-bsf:a,aac_adtstoasc,").append(outputPath);
        // FFmpeg's concat protocol takes a single input of the form "concat:a.ts|b.ts".
        StringBuilder concatString = new StringBuilder("concat:");
        for (int i1=0; i1<videopath.length; i1++){
            concatString.append(videopath[i1].getAbsolutePath() + "|");
        }
        // The trailing "|" added after the last path is cut off here.
        String[] concatInput = {concatString.substring(0, concatString.lastIndexOf("|"))};
        // Streams are copied without re-encoding, and aac_adtstoasc turns the ADTS AAC from the
        // .ts parts into the form MP4 expects. Running through execFFmpegBinary gives this stage
        // progress and the result screen.
        execFFmpegBinary(Combine_Reverse(new String[]{"-i"},concatInput,new String[]{"-c", "copy", "-bsf:a", "aac_adtstoasc","-preset", "ultrafast", outputPath}));
    }

    /**
     * Concatenates three argument arrays in order; for example, {"-i"}, {"concat:..."} and the
     * output options become one FFmpeg argument list.
     */
    public static String[] Combine_Reverse(String[]first, String[]second,String[]third) {
        String[] concate = new String[first.length + second.length+third.length];
        System.arraycopy(first, 0, concate, 0, first.length);
        System.arraycopy(second, 0, concate, first.length, second.length);
        System.arraycopy(third, 0, concate, first.length+second.length, third.length);
        return concate;
    }

    /**
     * File.delete removes only an empty folder, so the .ts files from earlier parts stay, and the
     * loop picks the next free name: intermediate.ts, then intermediate1.ts, and so on.
     */
    private void Preapare_Join_Command_Temp_Reverse(String input){
        File dir=new File(AppApplication.REVERSE_VIDEO_PATH_PARTS_JOIN_TEMP);
        if(dir.exists()){
            dir.delete();
        }
        dir.mkdir();
        String name="intermediate";
        String ext=".ts";
        File file=new File(dir,name+ext);
        int i=0;
        while(file.exists()){
            i++;
            file = new File(dir, name + i + ext);
        }
        // Converts one reversed part into the next numbered .ts file.
        Execute_Ffmpeg_Command_Temp_Reverse(VideoCommand.ConcateReversePartCommand(input,file.getAbsolutePath()));
    }

    /**
     * Each image is looped for 3 s and trimmed to 3 s. Every image after the first fades in, and
     * all streams are concatenated into [v]. For two images the filter is
     * "[0:v]trim=duration=3,fade=t=out:st=2.5:d=0.5[v0];[1:v]trim=duration=3,fade=t=in:st=0:d=0.5,fade=t=out:st=2.5:d=0.5[v1];[v0][v1]concat=n=2:v=1:a=0,format=yuv420p[v]".
     */
    private String[] BuildImageCommand(String outputPath){
        // The inputs are joined with commas and later split on commas, so image paths must not
        // contain commas.
        StringBuilder inputcmd = new StringBuilder();
        StringBuilder complexCmd = new StringBuilder();
        StringBuilder concatCmd = new StringBuilder();
        for (int i=0; i<imagePaths.size(); i++){
            inputcmd.append("-loop,1,-t,3,-i,"+imagePaths.get(i)+",");
            complexCmd.append ("[").append(i).append(":v").append("]");
            complexCmd.append("trim=duration=3");
            complexCmd.append(",");
            // The first image has no fade-in, so the video opens on a full frame.
            if (i!=0){
                complexCmd.append("fade=t=in:st=0:d=0.5");
                complexCmd.append(",");
            }
            complexCmd.append("fade=t=out:st=2.5:d=0.5[v").append(i).append("]");
            complexCmd.append(";");
            concatCmd.append("[v").append(i).append("]");
        }
        // Every label [v0]..[vN] feeds one concat filter with video only and no audio.
        complexCmd.append(concatCmd).append("concat=n=").append(imagePaths.size()).append(":v=1:a=0,format=yuv420p[v]");

        String[] inputCommand= inputcmd.toString().split(",");
        String[] complexArrayCommand=new String[]{"-filter_complex", complexCmd.toString()};
        // Only the [v] filter output is mapped, so the slide show has no audio track.
        String[] outCompCmd = new String[]{"-map", "[v]", "-preset", "ultrafast", outputPath};
        return combine(inputCommand,complexArrayCommand,outCompCmd);
    }

    /**
     * The slide show is always an .mp4 file; duration was set in onCreate to 3 seconds per image.
     */
    private void StartSlideShowProcess(){
        File dir=new File(AppApplication.SLIDE_VIDEO_PATH);
        if(!(dir.exists())){
            dir.mkdir();
        }
        String name=fileName;
        outputName=name;
        File file=new File(dir,name+".mp4");
        int i=0;
        while(file.exists()){
            i++;
            file = new File(dir, name + i + ".mp4");
            outputName = name + i;
        }
        outputPath=file.getAbsolutePath();
        execFFmpegBinary(BuildImageCommand(outputPath));
    }

    /**
     * Same result as Combine_Reverse: Arrays.copyOf copies the first array into a buffer of the
     * full length, and the other two are copied after it.
     */
    public static String[] combine(String[]first, String[]second,String[]third) {
        int length = first.length + second.length+third.length;
        String[] result = Arrays.copyOf(first, length);
        int offset = first.length;
        System.arraycopy(second, 0, result, offset, second.length);
        offset += second.length;
        System.arraycopy(third, 0, result, offset, third.length);
        return result;
    }

    /**
     * Lists the ".VideoPartsReverse" folder under the reverse folder, newest file first. It adds
     * one -i per file and a video-only concat filter such as "[0:0] [1:0] concat=n=2:v=1:a=0".
     */
    private void concatReverseVideoCommand(){
        File newReverseVideoFile=new File(AppApplication.REVERSE_VIDEO_PATH);
        File videoPart=new File(newReverseVideoFile,".VideoPartsReverse");
        File[] videopath = videoPart.listFiles();
        if (videopath!=null){
            if (videopath.length>1){
                Arrays.sort(videopath, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            }
        }
        StringBuilder inputcmd = new StringBuilder();
        StringBuilder complexCmd = new StringBuilder();
        complexCmd.append("-filter_complex,");
        for (int i=0; i<videopath.length; i++){
            inputcmd.append("-i,"+videopath[i].getAbsolutePath()+",");
            complexCmd.append ("[").append(i).append(":0").append("] ");
        }
        complexCmd.append( "concat=n=").append(videopath.length).append(":v=1:a=0");
        String[] input=inputcmd.toString().split(",");
        // Splitting on commas gives exactly "-filter_complex" and the filter string, because the
        // filter itself contains no comma.
        String[] complex=complexCmd.toString().split(",");
        String name=fileName;
        String ext="."+fileExtension;
        outputName=name;
        File file=new File(newReverseVideoFile,name+ext);
        int i=0;
        while(file.exists()){
            i++;
            file = new File(newReverseVideoFile, name + i+ext);
            outputName= name + i;
        }
        outputPath=file.getAbsolutePath();
        // -hide_banner is placed after the output path in the argument list.
        execFFmpegBinary(combine(input,complex, new String[]{"-preset", "ultrafast",file.getAbsolutePath(),"-hide_banner"}));
    }
}
