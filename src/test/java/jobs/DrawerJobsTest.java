/*
 * Drives the dashboard's side drawer, and the screens it reaches, as a user would under
 * Robolectric. Driver opens each screen and follows the intent that the last tap started. One test
 * picks a language and checks that the locale survives the language screen's restart, a fresh
 * dashboard and the settings screen. Another reads the store, share and mail intents sent by the
 * drawer rows and the change-log buttons. The last converts typed text to speech and checks the
 * saved WAV file and its place in the collection.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.HostBase;
import jn.app.musiceditor.musicmeter.Activity.ChangeLanguageActivity;
import jn.app.musiceditor.musicmeter.Activity.ChangeLogActivity;
import jn.app.musiceditor.musicmeter.Activity.CollectionActivity;
import jn.app.musiceditor.musicmeter.Activity.NewDashboardActivity;
import jn.app.musiceditor.musicmeter.Activity.SettingActivity;
import jn.app.musiceditor.musicmeter.Activity.TextToSpeechActivity;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.R;

public class DrawerJobsTest extends HostBase {

    /** Taps a row of the dashboard's drawer and waits out the drawer's closing. */
    static void row(NewDashboardActivity dashboard, int id) {
        Driver.tap(dashboard, id);
        // Driver.idle runs only work that is already due; idleFor also moves the paused main
        // looper's clock on by 300 ms, so work posted with a delay while the drawer closes runs
        // before the caller looks for a started screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The text of the latest toast, "" before any. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // A null latest toast gives "" instead of throwing, so a waitFor condition that compares
        // this text with an expected string just stays false until a toast appears.
        return toast == null ? "" : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void languagePickIsKeptAndApplied() throws Exception {
        NewDashboardActivity dashboard = Driver.open(NewDashboardActivity.class, new Intent());
        row(dashboard, R.id.setting_linear);
        SettingActivity settings = Driver.follow(dashboard);
        Driver.tap(settings, R.id.setting_layout);
        ChangeLanguageActivity languages = Driver.follow(settings);
        // Tapping the radio button saves the pick and finishes this screen, which then starts a
        // new instance of itself; that is why the next step follows the finishing screen.
        ImageJobsTest.tapRow(languages.findViewById(R.id.language_list), 2, R.id.radio_button); // German
        assertTrue(languages.isFinishing());
        ChangeLanguageActivity again = Driver.follow(languages);
        // The relaunched screen's configuration shows that the pick is applied, not only stored.
        assertEquals("de", again.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // Back from the relaunched language screen starts a fresh dashboard, so its German locale
        // shows that the choice outlives that one screen.
        again.onBackPressed();
        NewDashboardActivity restarted = Driver.follow(again);
        assertEquals("de", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        row(restarted, R.id.setting_linear);
        SettingActivity shown = Driver.follow(restarted);
        // The expected name comes from R.string.german, resolved through the same German
        // resources, so the check does not hang on the translation's wording.
        assertEquals(shown.getString(R.string.german), ((TextView) shown.findViewById(R.id.enjoy_txt)).getText().toString());
    }

    @Test
    public void drawerAndChangeLogRowsSendTheirIntents() throws Exception {
        NewDashboardActivity dashboard = Driver.open(NewDashboardActivity.class, new Intent());
        // The store link is built from the package name; the review row and the row with id linear
        // must both open exactly this URL.
        String store = "https://play.google.com/store/apps/details?id=" + dashboard.getPackageName();
        row(dashboard, R.id.review_linear);
        assertEquals(store, shadowOf(dashboard).getNextStartedActivity().getDataString());
        row(dashboard, R.id.linear);
        assertEquals(store, shadowOf(dashboard).getNextStartedActivity().getDataString());
        row(dashboard, R.id.more_app_linear);
        // Only the developer-page prefix is checked, so the id that follows it is left free.
        assertTrue(shadowOf(dashboard).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
        row(dashboard, R.id.share);
        Intent share = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text must end with the same store link that the review rows open.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
        row(dashboard, R.id.feedback_linear);
        // The feedback row opens a chooser around a SENDTO mail, and the scheme-specific part of
        // its mailto data is the recipient.
        assertEquals("feedback@app.example", mail(dashboard).getData().getSchemeSpecificPart());

        // Plain Driver.tap, without row's 300 ms wait, is enough for the change-log button.
        Driver.tap(dashboard, R.id.changelog);
        ChangeLogActivity changeLog = Driver.follow(dashboard);
        Driver.tap(changeLog, R.id.suggest);
        // Both buttons send mail through a chooser; they differ only in the subject's ending, a
        // string resource for suggestions or for a report.
        assertTrue(mail(changeLog).getStringExtra(Intent.EXTRA_SUBJECT).endsWith(changeLog.getString(R.string.suggestions)));
        Driver.tap(changeLog, R.id.report);
        assertTrue(mail(changeLog).getStringExtra(Intent.EXTRA_SUBJECT).endsWith(changeLog.getString(R.string.report_single)));
    }

    /** The mail a chooser started from the screen offers to send. */
    private static Intent mail(Activity from) {
        // Each call consumes the next started intent, so calls must come in the same order as the
        // taps that started them. A wrong outer or inner action fails the test here.
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        return mail;
    }

    @Test
    public void textToSpeechSavesAWavListedInItsTab() throws Exception {
        NewDashboardActivity dashboard = Driver.open(NewDashboardActivity.class, new Intent());
        row(dashboard, R.id.text_to_speech_linear);
        TextToSpeechActivity speech = Driver.follow(dashboard);
        ((EditText) speech.findViewById(R.id.text_edittext)).setText("Hello from the music meter");
        // Convert opens a confirmation dialog, and its OK starts the synthesis.
        Driver.tap(speech, R.id.convert_now_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
        // The file is written in the background, and the only signal is the success toast. The
        // condition is polled for up to 20 s, with the main looper run between checks.
        Driver.waitFor("the speech", 20, () -> speech.getString(R.string.save_succefully).equals(toast()));
        File[] saved = new File(AppApplication.TEXT_TO_SPEECH_PATH).listFiles();
        assertEquals(1, saved.length);
        // The first four bytes, read as US-ASCII, must be RIFF, the header of a WAV container. The
        // folder must hold only this one file.
        assertEquals("RIFF", new String(Files.readAllBytes(saved[0].toPath()), 0, 4, "US-ASCII"));

        // CollectionJobsTest's helpers open the collection from the audio row; its list must count
        // exactly one item, the file just saved.
        CollectionActivity collection = CollectionJobsTest.collection(R.id.audio_linear, 10);
        RecyclerView list = CollectionJobsTest.list(collection, 10);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
