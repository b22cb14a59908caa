/*
 * Runs each audio tile of the dashboard end to end, on short songs generated with ffmpeg before
 * every test. A test opens a tile, picks songs from the list, drives the tool and its save dialog,
 * and waits on the progress screen through Driver. It then checks the output with ffprobe or a
 * volume measure. played() finally checks that the file appears with the app as artist in the
 * tool's saved-files tab and opens in the player. tile() stores the dashboard that played() later
 * reads, so a test must call tile() or tool() before played().
 */
package jobs;

import static jobs.Driver.answer;
import static jobs.Driver.exec;
import static jobs.Driver.finished;
import static jobs.Driver.follow;
import static jobs.Driver.idle;
import static jobs.Driver.meanVolume;
import static jobs.Driver.name;
import static jobs.Driver.open;
import static jobs.Driver.tap;
import static jobs.Driver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import host.Host;
import host.HostBase;
import jn.app.musiceditor.musicmeter.Activity.AudioBitrateActivity;
import jn.app.musiceditor.musicmeter.Activity.NewDashboardActivity;
import jn.app.musiceditor.musicmeter.Activity.PlayNowActivity;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.R;

/**
 * The dashboard's audio tiles, each run as a user would on short songs made with ffmpeg: the tile,
 * the song list, the tool and its progress screen, then the output file's real properties, and the
 * file listed in the tool's tab of the saved files and opened from there in PlayNowActivity.
 */
public class AudioJobsTest extends HostBase {

    /**
     * The dashboard opened by the latest tile() call; audioTab() and played() read from it.
     */
    private NewDashboardActivity dashboard;

    /**
     * Writes the songs into storage under Music before each test, so every tool's list can find
     * them.
     */
    @Before
    public void songs() {
        // A loud song and a quiet one tell the order apart; "four" is at 48 kHz, not the 44.1 kHz
        // the speed job assumes when it can't read the rate; "rise" fades in, so it tells its ends apart.
        song("one.mp3", "sine=frequency=440:duration=1");
        // volume=0.1 lowers the level by 20 dB, which is enough for the join test's 10 dB margin.
        song("three.mp3", "sine=frequency=440:duration=3,volume=0.1");
        song("four.mp3", "sine=frequency=440:duration=4", "-ar", "48000");
        song("rise.mp3", "sine=frequency=440:duration=2,afade=t=in:d=2");
    }

    @Test
    public void joinPutsTheSongsInTheOrderAdded() throws Exception {
        // Join takes its songs through add() on its own screen instead of a song list.
        Activity join = tile(0);
        add(join, "one", "three");
        tap(join, R.id.merge_audio);
        name("joined");
        finished(follow(join));

        File out = new File(AppApplication.JOIN_AUDIO_PATH, "joined.mp3");
        assertEquals("mp3", probe(out, "stream=codec_name"));
        // The 1 s and 3 s songs together give 4 s.
        assertEquals(4.0, duration(out), 0.15);
        // The loud song must come first: its early window is expected to be more than 10 dB above
        // a later one, which falls in the quiet song.
        assertTrue("the loud song first", meanVolume(out.getPath(), 0, 0.9) > meanVolume(out.getPath(), 1.5, 2) + 10);
        played(0, out);

        // A comma in a song's file name is part of the name.
        song("one, again.mp3", "sine=frequency=440:duration=1");
        Activity again = tile(0);
        add(again, "one, again", "three");
        tap(again, R.id.merge_audio);
        name("again");
        finished(follow(again));
        assertEquals(4.0, duration(new File(AppApplication.JOIN_AUDIO_PATH, "again.mp3")), 0.15);
    }

    @Test
    public void cutKeepsTheChosenRange() throws Exception {
        Activity cut = tool(1, "four");
        // One tap on each side is expected to move each end in by 1 s: 4 − 1 − 1 leaves the 2 s
        // asserted below.
        tap(cut, R.id.plus_image_start_point);
        tap(cut, R.id.minus_image_end_point);
        tap(cut, R.id.cut_now_layout);
        name("cut");
        File out = new File(AppApplication.CUT_AUDIO_PATH, "cut.mp3");
        // Cut reports success through a dialog on the same screen rather than a progress screen,
        // so the test polls for its message instead of calling follow().
        waitFor("the cut", 20, () -> cut.getString(R.string.save_succefully).equals(text(ShadowDialog.getLatestDialog(), R.id.message_text)));

        assertEquals(2.0, duration(out), 0.1);
        played(1, out);
    }

    @Test
    public void convertTurnsAnMp3IntoWav() throws Exception {
        // The name is taken twice over, so the output gets the next free number.
        new File(AppApplication.CONVERT_AUDIO_PATH).mkdirs();
        new File(AppApplication.CONVERT_AUDIO_PATH, "converted.wav").createNewFile();
        new File(AppApplication.CONVERT_AUDIO_PATH, "converted1.wav").createNewFile();
        Activity convert = tool(2, "three");
        format(convert, "wav");
        tap(convert, R.id.convert_now_layout);
        name("converted");
        finished(follow(convert));

        File out = new File(AppApplication.CONVERT_AUDIO_PATH, "converted2.wav");
        // ffprobe names the container wav and the codec pcm_s16le, so the file is really
        // converted, not just renamed.
        assertEquals("wav", probe(out, "format=format_name"));
        assertEquals("pcm_s16le", probe(out, "stream=codec_name"));
        assertEquals(3.0, duration(out), 0.1);
        played(2, out);
    }

    @Test
    public void omitLeavesOutTheChosenRange() throws Exception {
        // Omit uses the same steps as cut but keeps the outside: 1 s before the start plus 1 s
        // after the end makes 2 s.
        Activity omit = tool(3, "four");
        tap(omit, R.id.plus_image_start_point);
        tap(omit, R.id.minus_image_end_point);
        tap(omit, R.id.cut_now_layout);
        name("omitted");
        finished(follow(omit));

        File out = new File(AppApplication.OMIT_AUDIO_PATH, "omitted.mp3");
        assertEquals(2.0, duration(out), 0.15);
        // Exactly one file in the omit folder shows that no working pieces of the job are left
        // beside the output.
        assertEquals(1, new File(AppApplication.OMIT_AUDIO_PATH).list().length);
        played(3, out);
    }

    @Test
    public void splitWritesBothHalves() throws Exception {
        // One start step sets the split point at 1 s, so the 3 s song gives a 1 s half and a 2 s
        // half.
        Activity split = tool(4, "three");
        tap(split, R.id.plus_image_start_point);
        tap(split, R.id.cut_now_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.filename_edittext2)).setText("second");
        name("first");
        finished(follow(split));

        File first = new File(AppApplication.SPLIT_AUDIO_PATH, "first.mp3");
        File second = new File(AppApplication.SPLIT_AUDIO_PATH, "second.mp3");
        assertEquals(1.0, duration(first), 0.1);
        assertEquals(2.0, duration(second), 0.1);
        played(4, first, second);
    }

    @Test
    public void bitrateReencodesAtTheChosenRate() throws Exception {
        Activity bitrate = tool(5, "four");
        // The tool shows the source's own rate, read from the file, before anything is chosen.
        assertEquals("64 kb/s", text(bitrate, R.id.original_bitrate));
        ((SeekBar) bitrate.findViewById(R.id.ranageseekbar)).setProgress(32);
        // The progress set above is expected to come out as 32000 bit/s, within 1000, in ffprobe's
        // format bit_rate.
        tap(bitrate, R.id.cut_now_layout);
        name("smaller");
        finished(follow(bitrate));

        File out = new File(AppApplication.BITRATE_AUDIO_PATH, "smaller.mp3");
        assertEquals(32000, Integer.parseInt(probe(out, "format=bit_rate")), 1000);
        assertEquals(4.0, duration(out), 0.1);
        played(5, out);

        // A file that ffprobe can't read still opens the tool, with no rate shown.
        File broken = new File(storage, "Music/broken.mp3");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        // The broken file is opened straight into the tool with a Song extra, without going
        // through the dashboard or list.
        Activity unread = open(AudioBitrateActivity.class, new Intent().putExtra("song",
                new Song(0, 0, 0, "broken", "", "", 0, 0, broken.getPath(), 0, "")));
        assertEquals("", text(unread, R.id.original_bitrate));
    }

    @Test
    public void speedShortensTheSongByTheTempo() throws Exception {
        Activity speed = tool(6, "four");
        ((SeekBar) speed.findViewById(R.id.ranageseekbar)).setProgress(100);
        // Progress 100 is expected to mean tempo 1.5, so the 4 s song should last 4 / 1.5 ≈ 2.67
        // s.
        tap(speed, R.id.cut_now_layout);
        name("faster");
        finished(follow(speed));

        File out = new File(AppApplication.SPEED_AUDIO_PATH, "faster.mp3");
        assertEquals(4.0 / 1.5, duration(out), 0.1);
        played(6, out);
    }

    @Test
    public void reverseTurnsTheSongAround() throws Exception {
        // Reverse has no tool screen: picking the song in the tile's list leads straight to the
        // name dialog.
        Activity list = tile(7);
        pick(list, "rise");
        name("reversed");
        finished(follow(list));

        File out = new File(AppApplication.REVERSE_AUDIO_PATH, "reversed.mp3");
        assertEquals(2.0, duration(out), 0.1);
        // "rise" fades in, so after reversing, its opening must be more than 10 dB louder than its
        // end.
        assertTrue("loud first", meanVolume(out.getPath(), 0, 0.5) > meanVolume(out.getPath(), 1.5, 0.5) + 10);
        played(7, out);
    }

    @Test
    public void videoToAudioKeepsTheSoundOnly() throws Exception {
        // A 2 s, 160×120 clip under Movies, so the video list has something to offer.
        Host.video(new File(storage, "Movies/clip.mp4"), 2, 160, 120);
        Activity list = tile(8);
        pick(list, "clip");
        Activity tool = follow(list);
        format(tool, "mp3");
        tap(tool, R.id.convert_now_layout);
        name("sound");
        finished(follow(tool));

        File out = new File(AppApplication.VIDEO_TO_AUDIO_PATH, "sound.mp3");
        assertEquals("mp3", probe(out, "stream=codec_name"));
        assertEquals(2.0, duration(out), 0.1);
        played(8, out);
    }

    @Test
    public void mixLastsAsTheShorterSongWhenAsked() throws Exception {
        Activity mix = tile(9);
        add(mix, "one", "three");
        tap(mix, R.id.merge_audio);
        Activity preview = follow(mix);
        // The shortest option is turned on, so the mix stops when the 1 s song ends rather than
        // lasting the 3 s of the other.
        tap(preview, R.id.shortest_video);
        tap(preview, R.id.mix_audio);
        name("mixed");
        finished(follow(preview));

        File out = new File(AppApplication.MIX_AUDIO_PATH, "mixed.mp3");
        assertEquals(1.0, duration(out), 0.1);
        played(9, out);
    }

    @Test
    public void anEmptyFileNameKeepsTheDialogOpen() throws Exception {
        Activity speed = tool(6, "four");
        tap(speed, R.id.cut_now_layout);
        // An empty name must not start a job: the dialog stays up, its error text shows, and no
        // screen is started.
        name("");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_message_text).getVisibility());
        assertNull(shadowOf(speed).getNextStartedActivity());
    }

    /** Opens the dashboard and taps the audio tile at the given position; returns the screen it opens. */
    private Activity tile(int position) throws Exception {
        // A new dashboard each call; later steps read it from the field.
        dashboard = open(NewDashboardActivity.class, new Intent());
        settle();
        RecyclerView tiles = audioTab().findViewById(R.id.join_audio_list);
        // findViewHolderForAdapterPosition finds only rows that are laid out, so the tile is
        // scrolled in and the frames are run first.
        tiles.scrollToPosition(position);
        settle();
        tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cell_layout).performClick();
        idle();
        return follow(dashboard);
    }

    /** Taps the tile, picks the song in the list and returns the tool's screen. */
    private Activity tool(int position, String song) throws Exception {
        Activity list = tile(position);
        pick(list, song);
        return follow(list);
    }

    /** Lets the clock run on to the next frames, so that what changed is laid out. */
    private static void settle() {
        // Advancing the main looper 100 ms runs the posted layout and frame callbacks that a
        // scroll or click queues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The first page of the dashboard's pager holds the audio tiles.
     */
    private View audioTab() {
        ViewPager pager = dashboard.findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
    }

    /** Taps the row of the given title, once the list has loaded it. */
    private static void pick(Activity screen, String title) throws InterruptedException {
        // row() is called twice, once to wait and once to tap, because the list may still be
        // loading when the screen opens.
        RecyclerView list = screen.findViewById(R.id.song_recycler);
        waitFor(title + " in the list", 10, () -> row(list, R.id.song_name, title) != null);
        row(list, R.id.song_name, title).findViewById(R.id.cell_layout).performClick();
        idle();
    }

    /** Chooses an output format in the tool's format grid. */
    private static void format(Activity tool, String format) {
        RecyclerView grid = tool.findViewById(R.id.formate_type_recyceler);
        row(grid, R.id.title_text, format).findViewById(R.id.item_title).performClick();
        idle();
    }

    /** The row showing the text, scrolled into view once the list has it. */
    private static View row(RecyclerView list, int textId, String text) {
        // Returns null while the list has no adapter or no row shows the text, which lets waitFor
        // keep polling.
        settle();
        for (int position = 0; list.getAdapter() != null && position < list.getAdapter().getItemCount(); position++) {
            // Rows are scrolled in one position at a time, because only laid-out rows are children
            // to search.
            list.scrollToPosition(position);
            settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (text.equals(text(row, textId))) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Opens the saved audio files from the dashboard and the tool's tab, which lists each file; plays the last from there. */
    private void played(int tab, File... outputs) throws Exception {
        // The saved-files screen is reached from the same dashboard that opened the tool.
        audioTab().findViewById(R.id.save_file).performClick();
        idle();
        Activity collection = follow(dashboard);
        ((TabLayout) collection.findViewById(R.id.tablayout)).getTabAt(tab).select();
        idle();
        ViewPager pager = collection.findViewById(R.id.viewpager);
        RecyclerView files = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.join_audio_list);
        View row = null;
        for (File file : outputs) {
            // The list shows titles without extension: "first.mp3" is looked up as "first".
            String title = file.getName().substring(0, file.getName().lastIndexOf('.'));
            waitFor(title + " in the saved files", 10, () -> row(files, R.id.song_name, title) != null);
            row = row(files, R.id.song_name, title);
            // Registered by the job itself: the store's scan alone would not name the app as artist.
            assertEquals(collection.getString(R.string.app_name), text(row, R.id.artist_name));
        }
        // The row of the last output is played, so at least one output must be given.
        row.findViewById(R.id.cell_layout).performClick();
        idle();
        PlayNowActivity play = follow(collection);
        assertEquals(outputs[outputs.length - 1].getPath(), play.getIntent().getStringExtra("play_path"));
    }

    /**
     * Looks the id up in an Activity, a Dialog or a View; a missing view gives null, which never
     * equals a searched text.
     */
    private static String text(Object holder, int id) {
        View view = holder instanceof Activity ? ((Activity) holder).findViewById(id)
                : holder instanceof Dialog ? ((Dialog) holder).findViewById(id) : ((View) holder).findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /**
     * Builds "ffmpeg -v error -y -f lavfi -i source [options] path", with the output path last.
     * For four.mp3 that is 8 + 2 + 1 = 11 arguments, with "-ar 48000" before the path.
     */
    private void song(String name, String source, String... options) {
        String[] command = {"ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", source};
        String[] all = new String[command.length + options.length + 1];
        System.arraycopy(command, 0, all, 0, command.length);
        System.arraycopy(options, 0, all, command.length, options.length);
        // Songs go under Music in storage; mkdirs covers the first song of a test.
        File file = new File(storage, "Music/" + name);
        file.getParentFile().mkdirs();
        all[all.length - 1] = file.getPath();
        exec(all);
    }

    /**
     * ffprobe prints the container duration in seconds, e.g. "4.000000".
     */
    private static double duration(File file) {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    /** Adds the songs with these titles, in this order, through the song list. */
    private static void add(Activity screen, String... titles) throws Exception {
        // Each title opens its own song list. The list's result is handed back to the joining
        // screen with answer(), which keeps the songs in the order given.
        for (String title : titles) {
            tap(screen, R.id.add_audio);
            Activity list = follow(screen);
            pick(list, title);
            answer(screen, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        }
    }

    /** One value ffprobe reads from the file, e.g. "format=duration". */
    private static String probe(File file, String entry) {
        // nw=1:nk=1 drops the section wrappers and key names, leaving just the value; trim removes
        // the trailing newline.
        return exec("ffprobe", "-v", "error", "-show_entries", entry, "-of", "default=nw=1:nk=1", file.getPath()).trim();
    }
}
