package jn.app.musiceditor.musicmeter.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.util.List;

import host.Host;
import host.HostBase;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.LoaderClasses.SongLoader;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.R;

import static jobs.Driver.idle;
import static jobs.Driver.open;
import static jobs.Driver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class TextToSpeechActivityTest extends HostBase {

    private static final String WRITE = "robolectric.enableShadowTtsSynthesisToFileWriteToFileSuppression";
    private static final String CALLBACK = "robolectric.enableShadowTtsSynthesisToFileCallbackSuppression";

    @After
    public void engineBack() {
        System.clearProperty(WRITE);
        System.clearProperty(CALLBACK);
    }

    @Test
    public void theSpokenTextIsSavedUnderTheAskedNameAndListed() throws Exception {
        // No speech engine runs on the host: the test writes the WAV an engine would and reports it done.
        System.setProperty(WRITE, "true");
        System.setProperty(CALLBACK, "true");
        TextToSpeechActivity activity = open(TextToSpeechActivity.class, new Intent());
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        tap(activity, R.id.convert_now_layout);
        assertNull("no name is asked for an empty text", ShadowDialog.getLatestDialog());

        ((EditText) activity.findViewById(R.id.text_edittext)).setText("Hello there");
        for (String saved : new String[]{"greeting", "greeting1"}) {
            tap(activity, R.id.convert_now_layout);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.filename_edittext)).setText("greeting");
            dialog.findViewById(R.id.ok_text).performClick();
            assertEquals("Hello there", engine.getLastSynthesizeToFileText());
            Host.tone(new File(AppApplication.TEXT_TO_SPEECH_PATH, saved + ".wav"), 1);
            engine.getUtteranceProgressListener().onDone(saved);
            idle();
        }

        List<Song> listed = SongLoader.getSongListInFolder(RuntimeEnvironment.getApplication(), AppApplication.TEXT_TO_SPEECH_PATH);
        assertEquals(2, listed.size());
        for (Song song : listed) {
            assertEquals(new File(AppApplication.TEXT_TO_SPEECH_PATH, song.title + ".wav").getPath(), song.location);
            // Registered by the screen (the app's name as artist), not only found by the media scan.
            assertEquals(activity.getString(R.string.app_name), song.artistName);
            assertEquals(1000, song.duration, 100);
        }
    }
}
