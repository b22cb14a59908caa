/*
 * Drives AllSongListActivity with each song_key value and checks what a tap on the first song
 * does. Tool keys start their editor with the tapped Song. The join, mix and add_music keys return
 * the pick as a result and finish. reverse_audio asks for a file name before starting
 * ShowProgressActivity. tapFirstRow is shared with the video list test.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import host.Host;
import host.HostBase;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.R;

import static jobs.Driver.idle;
import static jobs.Driver.open;
import static jobs.Driver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AllSongListActivityTest extends HostBase {

    /** Opens the list for a key and taps its first song once the media store has been read. */
    static <T extends Activity> T tapFirstRow(Class<T> list, String extra, String key) throws Exception {
        T activity = open(list, new Intent().putExtra(extra, key));
        RecyclerView rows = activity.findViewById(R.id.song_recycler);
        waitFor("the list", 10, () -> rows.getAdapter() != null);
        // A RecyclerView binds view holders only during layout, so it is measured and laid out at
        // 1080×1920 first. Without this, findViewHolderForAdapterPosition would return null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cell_layout).performClick();
        idle();
        return activity;
    }

    @Test
    public void eachToolKeyOpensItsToolWithThePickedSong() throws Exception {
        // The duration checks below expect this tone to last about 2000 ms.
        File song = Host.tone(new File(storage, "Music/song.mp3"), 2);
        Object[][] tools = {
                {"cut_audio", CutAudioActivity.class},
                {"convert_audio", ConvertAudioActivity.class},
                {"omit_audio", OmitAudioActivity.class},
                {"split_audio", SplitAudioActivity.class},
                {"bitrate_audio", AudioBitrateActivity.class},
                {"speed_audio", AudioSpeedActivity.class},
        };
        // Each key opens a new list activity, so every check sees only the activity that key
        // started.
        for (Object[] tool : tools) {
            AllSongListActivity list = tapFirstRow(AllSongListActivity.class, "song_key", (String) tool[0]);
            Intent next = shadowOf(list).getNextStartedActivity();
            assertEquals(((Class<?>) tool[1]).getName(), next.getComponent().getClassName());
            // location holds the path of the Song passed to the tool screen.
            assertEquals(song.getPath(), ((Song) next.getParcelableExtra("song")).location);
        }
    }

    @Test
    public void theAskingScreensGetThePickBack() throws Exception {
        File song = Host.tone(new File(storage, "Music/song.mp3"), 2);
        for (String key : new String[]{"join_audio", "mix_audio"}) {
            AllSongListActivity list = tapFirstRow(AllSongListActivity.class, "song_key", key);
            // These keys start no screen; the caller gets RESULT_OK with the picked Song.
            assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
            assertEquals(song.getPath(), ((Song) shadowOf(list).getResultIntent().getParcelableExtra("song")).location);
            assertTrue(list.isFinishing());
        }
        // AddMusicActivity reads the audio as a Video.
        AllSongListActivity list = tapFirstRow(AllSongListActivity.class, "song_key", "add_music");
        Video audio = shadowOf(list).getResultIntent().getParcelableExtra("video");
        assertEquals(song.getPath(), audio.getVideopath());
        // The duration may be up to 100 ms off the two seconds the tone was made with.
        assertEquals(2000, audio.getDuration(), 100);
        assertTrue(list.isFinishing());
    }

    @Test
    public void reverseAsksANameAndStartsTheReverseJob() throws Exception {
        File song = Host.tone(new File(storage, "Music/song.mp3"), 2);
        AllSongListActivity list = tapFirstRow(AllSongListActivity.class, "song_key", "reverse_audio");
        // The most recent dialog is the file-name prompt opened by the tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.filename_edittext);
        // The suggested name starts with the song's title and a space.
        assertTrue(name.getText().toString().startsWith("song "));

        // An empty name shows the error text and starts no job.
        name.setText("");
        dialog.findViewById(R.id.ok_text).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_message_text).getVisibility());
        assertNull(shadowOf(list).getNextStartedActivity());

        name.setText("backwards");
        dialog.findViewById(R.id.ok_text).performClick();
        Intent job = shadowOf(list).getNextStartedActivity();
        assertEquals(ShowProgressActivity.class.getName(), job.getComponent().getClassName());
        // from_where carries the tool key, and the other extras carry the input path, the chosen
        // name and the duration in ms.
        assertEquals("reverse_audio", job.getStringExtra("from_where"));
        assertEquals(song.getPath(), job.getStringExtra("input_file_path"));
        assertEquals("backwards", job.getStringExtra("file_name"));
        assertEquals(2000, job.getIntExtra("song_duration", 0), 100);
    }
}
