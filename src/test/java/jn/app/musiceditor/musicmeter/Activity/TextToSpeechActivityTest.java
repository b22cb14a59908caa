/*
 * Tests TextToSpeechActivity with a shared name. An empty text opens no name dialog. Saving the
 * same text twice under one name must produce two entries in the text-to-speech folder, waiting
 * each time until the media store lists the new one with the app's name as artist. The saved
 * entries are expected as .wav files titled greeting and greeting1.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import host.HostBase;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.LoaderClasses.SongLoader;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.R;

import static jobs.Driver.open;
import static jobs.Driver.tap;
import static jobs.Driver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class TextToSpeechActivityTest extends HostBase {

    @Test
    public void theSpokenTextIsSavedUnderTheAskedNameAndListed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TextToSpeechActivity activity = open(TextToSpeechActivity.class, new Intent());
        tap(activity, R.id.convert_now_layout);
        // The tap with no text entered must not open a dialog.
        assertNull("no name is asked for an empty text", ShadowDialog.getLatestDialog());

        ((EditText) activity.findViewById(R.id.text_edittext)).setText("Hello there");
        // Both saves use the same name, so the second must get a different title.
        for (int saved = 1; saved <= 2; saved++) {
            tap(activity, R.id.convert_now_layout);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.filename_edittext)).setText("greeting");
            dialog.findViewById(R.id.ok_text).performClick();
            // A copy of the loop counter, because the lambda below can only capture an effectively
            // final variable.
            int count = saved;
            // Registered by the screen (the app's name as artist), not only found by the media scan.
            waitFor("the speech listed", 30, () -> SongLoader.getSongListInFolder(app, AppApplication.TEXT_TO_SPEECH_PATH).stream()
                    .filter(song -> song.artistName.equals(app.getString(R.string.app_name))).count() == count);
        }

        List<Song> listed = SongLoader.getSongListInFolder(app, AppApplication.TEXT_TO_SPEECH_PATH);
        for (Song song : listed) {
            // Every listed entry must be a .wav file in the text-to-speech folder, named by its
            // title.
            assertEquals(new File(AppApplication.TEXT_TO_SPEECH_PATH, song.title + ".wav").getPath(), song.location);
        }
        assertEquals("greeting", listed.get(0).title);
        // The second save under the name greeting is expected to be titled greeting1.
        assertEquals("greeting1", listed.get(1).title);
    }
}
