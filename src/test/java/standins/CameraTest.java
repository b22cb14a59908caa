package standins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private final List<String> events = new ArrayList<>();

    @Test
    public void recordingWritesAClipOfTheRecordedLengthThenReportsIt() throws Exception {
        CameraView camera = new CameraView(RuntimeEnvironment.getApplication());
        camera.addCameraListener(new CameraListener() {
            @Override
            public void onCameraOpened(CameraOptions options) {
                events.add("opened");
            }

            @Override
            public void onVideoTaken(File video) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                events.add("taken " + video.getName());
            }
        });
        camera.setVideoMaxDuration(2000);
        camera.start();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();

        // Ended by the maximum duration.
        File full = new File(dir, "full.mp4");
        camera.startCapturingVideo(full, 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(List.of("opened"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        awaitEvents(2);
        assertEquals(List.of("opened", "taken full.mp4"), events);
        assertEquals(2.0, duration(full), 0.1);

        // Ended early when the camera stops.
        File early = new File(dir, "early.mp4");
        camera.startCapturingVideo(early, 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        camera.stop();
        awaitEvents(3);
        assertEquals("taken early.mp4", events.get(2));
        assertEquals(0.8, duration(early), 0.1);
    }

    private void awaitEvents(int count) throws InterruptedException {
        for (int i = 0; i < 300 && events.size() < count; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static double duration(File file) throws Exception {
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                file.getAbsolutePath()).start();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(probe.getInputStream()))) {
            return Double.parseDouble(reader.readLine().trim());
        }
    }
}
