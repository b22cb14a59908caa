/*
 * Records a short clip for the boomerang flow. The capture button checks write permission on API
 * 23 and later, then records to a new numbered file with a 2000 ms cap. While recording, a
 * count-up timer fills a circular progress bar. When the camera library reports the finished
 * video, the path, a fixed duration of 2000 and the name without its extension are passed to
 * BoomerangActivity, and this screen finishes. The timer field doubles as the "recording in
 * progress" guard shared by StartCapturing, CountUpTimer.onFinish and onBackPressed.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdView;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.SessionType;
import com.otaliastudios.cameraview.VideoQuality;

import java.io.File;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.CircularSeekBar;

public class BoomerangVideoCaptureActivity extends AppCompatActivity {

    private CountUpTimer timer;
    CameraView cameraView;
    /**
     * maxDuration is in milliseconds and serves as both the camera's recording cap and the timer
     * length. facingState is 0 for back and 1 for front; its default of 0 makes onResume start
     * with the back camera.
     */
    int maxDuration = 2000, facingState;
    CircularSeekBar progressSeekBar;
    ToggleButton flashToggle, facingToggle;
    ImageButton captureButton;
    ImageView backArrow;
    AdView adView;
    RelativeLayout adLayout;
    /**
     * Request code matched in onRequestPermissionsResult to resume capturing after the user
     * answers.
     */
    private static final int RECOED_PERMISSION = 1014;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppApplication.ShowDashboardfullscreenadd();
        setContentView(R.layout.activity_boomerang_video_capture);
        CameraLogger.setLogLevel(0);
        Initialize();
        Onclick();
    }

    /**
     * Below API 23 permissions are granted at install, so capture starts at once. Otherwise a
     * missing grant triggers a request, and capture continues from onRequestPermissionsResult.
     */
    private void CheckPermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int permission_write = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permission_write != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RECOED_PERMISSION);
                return;
            }
            else
            {
                StartCapturing();
            }
        }
        else
        {
            StartCapturing();
        }
    }

    private void Initialize(){
        progressSeekBar = findViewById(R.id.progress_seekbar);
        backArrow = findViewById(R.id.back_arrow);
        cameraView = findViewById(R.id.camera);
        flashToggle = findViewById(R.id.btnFlashToggle);
        facingToggle = findViewById(R.id.btnCamToggle);
        captureButton = findViewById(R.id.btnCapture);
        cameraView.setVideoQuality(VideoQuality.MAX_720P);
        cameraView.setVideoMaxDuration(maxDuration);
        // The seek bar's maximum equals the cap, so elapsed milliseconds from the timer can be
        // used directly as progress.
        progressSeekBar.setMax(cameraView.getVideoMaxDuration());

        // Devices without a flash never show the toggle.
        if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
        {
            flashToggle.setVisibility(View.INVISIBLE);
        }
        LoadAdd();
    }

    private void LoadAdd() {
        adLayout = findViewById(R.id.addlayout);

        if (AppApplication.isNetworkAvailable(BoomerangVideoCaptureActivity.this)) {
            adView = AppApplication.GetSmartBannerView(BoomerangVideoCaptureActivity.this);

            if (adView != null) {
                findViewById(R.id.add_linear).setVisibility(View.VISIBLE);
                adLayout.addView(adView);
            }
        }
    }



    private void Onclick() {

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckPermission();
            }
        });

        facingToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new facing comes from toggleFacing, not from isChecked, so the camera and
                // facingState stay in step even if the toggle's checked state drifts.
                Facing facing = cameraView.toggleFacing();
                switch (facing) {
                    case BACK:
                        facingState = 0;
                        if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)){
                            flashToggle.setVisibility(View.VISIBLE);
                        }
                        break;

                    case FRONT:
                        facingState = 1;
                        if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)){
                            // Unchecking fires the flash listener, which sets Flash.OFF, so the
                            // torch doesn't stay lit on the front camera.
                            flashToggle.setChecked(false);
                        }
                        flashToggle.setVisibility(View.INVISIBLE);
                        break;
                }

            }
        });

        flashToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    cameraView.setFlash(Flash.TORCH);
                }
                else
                {
                    cameraView.setFlash(Flash.OFF);
                }

            }
        });

        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onVideoTaken(File file) {
                super.onVideoTaken(file);
                String name = file.getName();
                String video_title = name;
                // The check is "> 0" so a name that starts with a dot keeps its full text. For
                // example, captured_video3.mp4 gives the title captured_video3.
                if((name.indexOf(".") > 0)) {
                    video_title = name.substring(0, name.lastIndexOf("."));
                }

                Intent intent = new Intent(BoomerangVideoCaptureActivity.this, BoomerangActivity.class);
                intent.putExtra("video_path", file.getAbsolutePath());
                // A fixed 2000 is passed rather than a measured length.
                intent.putExtra("video_duration", 2000);
                intent.putExtra("video_title", video_title);
                startActivity(intent);
                finish();
            }

            @Override
            public void onPictureTaken(byte[] jpeg) {

            }

            @Override
            public void onCameraOpened(CameraOptions options) {

            }
        });
    }


    private void StartCapturing()
    {
        // Taps while recording are ignored because timer is non-null until onFinish clears it;
        // capture also requires a video session.
        if(cameraView.getSessionType() == SessionType.VIDEO && timer == null){
            File dir = new File(AppApplication.BOOMERANG_CAPTURE_PATH);
            if(!dir.exists()) {
                dir.mkdirs();
            }

            String extension = ".mp4";
            // Probes for a free name, such as captured_video.mp4, then captured_video1.mp4, and so
            // on.
            File file = new File(dir, "captured_video" + extension);
            int i =0;
            while(file.exists())
            {
                i++;
                file = new File(dir, "captured_video" + i +  extension);
            }

            cameraView.startCapturingVideo(file, maxDuration);
            StartTimer();
        }

    }

    private void StartTimer(){
        // Implements the int overload, so progress receives elapsed milliseconds rather than the
        // remaining time.
        timer = new CountUpTimer(maxDuration) {
            public void onTick(int second) {
                progressSeekBar.setProgress(second);
            }
        };
        timer.start();
    }

    /**
     * Turns CountDownTimer's remaining time into elapsed time, ticking every 100 ms. For example,
     * with a 2000 ms duration and 1500 ms remaining, onTick reports 500. onFinish reports the full
     * duration so the bar ends at its maximum, then clears the outer timer field to allow another
     * capture.
     */
    public abstract class CountUpTimer extends CountDownTimer {
        private static final long INTERVAL_MS = 100;
        private final long duration;

        protected CountUpTimer(long duration) {
            super(duration, INTERVAL_MS);
            this.duration = duration;
        }

        /**
         * The int parameter distinguishes this elapsed-time callback from CountDownTimer's long
         * onTick.
         */
        public abstract void onTick(int second);

        @Override
        public void onFinish() {
            onTick((int) duration);
            timer = null;
        }

        @Override
        public void onTick(long msUntilFinished) {
            int second = (int)(duration - msUntilFinished);
            onTick(second);
        }
    }

    @Override
    public void onBackPressed() {

        if(timer != null)
        {
            // CountDownTimer.cancel does not call onFinish, so the progress bar simply stops where
            // it is.
            timer.cancel();
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        cameraView.destroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        // The camera is stopped here and restarted in onResume, matching the activity's visible
        // lifetime.
        cameraView.stop();
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        // Only the back camera is set explicitly; for the front camera just the flash toggle is
        // hidden.
        if(facingState <= 0){
            cameraView.setFacing(Facing.BACK);
            if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)){
                flashToggle.setVisibility(View.VISIBLE);
            }
        }
        else{
            flashToggle.setVisibility(View.GONE);
        }
        super.onResume();
        cameraView.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if (requestCode == RECOED_PERMISSION)
        {

            // An empty result array, which happens when the request is interrupted, is ignored.
            if (grantResults.length > 0)
            {

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {

                    try
                    {
                        StartCapturing();
                    }
                    catch (SecurityException e)
                    {
                        System.out.println("SecurityException:\n" + e.toString());
                    }
                }
                else
                {
                    // On denial, a dialog explains the need, and dismissing it opens this app's
                    // system settings page so the permission can be granted there.
                    AppApplication.ShowPermissionDialog(this, getResources().getString(R.string.record_permission_alert),new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Intent i = new Intent();
                            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            i.setData(Uri.fromParts("package", BoomerangVideoCaptureActivity.this.getPackageName(), null));
                            BoomerangVideoCaptureActivity.this.startActivity(i);
                        }
                    });
                }
            }
        }
    }


}
