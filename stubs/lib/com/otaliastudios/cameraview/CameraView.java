// Stand-in for CameraView 1.x's CameraView (a camera device is not rebuilt here): a black view that keeps the
// camera's settings; a recording writes a test clip of the recorded length with Debian's ffmpeg, then calls
// onVideoTaken on the main thread.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraView extends FrameLayout {
    private static final String TAG = "CameraView";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<CameraListener> listeners = new CopyOnWriteArrayList<>();
    private VideoQuality videoQuality = VideoQuality.MAX_720P;
    private int videoMaxDuration;
    private Facing facing = Facing.BACK;
    private Flash flash = Flash.OFF;
    private boolean opened;
    private File videoFile;
    private long recordingStartMs;
    private final Runnable stopRecording = new Runnable() {
        @Override
        public void run() {
            stopCapturingVideo();
        }
    };

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setVideoQuality(VideoQuality videoQuality) {
        this.videoQuality = videoQuality;
    }

    public void setVideoMaxDuration(int videoMaxDurationMs) {
        this.videoMaxDuration = videoMaxDurationMs;
    }

    public int getVideoMaxDuration() {
        return videoMaxDuration;
    }

    public Facing toggleFacing() {
        facing = facing == Facing.BACK ? Facing.FRONT : Facing.BACK;
        return facing;
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public SessionType getSessionType() {
        return SessionType.VIDEO;
    }

    /**
     * Opening is instant and touches no hardware. Listeners get an empty CameraOptions on the next
     * main-looper turn, and facing, flash and quality are only stored.
     */
    public void start() {
        if (opened) {
            return;
        }
        opened = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener listener : listeners) {
                    listener.onCameraOpened(new CameraOptions());
                }
            }
        });
    }

    /** Stopping the camera also ends a recording in progress. */
    public void stop() {
        stopCapturingVideo();
        opened = false;
    }

    public void destroy() {
        stop();
    }

    /** Records into file until durationMs (or the maximum duration set, whichever is shorter) has passed or the camera stops. */
    public void startCapturingVideo(File file, long durationMs) {
        if (videoFile != null) {
            return;
        }
        videoFile = file;
        recordingStartMs = SystemClock.uptimeMillis();
        long limitMs = videoMaxDuration > 0 && (durationMs <= 0 || videoMaxDuration < durationMs) ? videoMaxDuration : durationMs;
        if (limitMs > 0) {
            handler.postDelayed(stopRecording, limitMs);
        }
    }

    private void stopCapturingVideo() {
        if (videoFile == null) {
            return;
        }
        handler.removeCallbacks(stopRecording);
        final File file = videoFile;
        final long lengthMs = SystemClock.uptimeMillis() - recordingStartMs;
        videoFile = null;
        // The clip is written with ffmpeg on a new thread rather than from camera frames. If that
        // fails, listeners hear nothing; only a log line marks it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (writeClip(file, lengthMs)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (CameraListener listener : listeners) {
                                listener.onVideoTaken(file);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /** A small test pattern with a tone, lengthMs long, stands for what the camera saw. */
    private static boolean writeClip(File file, long lengthMs) {
        // Lengths under 40 ms are raised to 40, which is one frame of the 25 fps source. A 2500 ms
        // recording becomes -t 2.500, and a 10 ms one becomes -t 0.040.
        String seconds = String.format(Locale.US, "%.3f", Math.max(lengthMs, 40) / 1000.0);
        try {
            Process process = new ProcessBuilder("ffmpeg", "-y", "-v", "error",
                    "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25",
                    "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100",
                    "-t", seconds, "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
                    "-c:a", "aac", file.getAbsolutePath())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            int returnCode = process.waitFor();
            if (returnCode != 0) {
                Log.e(TAG, "ffmpeg could not write " + file + ": " + returnCode);
            }
            return returnCode == 0;
        } catch (Exception e) {
            Log.e(TAG, "recording failed", e);
            return false;
        }
    }
}
