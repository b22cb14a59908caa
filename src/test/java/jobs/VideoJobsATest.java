/*
 * Runs the video tools end to end on clips made by the host's ffmpeg, from a dashboard tile to an
 * output file, which must then show in the collection and open. tile opens the dashboard's video
 * tab and taps a tile by position. pick then chooses a clip in the video list, and the test drives
 * the tool screen with taps and drags. name fills the file-name dialog and follows to the progress
 * screen, and progress waits there and returns the expected file. Outputs are checked with the
 * host's ffprobe and ffmpeg: duration, streams, size, and, through assertShows, which moment of
 * the source a frame shows. The collection tab checked for each tool uses the same index as its
 * dashboard tile.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;
import host.HostBase;
import jn.app.musiceditor.musicmeter.Activity.AllVideoListActivity;
import jn.app.musiceditor.musicmeter.Activity.NewDashboardActivity;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Fragment.VideoFragment;
import jn.app.musiceditor.musicmeter.R;
import jn.app.musiceditor.musicmeter.Widget.CrystalRangeSeekbar;

/**
 * The video tiles whose work runs in ShowVideoProgressActivity, ShowSplitProgressActivity,
 * ExtractFrameActivity and BoomerangProgressActivity: each from its dashboard tile through the tool
 * screen and its file-name dialog to the output file, which is then listed in its collection tab and
 * opened from there.
 */
public class VideoJobsATest extends HostBase {

    /** 3 s, 160x120 and 2 s, 128x96: test pattern and tone. */
    private File alpha, beta;

    @Before
    public void clips() {
        // The @Before method runs before each test, so every test gets fresh copies of both clips.
        alpha = Host.video(new File(storage, "Movies/alpha.mp4"), 3, 160, 120);
        beta = Host.video(new File(storage, "Movies/beta.mp4"), 2, 128, 96);
    }

    @Test
    public void joinKeepsTheOrderOfThePicks() throws Exception {
        // alpha as the app's Mute leaves it: no sound.
        Activity mute = pick(6, alpha);
        // The join needs a clip with no sound, so the test first makes one with the app's own Mute
        // tool.
        Driver.tap(mute, R.id.cut_now_layout);
        File silent = progress(name(mute, "silent"), AppApplication.MUTE_VIDEO_PATH + "/silent.mp4");
        // Tile 0 is the join tool.
        Activity join = tile(0);
        for (File clip : new File[]{beta, silent}) {
            // Each add opens the video list for a result. Tapping a row finishes the list, and the
            // answer hands the pick back, so the order of the loop is the order of the join.
            Driver.tap(join, R.id.add_audio);
            AllVideoListActivity list = Driver.follow(join);
            tapRow(list, clip);
            assertTrue(list.isFinishing());
            Driver.answer(join, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        }
        Driver.tap(join, R.id.merge_audio);
        File out = progress(name(join, "joined"), AppApplication.JOIN_VIDEO_PATH + "/joined.mp4");
        // Beta's 2 s plus the muted alpha's 3 s give 5 s.
        assertEquals(5.0, duration(out), 0.3);
        // beta's sound, then silence for the muted clip.
        assertEquals(5.0, streamDuration(out, "audio"), 0.3);
        // beta's 2 s come first: at 2.5 s the join shows alpha's 0.5 s.
        assertShows(out, 2.5, alpha, 0.5);
        // Tab 0 of the collection lists the join tool's outputs.
        assertListedAndPlayable(0, out);
    }

    @Test
    public void cutKeepsTheRangeShown() throws Exception {
        Activity cut = pick(1, alpha);
        // A second on from the start: 1..3 s.
        Driver.tap(cut, R.id.plus_image_start_point);
        Driver.tap(cut, R.id.cut_now_layout);
        File out = progress(name(cut, "cut"), AppApplication.CUT_VIDEO_PATH + "/cut.mp4");
        // Moving the start a second on leaves 3 − 1 = 2 s.
        assertEquals(2.0, duration(out), 0.15);
        // 0.2 s into the cut is 1 + 0.2 = 1.2 s into alpha.
        assertShows(out, 0.2, alpha, 1.2);
        assertListedAndPlayable(1, out);
    }

    @Test
    public void convertWritesTheChosenContainer() throws Exception {
        Activity convert = pick(2, alpha);
        RecyclerView formats = convert.findViewById(R.id.formate_type_recyceler);
        // "mp4", "avi", "flv", "mkv", "mov": the source's own format can't be chosen.
        formats.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_title).performClick();
        Driver.idle();
        Driver.tap(convert, R.id.convert_now_layout);
        File out = progress(name(convert, "converted"), AppApplication.CONVERT_VIDEO_PATH + "/converted.avi");
        // ffprobe's format_name confirms the container, not just the file's extension.
        assertEquals("avi", probe(out).getJSONObject("format").getString("format_name"));
        assertEquals(3.0, duration(out), 0.2);
        assertTrue(hasAudio(out));
        assertListedAndPlayable(2, out);
    }

    @Test
    public void omitDropsTheDraggedRange() throws Exception {
        Activity omit = pick(3, alpha);
        CrystalRangeSeekbar bar = omit.findViewById(R.id.ranageseekbar);
        // Each drag moves the thumb nearer its first point: the start thumb goes from 0 to a
        // third, and the end thumb from the far end to two thirds.
        drag(bar, 0.0, 1.0 / 3);
        drag(bar, 1.0, 2.0 / 3);
        // The selected values in milliseconds are read back, since a drag's pixels map onto values
        // only roughly.
        long start = bar.getSelectedMinValue().longValue(), end = bar.getSelectedMaxValue().longValue();
        Driver.tap(omit, R.id.cut_now_layout);
        File out = progress(name(omit, "omitted"), AppApplication.OMIT_VIDEO_PATH + "/omitted.mp4");
        // For example, start 1000 and end 2000 leave (3000 − 1000) / 1000 = 2.0 s.
        assertEquals((3000 - (end - start)) / 1000.0, duration(out), 0.15);
        // Just after the gap, the source goes on from the end of the range.
        assertShows(out, start / 1000.0 + 0.3, alpha, end / 1000.0 + 0.3);
        // The sound must survive the omit.
        assertTrue(hasAudio(out));
        assertListedAndPlayable(3, out);
    }

    @Test
    public void splitWritesBothParts() throws Exception {
        Activity split = pick(4, alpha);
        Driver.tap(split, R.id.plus_image_start_point);
        Driver.tap(split, R.id.cut_now_layout);
        // The second part's name is typed before Driver.name taps OK, because that tap closes the
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.filename_edittext2)).setText("second");
        Activity progress = name(split, "first");
        File first = progress(progress, AppApplication.SPLIT_VIDEO_PATH + "/first.mp4");
        // Only the first part comes from the progress helper; the second part is looked up in the
        // same folder.
        File second = new File(AppApplication.SPLIT_VIDEO_PATH, "second.mp4");
        // With the split point a second on, the parts run 0..1 s and 1..3 s. So the second part's
        // 0.2 s is alpha's 1.2 s.
        assertEquals(1.0, duration(first), 0.15);
        assertEquals(2.0, duration(second), 0.15);
        assertShows(second, 0.2, alpha, 1.2);
        assertListedAndPlayable(4, first, second);
    }

    @Test
    public void speedPlaysTheRangeFaster() throws Exception {
        Activity speed = pick(5, alpha);
        // The speed bar's far end is 1.5 times; the range stays the whole video.
        drag(speed.findViewById(R.id.ranageseekbar), 0.0, 1.0);
        Driver.tap(speed, R.id.cut_now_layout);
        File out = progress(name(speed, "fast"), AppApplication.SPEED_VIDEO_PATH + "/fast.mp4");
        // 3 s at 1.5 times speed give 2 s of picture and sound, and 1.0 s of output is alpha's 1.5
        // s.
        assertEquals(2.0, duration(out), 0.15);
        assertEquals(2.0, streamDuration(out, "audio"), 0.15);
        assertShows(out, 1.0, alpha, 1.5);
        assertListedAndPlayable(5, out);
    }

    @Test
    public void muteDropsTheSound() throws Exception {
        Activity mute = pick(6, alpha);
        Driver.tap(mute, R.id.cut_now_layout);
        File out = progress(name(mute, "silent"), AppApplication.MUTE_VIDEO_PATH + "/silent.mp4");
        // The mute tool leaves no audio stream at all.
        assertFalse(hasAudio(out));
        assertEquals(3.0, duration(out), 0.15);
        assertListedAndPlayable(6, out);
    }

    @Test
    public void extractFrameSavesTheRangesFrames() throws Exception {
        Activity extract = pick(7, alpha);
        // A second on from the start: the frames of 1..3 s.
        Driver.tap(extract, R.id.plus_image_start_point);
        Driver.tap(extract, R.id.cut_now_layout);
        File folder = new File(AppApplication.EXTRACT_FRAME_PATH, "alpha");
        // This tool has no progress screen; the frames are written once its saved dialog shows.
        Driver.waitFor("the saved dialog", 30, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String[] frames = folder.list();
        Arrays.sort(frames);
        // 50 frames for the 2 s range, and 75 for the whole 3 s in the reset test, both work out
        // to 25 a second; the delta allows one frame either way.
        assertEquals(50, frames.length, 1);
        // Names are numbered from 001, so the sorted list starts with the first frame.
        assertEquals("extract_frame001.jpg", frames[0]);
        assertEquals("160x120", size(new File(folder, frames[0])));
        // A time of −1 reads the still picture; the first frame must match alpha at the range's
        // start of 1.0 s.
        assertShows(new File(folder, frames[0]), -1, alpha, 1.0);
        // OK on the saved dialog lists the frames.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
        Driver.idle();
        // OK on the saved dialog opens the frame list on the folder through its save_path extra.
        assertEquals(folder.getAbsolutePath(), shadowOf(extract).getNextStartedActivity().getStringExtra("save_path"));
        // The collection's tab lists the folder; a tap shows its frames, and a tap on one opens it.
        Intent opened = openFromCollection(7, 0);
        assertEquals(folder.getAbsolutePath(), opened.getStringExtra("save_path"));
        // The class named in the intent is opened as the screen that the tap would start.
        Activity all = Driver.open(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened);
        RecyclerView grid = all.findViewById(R.id.song_recycler);
        // The grid loads in the background, so the check waits for rows before comparing counts.
        Driver.waitFor("the frames", 10, () -> grid.getAdapter() != null && grid.getChildCount() > 0);
        assertEquals(frames.length, grid.getAdapter().getItemCount());
        grid.getChildAt(0).findViewById(R.id.celllayout).performClick();
        Driver.idle();
        // Tapping a frame starts a screen that gets the same folder.
        assertEquals(folder.getAbsolutePath(), Driver.follow(all).getIntent().getStringExtra("save_path"));
    }

    @Test
    public void resizeWritesTheNewFrameSize() throws Exception {
        Activity resize = pick(8, alpha);
        // Dragging the width from the end to the middle takes 160 to 80; the height keeps 4:3 and
        // becomes 60.
        drag(resize.findViewById(R.id.widthseekbar), 1.0, 0.5);
        Driver.tap(resize, R.id.cut_now_layout);
        File out = progress(name(resize, "small"), AppApplication.RESIZE_VIDEO_PATH + "/small.mp4");
        assertEquals("80x60", size(out));
        assertEquals(3.0, duration(out), 0.15);
        assertListedAndPlayable(8, out);
        // A width of 120, which the height had before, still sets the height.
        Activity wide = pick(8, alpha);
        // Pressing and releasing at the same point taps three quarters of the way: a width of 120,
        // with 120x90 keeping 4:3.
        drag(wide.findViewById(R.id.widthseekbar), 0.75, 0.75);
        Driver.tap(wide, R.id.cut_now_layout);
        assertEquals("120x90", size(progress(name(wide, "wide"), AppApplication.RESIZE_VIDEO_PATH + "/wide.mp4")));
    }

    @Test
    public void gifCoversTheRangeAtTheChosenRate() throws Exception {
        Activity gif = pick(9, alpha);
        // A second off the end: 0..2 s.
        Driver.tap(gif, R.id.minus_image_end_point);
        drag(gif.findViewById(R.id.widthseekbar), 1.0, 0.5);
        ((EditText) gif.findViewById(R.id.frame_edittext)).setText("10");
        Driver.tap(gif, R.id.cut_now_layout);
        File out = progress(name(gif, "anim"), AppApplication.GIF_PATH + "/anim.gif");
        JSONObject video = probe(out).getJSONArray("streams").getJSONObject(0);
        assertEquals("gif", video.getString("codec_name"));
        assertEquals("80x60", size(out));
        assertEquals("10/1", video.getString("r_frame_rate"));
        assertEquals(2.0, duration(out), 0.15);
        assertListedAndPlayable(9, out);
    }

    @Test
    public void aResetAfterAStepGivesBackTheWholeClip() throws Exception {
        Activity cut = pick(1, alpha);
        Driver.tap(cut, R.id.plus_image_start_point);
        // Each refresh button must undo the step just taken, so every output covers the whole 3 s.
        Driver.tap(cut, R.id.refresh_image_start_point);
        Driver.tap(cut, R.id.cut_now_layout);
        assertEquals(3.0, duration(progress(name(cut, "whole"), AppApplication.CUT_VIDEO_PATH + "/whole.mp4")), 0.15);
        Activity gif = pick(9, alpha);
        Driver.tap(gif, R.id.minus_image_end_point);
        Driver.tap(gif, R.id.refresh_image_end_point);
        drag(gif.findViewById(R.id.widthseekbar), 1.0, 0.5);
        ((EditText) gif.findViewById(R.id.frame_edittext)).setText("10");
        Driver.tap(gif, R.id.cut_now_layout);
        assertEquals(3.0, duration(progress(name(gif, "whole"), AppApplication.GIF_PATH + "/whole.gif")), 0.15);
        Activity extract = pick(7, alpha);
        Driver.tap(extract, R.id.minus_image_end_point);
        Driver.tap(extract, R.id.refresh_image_end_point);
        Driver.tap(extract, R.id.cut_now_layout);
        Driver.waitFor("the saved dialog", 30, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The whole 3 s at 25 frames a second gives 75, give or take one.
        assertEquals(75, new File(AppApplication.EXTRACT_FRAME_PATH, "alpha").list().length, 1);
    }

    @Test
    public void boomerangPlaysTheClipForthAndBack() throws Exception {
        Activity capture = tile(10);
        Driver.tap(capture, R.id.btnCapture);
        // The camera stand-in records until its 2 s limit, then writes the clip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Driver.waitFor("the capture", 30, () -> shadowOf(capture).peekNextStartedActivity() != null);
        Activity boomerang = Driver.follow(capture);
        // The recorded clip's path is taken from the intent of the boomerang screen.
        File clip = new File(boomerang.getIntent().getStringExtra("video_path"));
        Driver.tap(boomerang, R.id.cut_now_layout);
        File out = progress(name(boomerang, "loop"), AppApplication.BOOMERANG_PATH + "/loop.mp4");
        assertFalse(hasAudio(out));
        double length = duration(out);
        // The loop must be longer than half a second and shorter than twice the clip.
        assertTrue("boomerang of " + length + " s", length > 0.5 && length < 2 * duration(clip));
        // It ends where it began, and turns at the clip's end.
        assertShows(out, 0.1, clip, 0.2);
        assertShows(out, length / 2, clip, duration(clip));
        assertShows(out, length - 0.1, clip, 0.2);
        assertListedAndPlayable(10, out);
    }

    @Test
    public void reverseRunsTheVideoBackwards() throws Exception {
        // 12 s with a key frame each second, so that the reverse job works on parts of 5, 5 and 2 s;
        // the pattern brightens as it plays, so that each moment looks different.
        File gamma = new File(storage, "Movies/gamma.mp4");
        // With -v error, empty error output means the host ffmpeg made gamma without problems; -g
        // 10 at 10 frames a second puts a key frame each second.
        assertEquals("", Driver.log("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=12,hue=b=t-6", "-f", "lavfi",
                "-i", "sine=frequency=440:duration=12", "-pix_fmt", "yuv420p", "-g", "10", "-shortest", gamma.getPath()));
        Activity reverse = pick(18, gamma);
        Driver.tap(reverse, R.id.cut_now_layout);
        File out = progress(name(reverse, "backwards"), AppApplication.REVERSE_VIDEO_PATH + "/backwards.mp4");
        assertEquals(12.0, duration(out), 0.2);
        assertTrue(hasAudio(out));
        for (double t : new double[]{0.5, 3.5, 7.5, 10.5}) {
            // A reversed 12 s video shows at t what the source shows at 12 − t; at t = 3.5 that is
            // 8.5 s.
            assertShows(out, t, gamma, 12.0 - t);
        }
        assertListedAndPlayable(18, out);
    }

    @Test
    public void anEmptyFileNameKeepsTheDialogOpen() throws Exception {
        Activity mute = pick(6, alpha);
        Driver.tap(mute, R.id.cut_now_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.filename_edittext)).setText("");
        // With an empty name, OK must leave the dialog up, show the error and start no screen.
        dialog.findViewById(R.id.ok_text).performClick();
        Driver.idle();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_message_text).getVisibility());
        assertNull(shadowOf(mute).getNextStartedActivity());
        // Typing a name clears the error.
        ((EditText) dialog.findViewById(R.id.filename_edittext)).setText("x");
        // Typing in the field empties the error text.
        assertEquals("", ((android.widget.TextView) dialog.findViewById(R.id.error_message_text)).getText().toString());
    }

    // ---- the user's path ----

    /** Opens the dashboard's video tab and taps the tile at the given position; returns the screen it opens. */
    private static <T extends Activity> T tile(int position) throws Exception {
        // A fresh dashboard is opened for each tile. Scrolling and then idling lay out the row, so
        // that its view holder exists.
        NewDashboardActivity dashboard = Driver.open(NewDashboardActivity.class, new Intent());
        RecyclerView tiles = videoTab(dashboard).getView().findViewById(R.id.join_audio_list);
        tiles.scrollToPosition(position);
        Driver.idle();
        tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cell_layout).performClick();
        Driver.idle();
        return Driver.follow(dashboard);
    }

    private static Fragment videoTab(FragmentActivity dashboard) {
        ((TabLayout) dashboard.findViewById(R.id.tablayout)).getTabAt(1).view.performClick();
        Driver.idle();
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoFragment) return fragment;
        }
        throw new AssertionError("no video tab");
    }

    /** Taps the tile, then the given video in the list; returns the tool screen. */
    private static <T extends Activity> T pick(int position, File clip) throws Exception {
        AllVideoListActivity list = tile(position);
        tapRow(list, clip);
        return Driver.follow(list);
    }

    /** Taps the row of the given file in the video list, once the list is loaded. */
    private static void tapRow(AllVideoListActivity list, File clip) throws InterruptedException {
        RecyclerView rows = list.findViewById(R.id.song_recycler);
        // The list loads in the background; the test waits for at least one laid-out row.
        Driver.waitFor("the video list", 10, () -> rows.getAdapter() != null && rows.getChildCount() > 0);
        // Rows show the file's name without its extension, and only rows laid out as children are
        // searched.
        String title = clip.getName().substring(0, clip.getName().lastIndexOf('.'));
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (title.contentEquals(((android.widget.TextView) row.findViewById(R.id.song_name)).getText())) {
                row.findViewById(R.id.cell_layout).performClick();
                Driver.idle();
                return;
            }
        }
        throw new AssertionError("no row for " + title);
    }

    /** Names the output in the file-name dialog, taps OK and returns the progress screen it starts. */
    private static <T extends Activity> T name(Activity tool, String name) throws Exception {
        // The typed name and OK come first, and only then is the started progress screen followed.
        Driver.name(name);
        return Driver.follow(tool);
    }

    /** Waits for the progress screen's result and returns the output, which must be the expected file. */
    private static File progress(Activity progress, String expected) throws InterruptedException {
        // Driver.finished fails if the job failed. The file's existence at this exact path also
        // fixes the output folder and extension.
        Driver.finished(progress);
        File out = new File(expected);
        assertTrue(out + " is missing", out.isFile());
        return out;
    }

    /** The tab lists exactly the outputs, and a tap on each opens the player on it. */
    private static void assertListedAndPlayable(int tab, File... outputs) throws Exception {
        for (int i = 0; i < outputs.length; i++) {
            Intent opened = openFromCollection(tab, i);
            String path = opened.getStringExtra("play_path");
            // With no play_path, the tap handed the file to another app through a content URI.
            // Reading it through the resolver must give as many bytes as the file has.
            if (path == null) {
                // avi and flv go to another app through the file provider.
                assertEquals("video/*", opened.getType());
                try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(opened.getData())) {
                    assertEquals(outputs[i].length(), in.readAllBytes().length);
                }
            } else {
                assertEquals(outputs[i].getAbsolutePath(), path);
                // Opening the player checks that the screen starts on this file.
                Driver.open(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened);
            }
            // The host ffmpeg decodes the whole output into the null muxer; any error text fails
            // the check.
            assertEquals("", Driver.log("ffmpeg", "-nostdin", "-v", "error", "-i", outputs[i].getPath(), "-f", "null", "-"));
        }
    }

    /** Opens the video collection from the dashboard, shows the tab and taps its row; returns what the tap starts. */
    private static Intent openFromCollection(int tab, int row) throws Exception {
        NewDashboardActivity dashboard = Driver.open(NewDashboardActivity.class, new Intent());
        // The save_file view of the video tab opens the collection.
        videoTab(dashboard).getView().findViewById(R.id.save_file).performClick();
        Driver.idle();
        FragmentActivity collection = Driver.follow(dashboard);
        ViewPager pager = collection.findViewById(R.id.viewpager);
        ((TabLayout) collection.findViewById(R.id.tablayout)).getTabAt(tab).view.performClick();
        Driver.idle();
        Fragment page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        // The tab's list must have more than row laid-out rows before the given row can be tapped.
        Driver.waitFor("the collection tab", 10, () -> page.getView() != null
                && ((RecyclerView) page.getView().findViewById(R.id.join_audio_list)).getChildCount() > row);
        RecyclerView rows = page.getView().findViewById(R.id.join_audio_list);
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.cell_layout).performClick();
        Driver.idle();
        // What the tap started is returned without being followed, so callers can read its extras
        // first.
        Intent opened = shadowOf(collection).getNextStartedActivity();
        assertNotNull(opened);
        return opened;
    }

    /** Drags a seek bar (the thumb nearer the first point) from one fraction of its track to another. */
    private static void drag(View bar, double from, double to) {
        float y = bar.getHeight() / 2f;
        // A CrystalRangeSeekbar's track is taken to start after its left padding plus half its
        // height less its top padding; a plain SeekBar's track starts after its left padding.
        float pad = bar instanceof CrystalRangeSeekbar ? bar.getPaddingLeft() + bar.getHeight() / 2f - bar.getPaddingTop() : bar.getPaddingLeft();
        float track = bar.getWidth() - 2 * pad;
        // An unlaid-out bar has no width, and the touches would land nowhere.
        assertTrue("the bar is not laid out", track > 0);
        long now = SystemClock.uptimeMillis();
        // Down at the first point, one move halfway, then a move and up at the second. For
        // example, on a 100 px track with 10 px padding, dragging from 1.0 to 0.5 touches 110, 85,
        // 60 and 60.
        float[] xs = {(float) (pad + from * track), (float) (pad + (from + to) / 2 * track), (float) (pad + to * track), (float) (pad + to * track)};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            MotionEvent event = MotionEvent.obtain(now, now, actions[i], xs[i], y, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
        Driver.idle();
    }

    // ---- what the output holds (ffprobe / ffmpeg) ----

    private static JSONObject probe(File file) throws Exception {
        // ffprobe prints format and streams as JSON, and Driver.exec fails unless it exits with 0.
        return new JSONObject(Driver.exec("ffprobe", "-v", "error", "-print_format", "json", "-show_format", "-show_streams", file.getPath()));
    }

    private static double duration(File file) throws Exception {
        return probe(file).getJSONObject("format").getDouble("duration");
    }

    private static double streamDuration(File file, String type) throws Exception {
        JSONArray streams = probe(file).getJSONArray("streams");
        for (int i = 0; i < streams.length(); i++) {
            // The duration of the first stream of the given type is returned; having no such
            // stream fails.
            if (streams.getJSONObject(i).getString("codec_type").equals(type)) return streams.getJSONObject(i).getDouble("duration");
        }
        throw new AssertionError("no " + type + " in " + file);
    }

    private static boolean hasAudio(File file) throws Exception {
        // org.json writes no spaces, so any audio stream shows up as this exact text.
        return probe(file).toString().contains("\"codec_type\":\"audio\"");
    }

    private static String size(File file) throws Exception {
        // The first stream is taken as the video stream.
        JSONObject video = probe(file).getJSONArray("streams").getJSONObject(0);
        return video.getInt("width") + "x" + video.getInt("height");
    }

    /** The picture at a time (a still picture: at -1), as 32x24 grey levels. */
    private static byte[] frame(File file, double seconds) {
        // For a video, -ss before -i seeks the input; a negative time reads a still picture from
        // its start.
        List<String> input = seconds < 0 ? Arrays.asList("-i", file.getPath())
                : Arrays.asList("-ss", String.format(java.util.Locale.US, "%.3f", seconds), "-i", file.getPath());
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error"));
        command.addAll(input);
        command.addAll(Arrays.asList("-frames:v", "1", "-vf", "scale=32:24,format=gray", "-f", "rawvideo", "-"));
        // ISO-8859-1 maps each byte to one char and back, so the raw grey bytes survive the String
        // that Driver.exec returns.
        byte[] picture = Driver.exec(command.toArray(new String[0])).getBytes(StandardCharsets.ISO_8859_1);
        // One grey byte per pixel gives 32 × 24 = 768 bytes.
        assertEquals(String.join(" ", command), 32 * 24, picture.length);
        return picture;
    }

    private static double difference(byte[] a, byte[] b) {
        double sum = 0;
        // Masking with 0xff reads each byte as 0..255. The result is the mean absolute difference
        // per pixel.
        for (int i = 0; i < a.length; i++) sum += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
        return sum / a.length;
    }

    /** The output's picture at t is, of the source's pictures five times a second, the one at about expected. */
    private static void assertShows(File out, double t, File source, double expected) {
        byte[] picture = frame(out, t);
        // The source is sampled five times a second, so frame i shows the moment at i / 5 s.
        byte[] frames = Driver.exec("ffmpeg", "-nostdin", "-v", "error", "-i", source.getPath(), "-vf", "fps=5,scale=32:24,format=gray",
                "-f", "rawvideo", "-").getBytes(StandardCharsets.ISO_8859_1);
        int best = 0;
        double bestDifference = Double.MAX_VALUE;
        // Only whole 768-byte frames are compared, and the first closest one wins.
        for (int i = 0; (i + 1) * picture.length <= frames.length; i++) {
            double difference = difference(picture, Arrays.copyOfRange(frames, i * picture.length, (i + 1) * picture.length));
            if (difference < bestDifference) {
                best = i;
                bestDifference = difference;
            }
        }
        // For example, a best index of 6 stands for 1.2 s, which must be within 0.25 s of the
        // expected time.
        assertEquals(String.format("the output's picture at %.2f s", t), expected, best / 5.0, 0.25);
    }
}
