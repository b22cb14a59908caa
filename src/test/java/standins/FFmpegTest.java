package standins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static jobs.Driver.waitFor;

import android.os.Looper;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFprobe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The mobile-ffmpeg replacement's failure and cancel paths, as the progress screens meet them. */
@RunWith(RobolectricTestRunner.class)
public class FFmpegTest {
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final List<Integer> times = new CopyOnWriteArrayList<>();
    private final int[] returnCode = {Integer.MIN_VALUE};
    private Looper callbackLooper;

    @Test
    public void failureGivesFfmpegsCodeAndCancelStopsTheRunWith255() throws Exception {
        File dir = Files.createTempDirectory("ffmpeg").toFile();
        Config.enableLogCallback(message -> log.add(message.toString()));
        Config.enableStatisticsCallback(statistics -> times.add(statistics.getTime()));

        start("-i", new File(dir, "missing.mp3").getPath(), new File(dir, "out.mp3").getPath());
        waitFor("the return code", 10, () -> returnCode[0] != Integer.MIN_VALUE);
        assertEquals(1, returnCode[0]);
        assertEquals(Looper.getMainLooper(), callbackLooper);
        assertTrue(log.toString(), log.stream().anyMatch(line -> line.contains("No such file or directory")));
        assertNull(FFprobe.getMediaInformation(new File(dir, "missing.mp3").getPath()));

        returnCode[0] = Integer.MIN_VALUE;
        File out = new File(dir, "long.wav");
        start("-re", "-f", "lavfi", "-i", "sine=duration=30", out.getPath());
        waitFor("the statistics", 10, () -> times.stream().anyMatch(time -> time >= 500));
        assertEquals(1, FFmpeg.listExecutions().size());
        FFmpeg.cancel();
        waitFor("the return code", 10, () -> returnCode[0] != Integer.MIN_VALUE);
        assertEquals(Config.RETURN_CODE_CANCEL, returnCode[0]);
        assertEquals(0, FFmpeg.listExecutions().size());
        assertEquals(706, Integer.parseInt(FFprobe.getMediaInformation(out.getPath()).getBitrate()) / 1000);
    }

    private void start(String... command) {
        FFmpeg.executeAsync(command, (id, code) -> {
            callbackLooper = Looper.myLooper();
            returnCode[0] = code;
        });
    }
}
