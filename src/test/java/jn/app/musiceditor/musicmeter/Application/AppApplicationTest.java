/*
 * Tests AppApplication statics under Robolectric. The first checks that the app's output folders
 * exist after start, that onCreate applies the language index saved under selected_lang, and that
 * onConfigurationChanged applies a newly saved index. The second checks the shared click counter
 * over eleven clicks.
 */
package jn.app.musiceditor.musicmeter.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    @Test
    public void startMakesTheFoldersAndAppliesTheSavedLanguage() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // The folders are expected to exist already, created when Robolectric started the
        // application.
        assertTrue(new File(AppApplication.CUT_AUDIO_PATH).isDirectory());
        assertTrue(new File(AppApplication.REVERSE_VIDEO_PATH_PARTS_JOIN_TEMP).isDirectory());
        assertTrue(new File(AppApplication.WATERMARK_PATH).isDirectory());

        // commit writes synchronously, so the onCreate call below reads the new value. Index 3 is
        // expected to give Spanish.
        AppApplication.getSharedPreferences(app).edit().putInt("selected_lang", 3).commit();
        app.onCreate();
        assertEquals("es", Locale.getDefault().getLanguage());
        assertEquals("es", app.getResources().getConfiguration().locale.getLanguage());

        // A language picked since the start is the one that a configuration change keeps.
        AppApplication.getSharedPreferences(app).edit().putInt("selected_lang", 2).commit();
        // Passing a copy of the current configuration causes a configuration change, and the newly
        // saved index 2 is expected to apply German.
        app.onConfigurationChanged(new Configuration(app.getResources().getConfiguration()));
        assertEquals("de", Locale.getDefault().getLanguage());
    }

    @Test
    public void everyFifthClickCounts() {
        List<Boolean> seen = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            // The value is read before each click is added, so seen at index i holds the result
            // after i clicks. It is expected to be true only after 5 and after 10.
            seen.add(AppApplication.getClickEvent());
            AppApplication.AddClickEvent();
        }
        for (int i = 0; i < 11; i++) {
            assertEquals("click " + i, i == 5 || i == 10, seen.get(i));
        }
        assertFalse(seen.get(0));
    }
}
