package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import jn.app.musiceditor.musicmeter.R;

/**
 * Drives the app's screens in a job test as a user would: opens a screen, taps views, follows the
 * screen that a tap starts, hands a result back, and waits for background work (FFmpeg runs). It
 * also runs the host's ffmpeg and ffprobe, which the tests read the results with.
 */
public final class Driver {

    private Driver() {
    }

    /** Opens a screen with the given intent and runs it to the resumed state. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that the given one started last (the intent names its class). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        return (T) open((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** Hands the result of a screen opened for a result back to the screen that asked for it. */
    public static void answer(Activity asker, int resultCode, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(asker).getNextStartedActivityForResult();
        assertNotNull("no screen opened for a result", request);
        shadowOf(asker).receiveResult(request.intent, resultCode, data);
        idle();
    }

    /** Taps the view with the given id. */
    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        idle();
    }

    /** Types the name into the file-name dialog on screen and taps its OK. */
    public static void name(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no name dialog", dialog);
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.filename_edittext)).setText(name);
        dialog.findViewById(R.id.ok_text).performClick();
        idle();
    }

    /** Waits until the progress screen shows the result or the failure; the job must have succeeded. */
    public static void finished(Activity progress) throws InterruptedException {
        View result = progress.findViewById(R.id.song_layout), fail = progress.findViewById(R.id.fail_layout);
        waitFor("the job", 60, () -> result.getVisibility() == View.VISIBLE || fail != null && fail.getVisibility() == View.VISIBLE);
        assertEquals("the job failed", View.VISIBLE, result.getVisibility());
    }

    /** Runs what is posted on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs an FFmpeg command through the app's FFmpeg and returns its return code. */
    public static int ffmpeg(String[] command) throws InterruptedException {
        int[] result = {Integer.MIN_VALUE};
        FFmpeg.executeAsync(command, (id, returnCode) -> result[0] = returnCode);
        waitFor("ffmpeg " + String.join(" ", command), 60, () -> result[0] != Integer.MIN_VALUE);
        return result[0];
    }

    /** Runs a host program (ffmpeg, ffprobe), which must succeed; its standard output, a char a byte. */
    public static String exec(String... command) {
        return run(false, command);
    }

    /** Runs a host program, which must succeed; what it writes to standard error (ffmpeg's log). */
    public static String log(String... command) {
        return run(true, command);
    }

    /** The mean loudness in dB of the given stretch of the file, as ffmpeg's volumedetect reads it. */
    public static double meanVolume(String path, double from, double length) {
        String log = log("ffmpeg", "-ss", String.valueOf(from), "-t", String.valueOf(length), "-i", path,
                "-af", "volumedetect", "-f", "null", "-");
        Matcher mean = Pattern.compile("mean_volume: (\\S+) dB").matcher(log);
        assertTrue(log, mean.find());
        return Double.parseDouble(mean.group(1));
    }

    private static String run(boolean log, String... command) {
        try {
            ProcessBuilder builder = new ProcessBuilder(command);
            Process process = (log ? builder.redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    : builder.redirectError(ProcessBuilder.Redirect.DISCARD)).start();
            byte[] out = (log ? process.getErrorStream() : process.getInputStream()).readAllBytes();
            assertEquals(String.join(" ", command), 0, process.waitFor());
            return new String(out, StandardCharsets.ISO_8859_1);
        } catch (java.io.IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most the given seconds. */
    public static void waitFor(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }
}
