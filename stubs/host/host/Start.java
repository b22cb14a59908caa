package host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import jn.app.musiceditor.musicmeter.Activity.NewDashboardActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (host side, not part of the app): boots the app under Robolectric with the host
 * stand-ins, copies the media files of the folder named by the system property "media" into the
 * emulated external storage and writes a PNG of the screen to target/start.png. Run it with
 * mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dmedia=/some/folder
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {HostMediaMetadataRetriever.class, HostMediaExtractor.class})
public class Start {

    @Test
    public void start() throws Exception {
        File storage = Host.setUp();
        String media = System.getProperty("media");
        if (media != null && !media.isEmpty()) {
            System.out.println("Media copied to " + Host.copy(new File(media)));
        }
        System.out.println("Application " + RuntimeEnvironment.getApplication().getClass().getName() + ", storage " + storage);

        Activity activity = Robolectric.buildActivity(NewDashboardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + view.getWidth() + "x" + view.getHeight() + " written to target/start.png");
    }
}
