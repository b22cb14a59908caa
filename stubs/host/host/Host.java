package host;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import jn.app.musiceditor.musicmeter.Application.AppApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host set-up (Robolectric, not part of the app) that the start and the tests share: the emulated
 * external storage, the runtime permissions a user allows, the media store provider, media files
 * copied in or made with Debian's ffmpeg. The MediaMetadataRetriever / MediaExtractor shadows are
 * enabled on the run class: extend {@link HostBase}, or annotate it with
 * {@code @Config(shadows = {HostMediaMetadataRetriever.class, HostMediaExtractor.class})}.
 */
public final class Host {

    private Host() {
    }

    /**
     * Empties the emulated external storage (mounted), grants every permission the manifest asks for,
     * registers the media store and lets the app make its folders as it does when it starts; returns the
     * storage root. The root is the folder AppApplication's paths were fixed to when the class loaded,
     * so that both keep agreeing from test to test.
     */
    public static File setUp() throws Exception {
        File root = new File(AppApplication.BASE);
        delete(root);
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        app.onCreate(); // the app makes its folders as it starts, now on the emptied storage
        return root;
    }

    /** Copies a file, or a folder with what it holds, into the storage root; returns the copy. */
    public static File copy(File source) throws IOException {
        return copy(source, new File(Environment.getExternalStorageDirectory(), source.getName()));
    }

    private static File copy(File source, File target) throws IOException {
        if (source.isDirectory()) {
            target.mkdirs();
            for (File child : source.listFiles()) {
                copy(child, new File(target, child.getName()));
            }
        } else {
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return target;
    }

    /** A 440 Hz tone of the given length; the codec follows the file's extension. */
    public static File tone(File out, double seconds) {
        return ffmpeg(out, "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds);
    }

    /** A test picture video with a tone, of the given length and frame size. */
    public static File video(File out, double seconds, int width, int height) {
        return ffmpeg(out, "-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=25:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-pix_fmt", "yuv420p", "-shortest");
    }

    /** A test picture of the given size; the format follows the file's extension. */
    public static File image(File out, int width, int height) {
        return ffmpeg(out, "-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height, "-frames:v", "1");
    }

    private static File ffmpeg(File out, String... input) {
        out.getParentFile().mkdirs();
        String[] command = new String[input.length + 5];
        command[0] = "ffmpeg";
        command[1] = "-v";
        command[2] = "error";
        command[3] = "-y";
        System.arraycopy(input, 0, command, 4, input.length);
        command[command.length - 1] = out.getPath();
        if (MediaProbe.exec(command) == null) {
            throw new IllegalStateException("ffmpeg could not make " + out);
        }
        return out;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
