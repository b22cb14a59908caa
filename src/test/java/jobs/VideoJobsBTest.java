/*
 * Robolectric tests that drive each of twelve video tools from the dashboard through to a finished
 * file, then check that file with ffprobe and ffmpeg. A test opens a tool with tile, picks clips
 * with pick or musicPreview, and taps the screen's start button. It then calls name, which answers
 * the file-name dialog before output or run follows to the progress screen and waits for it. The
 * frame, probe and level helpers read pictures, sizes and loudness from the result. opened reopens
 * the dashboard's collection and checks the tool's tab. All input media is written under the
 * storage folder that HostBase provides.
 */
package jobs;

import static jobs.Driver.exec;
import static jobs.Driver.follow;
import static jobs.Driver.idle;
import static jobs.Driver.log;
import static jobs.Driver.open;
import static jobs.Driver.tap;
import static jobs.Driver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;
import host.HostBase;
import jn.app.musiceditor.musicmeter.Activity.FramePreviewActivity;
import jn.app.musiceditor.musicmeter.Activity.NewDashboardActivity;
import jn.app.musiceditor.musicmeter.Fragment.VideoFragment;
import jn.app.musiceditor.musicmeter.R;

/**
 * The video tiles whose work runs in NewAddedProgressActivity and EffectProgressActivity, each driven
 * from the dashboard through its screens to the result, the result checked with ffprobe/ffmpeg, found
 * in its collection tab and opened from there.
 */
public class VideoJobsBTest extends HostBase {

    // Dashboard positions (VideoFragment) and collection tabs share one order.
    private static final int THUMBNAIL = 11, COMBINE = 12, ROTATE = 13, MIRROR = 14, EFFECT = 15, BLACK_WHITE = 16,
            VOLUME = 17, ADD_MUSIC = 19, CROP = 20, REPLACE_AUDIO = 21, COLOR = 22, WATERMARK = 23;

    /**
     * Runs all twelve combine layouts on one mode screen, with each tap opening a new preview. The
     * expected size is the clips' 160x120 tiled, so two side by side is 320x120 and two stacked is
     * 160x240.
     */
    @Test
    public void combineMakesEachLayoutFromTheChosenClips() throws Exception {
        // The clips last 2, 1, 3 and 1.5 seconds. The longest of the first two is 2 s, and the
        // longest of the first three or four is 3 s, which is where the duration check's 2-or-3
        // comes from.
        List<File> clips = Arrays.asList(clip("a.mp4", 2, 160, 120), clip("b.mp4", 1, 160, 120),
                clip("c.mp4", 3, 160, 120), clip("d.mp4", 1.5, 160, 120));
        // layout view, clips, frame size of the result
        Object[][] layouts = {
                {R.id.horizontal_linear, 2, "320x120"}, {R.id.vertical_linear, 2, "160x240"},
                {R.id.three_linear, 3, "480x120"}, {R.id.three_linear_1, 3, "320x240"},
                {R.id.fifth_linear, 3, "320x240"}, {R.id.sixth_linear, 3, "320x240"},
                {R.id.four_linear, 4, "320x240"}, {R.id.four_linear1, 4, "640x120"},
                {R.id.four_linear2, 4, "160x480"}, {R.id.four_linear3, 4, "480x240"},
                {R.id.four_linear4, 4, "480x240"}, {R.id.four_linear5, 4, "320x360"}};
        Activity modes = tile(COMBINE);
        List<String> outputs = new ArrayList<>();
        List<Intent> picks = new ArrayList<>();
        for (Object[] layout : layouts) {
            tap(modes, (int) layout[0]);
            Activity preview = follow(modes);
            for (int i = 0; i < (int) layout[1]; i++) {
                // the list of all videos picks each clip once; later layouts get the same pick back
                tap(preview, R.id.add_video);
                // picks.size() equals i only the first time a layout needs clip i. The two-clip
                // layouts fill indexes 0 and 1, the first three-clip layout adds 2 and the first
                // four-clip layout adds 3, so picks.get(i) below always exists.
                if (picks.size() == i) {
                    Activity list = follow(preview);
                    tapRow(list(list), indexOf(list(list), clips.get(i)));
                    picks.add(shadowOf(list).getResultIntent());
                }
                // The stored result intent goes back to the preview with RESULT_OK, whether it was
                // picked just now or by an earlier layout.
                Driver.answer(preview, Activity.RESULT_OK, picks.get(i));
            }
            tap(preview, R.id.combine_video);
            String out = output(name(preview, "combine"));
            // ffprobe prints "width,height", which is turned into the table's "WxH" form. The
            // message names the layout by its resource entry name.
            assertEquals(layout[2] + " layout " + preview.getResources().getResourceEntryName((int) layout[0]),
                    layout[2], probe(out, "v", "width,height").replace(',', 'x'));
            // as long as the longest clip: 2 s of the first two, 3 s with the third
            assertEquals((int) layout[1] == 2 ? 2 : 3, Double.parseDouble(probe(out, "format", "duration")), 0.2);
            outputs.add(out);
        }
        // The combine tab must list all twelve results. The row order is not checked, so the first
        // row only has to be one of them.
        assertTrue(outputs.contains(opened(COMBINE, outputs.size()).getStringExtra("play_path")));
    }

    /**
     * Drags the crop window and checks that the output is exactly that region of the clip.
     */
    @Test
    public void cropKeepsTheDraggedWindow() throws Exception {
        File clip = clip("a.mp4", 1, 160, 120);
        Activity crop = pick(tile(CROP), clip);
        View window = crop.findViewById(R.id.album_image);
        // drag the window's top left corner in by 41, 31: a 119 x 89 window, cut to even 118 x 88 for H.264
        float scale = Math.min(window.getWidth() / 160f, window.getHeight() / 120f);
        // The 160x120 picture is fitted into the view by the smaller scale and centred, so its top
        // left corner is at half the spare space. For example, a 320x320 view gives scale 2,
        // corner (0, 40) and a drag of (82, 62).
        drag(window, (window.getWidth() - 160 * scale) / 2, (window.getHeight() - 120 * scale) / 2, 41 * scale, 31 * scale);
        tap(crop, R.id.cut_now_layout);
        String out = output(name(crop, "crop"));
        assertEquals("118,88", probe(out, "v", "width,height"));
        // The clip's region at offset 41,31 must look like the output's first frame.
        assertSimilar(frame(clip.getPath(), "crop=118:88:41:31"), frame(out, "null"));
        assertEquals(out, opened(CROP, 1).getStringExtra("play_path"));
    }

    /**
     * Mixes a 1.2 s song into a 2 s clip with loop on, then into a clip with no sound, once with
     * loop off and once with it on.
     */
    @Test
    public void addMusicMixesTheSongUnderTheVideo() throws Exception {
        File clip = clip("a.mp4", 2, 160, 120);
        File song = song(1.2);
        Activity preview = musicPreview(tile(ADD_MUSIC), clip, song);
        // the song is shorter than the video, so it may loop
        tap(preview, R.id.loop_checkbox);
        tap(preview, R.id.cut_now_layout);
        String out = output(name(preview, "music"));
        List<String> outputs = new ArrayList<>(Arrays.asList(out));
        assertEquals(2.0, Double.parseDouble(probe(out, "format", "duration")), 0.2);
        // the clip's 440 Hz and the song's 1 kHz, the song still there in the second half
        assertTrue(level(out, 440, 0) > -30);
        // Measuring from 1.2 s starts after the song's own end, so 1 kHz is only loud there if the
        // song was repeated.
        assertTrue(level(out, 1000, 1.2) > -30);
        // a 3 s clip without sound gets the song alone: once, then silence, or looped
        File silent = new File(storage, "Movies/silent.mp4");
        // -an drops the sound and -c:v copy keeps the 3 s picture unchanged, so the result's audio
        // can only come from the song.
        exec("ffmpeg", "-v", "error", "-i", clip("b.mp4", 3, 160, 120).getPath(), "-an", "-c:v", "copy", silent.getPath());
        for (boolean loop : new boolean[]{false, true}) {
            preview = musicPreview(tile(ADD_MUSIC), silent, song);
            if (loop) tap(preview, R.id.loop_checkbox);
            tap(preview, R.id.cut_now_layout);
            String music = output(name(preview, "silent" + loop));
            assertEquals(3.0, Double.parseDouble(probe(music, "format", "duration")), 0.2);
            assertTrue(level(music, 1000, 0) > -30);
            // From 1.8 s on, past the 1.2 s song, the tone must be present exactly when loop was
            // ticked.
            assertEquals(loop, level(music, 1000, 1.8) > -30);
            outputs.add(music);
        }
        // Three results are expected in the tab: the mixed clip and the two silent-clip runs.
        assertTrue(outputs.contains(opened(ADD_MUSIC, 3).getStringExtra("play_path")));
    }

    @Test
    public void replaceAudioPutsTheSongInPlaceOfTheSound() throws Exception {
        File clip = clip("a.mp4", 2, 160, 120);
        File song = song(2);
        Activity preview = musicPreview(tile(REPLACE_AUDIO), clip, song);
        tap(preview, R.id.cut_now_layout);
        String out = output(name(preview, "replace"));
        assertEquals(2.0, Double.parseDouble(probe(out, "format", "duration")), 0.2);
        // the song's 1 kHz instead of the clip's 440 Hz
        assertTrue(level(out, 1000, 0) > -30);
        // Below -40 dB at 440 Hz means the clip's own sound is gone, not just mixed under the
        // song.
        assertTrue(level(out, 440, 0) < -40);
        assertEquals(out, opened(REPLACE_AUDIO, 1).getStringExtra("play_path"));
    }

    /**
     * Takes the first direction in the rotate list. The expected result is a clockwise transpose,
     * so 160x120 becomes 120x160.
     */
    @Test
    public void rotateTurnsTheFrame() throws Exception {
        File clip = clip("a.mp4", 1, 160, 120);
        Activity rotate = pick(tile(ROTATE), clip);
        RecyclerView directions = rotate.findViewById(R.id.rotate_type_recyceler);
        directions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_title).performClick();
        idle();
        tap(rotate, R.id.cut_now_layout);
        String out = output(name(rotate, "rotate"));
        assertEquals("120,160", probe(out, "v", "width,height"));
        assertSimilar(frame(clip.getPath(), "transpose=clock"), frame(out, "null"));
        assertEquals(out, opened(ROTATE, 1).getStringExtra("play_path"));
    }

    /**
     * Checks that the output keeps the clip's left half and that its right half is that left half
     * flipped.
     */
    @Test
    public void mirrorReflectsTheFrame() throws Exception {
        File clip = clip("a.mp4", 1, 160, 120);
        Activity mirror = pick(tile(MIRROR), clip);
        tap(mirror, R.id.cut_now_layout);
        String out = output(name(mirror, "mirror"));
        assertEquals("160,120", probe(out, "v", "width,height"));
        // crop=80:120:0:0 is the left half of a 160-wide frame, and offset 80:0 in the next line
        // is the right half.
        assertSimilar(frame(clip.getPath(), "crop=80:120:0:0"), frame(out, "crop=80:120:0:0"));
        assertSimilar(frame(out, "crop=80:120:0:0,hflip"), frame(out, "crop=80:120:80:0"));
        assertEquals(out, opened(MIRROR, 1).getStringExtra("play_path"));
    }

    /**
     * Sets the volume bar to 0 after the refresh tap, then compares loudness over the whole sound,
     * since frequency 0 skips the band filter.
     */
    @Test
    public void volumeScalesTheSound() throws Exception {
        File clip = clip("a.mp4", 1, 160, 120);
        Activity volume = pick(tile(VOLUME), clip);
        tap(volume, R.id.refresh_image);
        ((SeekBar) volume.findViewById(R.id.ranageseekbar)).setProgress(0);
        tap(volume, R.id.cut_now_layout);
        String out = output(name(volume, "volume"));
        // factor (50 + 0) / 100 = 0.5, i.e. 6 dB down
        assertEquals(level(clip.getPath(), 0, 0) - 6.02, level(out, 0, 0), 1);
        assertEquals(out, opened(VOLUME, 1).getStringExtra("play_path"));
    }

    /**
     * Saves a frame of a 128x96 clip and expects a picture of the same size.
     */
    @Test
    public void videoThumbnailSavesAFrame() throws Exception {
        File clip = clip("a.mp4", 1, 128, 96);
        Activity screen = pick(tile(THUMBNAIL), clip);
        tap(screen, R.id.cut_now_layout);
        String out = output(name(screen, "thumb"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds makes BitmapFactory read only the size into outWidth and outHeight,
        // without decoding the pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out, size);
        assertEquals(128, size.outWidth);
        assertEquals(96, size.outHeight);
        Intent shown = opened(THUMBNAIL, 1);
        assertEquals(FramePreviewActivity.class.getName(), shown.getComponent().getClassName());
        // The thumbnail opens in FramePreviewActivity with the folder of the picture, not the file
        // itself.
        assertEquals(new File(out).getParent(), shown.getStringExtra("save_path"));
    }

    /**
     * Adds a text watermark and then an image watermark on the same screen, and checks that each
     * changes the picture.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the watermark is the sticker view drawn into a picture
    public void watermarkDrawsTheTextOrImageOverTheVideo() throws Exception {
        File clip = clip("a.mp4", 1, 160, 120);
        Activity screen = pick(tile(WATERMARK), clip);
        tap(screen, R.id.add_text);
        ((EditText) screen.findViewById(R.id.add_edittext)).setText("Music Meter");
        SeekBar opacity = screen.findViewById(R.id.opacityseekbar);
        // Full opacity keeps the text strong enough for changed to notice it.
        opacity.setProgress(opacity.getMax());
        tap(screen, R.id.confirm_image);
        tap(screen, R.id.watermark);
        String text = output(name(screen, "text"));
        assertTrue(changed(frame(clip.getPath(), "null"), frame(text, "null")));

        // A 64x64 picture is put in Pictures so that the image list has a row to choose.
        File image = Host.image(new File(storage, "Pictures/logo.png"), 64, 64);
        tap(screen, R.id.add_image);
        Activity images = follow(screen);
        // Waits for the image list to fill before tapping its first row.
        waitFor("images", 10, () -> list(images).getAdapter() != null && list(images).getAdapter().getItemCount() > 0);
        tapRow(list(images), 0);
        // Passes the image screen's own result code and intent back to the watermark screen.
        Driver.answer(screen, shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
        tap(screen, R.id.watermark);
        String picture = output(name(screen, "image"));
        assertTrue(changed(frame(clip.getPath(), "null"), frame(picture, "null")));
        // the collection has no watermark tab; the results are among all videos
        Activity all = tile(WATERMARK);
        // indexOf throws an AssertionError when the file is not listed, so these calls are the
        // check, and their index is unused.
        indexOf(list(all), new File(text));
        indexOf(list(all), new File(picture));
    }

    /**
     * Effects are applied by list position. Negate and sepia must succeed, and vignette must end
     * on the fail screen.
     */
    @Test
    public void effectsChangeThePicturesAndAHiddenFilterEndsInTheFailScreen() throws Exception {
        File clip = clip("a.mp4", 1, 160, 120);
        Activity effects = pick(tile(EFFECT), clip);
        // negate (4): each pixel turns into its opposite
        String negate = effect(effects, 4);
        assertSimilar(frame(clip.getPath(), "negate"), frame(negate, "null"));
        // sepia (1): another look than the clip's
        String sepia = effect(effects, 1);
        assertTrue(changed(frame(clip.getPath(), "null"), frame(sepia, "null")));
        // vignette (2) without flicker takes its filter from a hidden value
        selectEffect(effects, 2);
        ((SeekBar) effects.findViewById(R.id.vignetteseekbar)).setProgress(30);
        tap(effects, R.id.confirm_image);
        // run is used instead of output because output asserts a non-empty result file.
        Activity failed = run(name(effects, "vignette"));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.fail_layout).getVisibility());
        // Only the two finished effects count in the tab, so the failed vignette must not be
        // listed.
        assertTrue(Arrays.asList(negate, sepia).contains(opened(EFFECT, 2).getStringExtra("play_path")));
    }

    /**
     * Converts the result to black and white and checks that its frame has no colour left.
     */
    @Test
    public void blackAndWhiteDropsTheColour() throws Exception {
        File clip = clip("a.mp4", 1, 160, 120);
        Activity screen = pick(tile(BLACK_WHITE), clip);
        tap(screen, R.id.cut_now_layout);
        String out = output(name(screen, "gray"));
        // extractplanes=u yields the U plane as a grey picture, so every byte of the RGB frame
        // comes from the chroma. 128 is the value of no colour, and a margin of 3 levels is
        // allowed.
        byte[] chroma = frame(out, "extractplanes=u");
        for (byte b : chroma) {
            assertEquals(128, b & 0xff, 3);
        }
        assertEquals(out, opened(BLACK_WHITE, 1).getStringExtra("play_path"));
    }

    /**
     * Lays the first swatch's colour over the clip at 60 % opacity and compares the result with a
     * blend worked out in the test.
     */
    @Test
    public void colourEffectLaysTheColourOverTheVideo() throws Exception {
        File clip = clip("a.mp4", 1, 160, 120);
        Activity screen = pick(tile(COLOR), clip);
        RecyclerView swatches = screen.findViewById(R.id.effect_recycler);
        settle();
        // The first two swatches must differ, so the circles do show the colours of the array.
        assertNotEquals(swatch(swatches, 0), swatch(swatches, 1));
        tapRow(screen.findViewById(R.id.effect_recycler), 0);
        ((SeekBar) screen.findViewById(R.id.opacityseekbar)).setProgress(60);
        tap(screen, R.id.confirm_image);
        String out = output(name(screen, "colour"));
        // each pixel 60 % of the way to the first swatch's colour
        int color = screen.getResources().getIntArray(R.array.color_effect_array)[0];
        // expected starts as the clip's own frame and is blended in place.
        byte[] expected = frame(clip.getPath(), "null");
        for (int i = 0; i < expected.length; i++) {
            // In rgb24 order, i%3 of 0, 1 and 2 shifts by 16, 8 and 0 to take red, green and blue.
            // For example, red 100 under 0xFF0000 becomes round(40 + 153) = 193.
            int channel = color >> (16 - 8 * (i % 3)) & 0xff;
            expected[i] = (byte) Math.round(0.4 * (expected[i] & 0xff) + 0.6 * channel);
        }
        assertSimilar(expected, frame(out, "null"));
        assertEquals(out, opened(COLOR, 1).getStringExtra("play_path"));
    }

    // ---- driving the screens ----

    private File clip(String name, double seconds, int width, int height) {
        // A test clip of this length and size under Movies, as made by Host.video.
        return Host.video(new File(storage, "Movies/" + name), seconds, width, height);
    }

    /** A song: a 1 kHz tone, apart from the clips' 440 Hz. */
    private File song(double seconds) {
        // Every call writes the same Music/song.mp3, and mkdirs covers a Music folder that is not
        // there yet.
        File song = new File(storage, "Music/song.mp3");
        song.getParentFile().mkdirs();
        // The lavfi sine source makes a pure tone of the given length with no input file.
        exec("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=1000:duration=" + seconds, song.getPath());
        return song;
    }

    /** Taps a dashboard tile of the video tab and opens the screen it starts. */
    private static Activity tile(int position) throws Exception {
        // A new dashboard is opened on each call. position is an adapter position in the video
        // tab's list.
        FragmentActivity dashboard = open(NewDashboardActivity.class, new Intent());
        tapRow(videoFragment(dashboard).getView().findViewById(R.id.join_audio_list), position);
        return follow(dashboard);
    }

    private static Fragment videoFragment(FragmentActivity dashboard) {
        // Finds the video tab by its type among the dashboard's fragments. Failing to find it
        // throws rather than returning null.
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoFragment) return fragment;
        }
        throw new AssertionError("no video tab");
    }

    /** In the list of all videos, taps the given clip and opens the tool screen it starts. */
    private static Activity pick(Activity list, File clip) throws Exception {
        tapRow(list(list), indexOf(list(list), clip));
        return follow(list);
    }

    private static RecyclerView list(Activity activity) {
        // Every list screen these tests use keeps its rows in song_recycler.
        return activity.findViewById(R.id.song_recycler);
    }

    private static int indexOf(RecyclerView list, File clip) throws InterruptedException {
        // Waits for the list to load its items, since they may arrive after the screen opens.
        waitFor("the video list", 10, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to row i and settling binds its view holder, so
            // findViewHolderForAdapterPosition can return it.
            list.scrollToPosition(i);
            settle();
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.song_name);
            // A row shows the name without its extension, so the clip's extension is added before
            // comparing. For example, "a" plus ".mp4" matches a.mp4.
            if (clip.getName().equals(title.getText() + clip.getName().substring(clip.getName().lastIndexOf('.')))) return i;
        }
        throw new AssertionError(clip + " not listed");
    }

    private static void tapRow(RecyclerView list, int position) {
        // Scrolls and settles first, because a row that is not laid out has no view holder and the
        // assertion would fail.
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, row);
        View cell = row.itemView.findViewById(R.id.cell_layout);
        // Rows use either cell_layout or celllayout as their clickable cell. When neither is
        // present, the whole row is clicked.
        if (cell == null) cell = row.itemView.findViewById(R.id.celllayout);
        (cell != null ? cell : row.itemView).performClick();
        idle();
    }

    private static int swatch(RecyclerView swatches, int position) {
        View circle = swatches.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.circle_view);
        // The swatch colour is read from the GradientDrawable behind the circle view.
        return ((GradientDrawable) circle.getBackground()).getColor().getDefaultColor();
    }

    /** Runs the main looper's frames (layout) as time passes. */
    private static void settle() {
        // Moves the main looper's clock 100 ms forward and runs what falls due in that time, such
        // as layout passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Add music / replace audio: picks the clip and the song, then opens the preview. */
    private static Activity musicPreview(Activity addMusic, File clip, File song) throws Exception {
        // The video is chosen first, then the song, and merge_audio opens the preview only after
        // both answers have come back.
        tap(addMusic, R.id.add_video);
        Activity videos = follow(addMusic);
        tapRow(list(videos), indexOf(list(videos), clip));
        Driver.answer(addMusic, shadowOf(videos).getResultCode(), shadowOf(videos).getResultIntent());
        tap(addMusic, R.id.add_audio);
        Activity songs = follow(addMusic);
        tapRow(list(songs), indexOf(list(songs), song));
        Driver.answer(addMusic, shadowOf(songs).getResultCode(), shadowOf(songs).getResultIntent());
        tap(addMusic, R.id.merge_audio);
        return follow(addMusic);
    }

    private static void selectEffect(Activity effects, int position) {
        // Effect rows are tapped through tapRow like any other list.
        tapRow(effects.findViewById(R.id.effect_recycler), position);
    }

    /** Applies the effect at this position of the effect list and returns the finished video. */
    private static String effect(Activity effects, int position) throws Exception {
        selectEffect(effects, position);
        tap(effects, R.id.confirm_image);
        return output(name(effects, "effect" + position));
    }

    /** Types the file name into the name dialog and confirms it; returns the screen that asked. */
    private static Activity name(Activity screen, String fileName) {
        // Since name is the argument of output or run, the dialog is answered before the progress
        // screen is followed.
        Driver.name(fileName);
        return screen;
    }

    /** Follows to the progress screen and waits until it shows the result or the failure. */
    private static Activity run(Activity from) throws Exception {
        // Waits up to 30 for either song_layout or fail_layout to show, so it returns on failure
        // too.
        Activity progress = follow(from);
        waitFor("the job", 30, () -> progress.findViewById(R.id.song_layout).getVisibility() == View.VISIBLE
                || progress.findViewById(R.id.fail_layout).getVisibility() == View.VISIBLE);
        return progress;
    }

    /** Runs the job the screen started; it must succeed; returns the result's path. */
    private static String output(Activity from) throws Exception {
        Activity progress = follow(from);
        Driver.finished(progress);
        // The progress screen shows the result's path in song_path. A missing or empty file fails
        // the test with that path as its message.
        String path = ((TextView) progress.findViewById(R.id.song_path)).getText().toString();
        assertTrue(path, new File(path).length() > 0);
        return path;
    }

    /**
     * Opens the video collection from the dashboard, checks that the tool's tab lists this many
     * results, opens the first one and returns what opened it.
     */
    private static Intent opened(int tab, int count) throws Exception {
        // The collection is reached through the video tab's save_file button on a new dashboard.
        FragmentActivity dashboard = open(NewDashboardActivity.class, new Intent());
        videoFragment(dashboard).getView().findViewById(R.id.save_file).performClick();
        idle();
        FragmentActivity collection = follow(dashboard);
        ((TabLayout) collection.findViewById(R.id.tablayout)).getTabAt(tab).select();
        idle();
        ViewPager pager = collection.findViewById(R.id.viewpager);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        RecyclerView results = page.getView().findViewById(R.id.join_audio_list);
        waitFor("the collection tab", 10, () -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
        // The exact count checks that every run of the tool, and nothing else, is listed.
        assertEquals(count, results.getAdapter().getItemCount());
        tapRow(results, 0);
        // The intent of the screen that the first row starts, such as the player with its
        // play_path.
        return follow(collection).getIntent();
    }

    private static void drag(View view, float x, float y, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        // Down, move and up are spaced 10 ms apart in the view's coordinates, with no modifier
        // keys, and then the main looper is idled.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    // ---- reading the results ----

    /** One entry of ffprobe's report on the first stream of this kind ("v", "a") or on the format. */
    private static String probe(String path, String stream, String entries) {
        // csv=p=0 prints only the values, comma-separated, such as "160,120". trim removes the
        // line ending.
        return stream.equals("format")
                ? exec("ffprobe", "-v", "error", "-show_entries", "format=" + entries, "-of", "csv=p=0", path).trim()
                : exec("ffprobe", "-v", "error", "-select_streams", stream + ":0", "-show_entries", "stream=" + entries, "-of", "csv=p=0", path).trim();
    }

    /** The first frame after the filter, as RGB bytes. */
    private static byte[] frame(String path, String filter) {
        // Writes one rgb24 frame to standard output, which is 57600 bytes for 160x120. ISO_8859_1
        // maps each char of the returned text to one byte from 0 to 255.
        return exec("ffmpeg", "-v", "error", "-i", path, "-vf", filter, "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-")
                .getBytes(StandardCharsets.ISO_8859_1);
    }

    /** More than one pixel in a hundred is clearly changed. */
    private static boolean changed(byte[] a, byte[] b) {
        int count = 0;
        // A byte counts as changed when it differs by more than 32 levels.
        for (int i = 0; i < a.length; i++) if (Math.abs((a[i] & 0xff) - (b[i] & 0xff)) > 32) count++;
        // For a 57600-byte frame, more than 576 bytes must have changed.
        return count > a.length / 100;
    }

    /** Of one size, and on average within 8 levels a channel. */
    private static void assertSimilar(byte[] expected, byte[] actual) {
        assertEquals(expected.length, actual.length);
        long sum = 0;
        for (int i = 0; i < expected.length; i++) sum += Math.abs((expected[i] & 0xff) - (actual[i] & 0xff));
        // The total difference must stay under 8 per byte, that is, a mean of under 8 levels.
        assertTrue("the pictures differ", sum < 8L * expected.length);
    }

    /** The mean loudness (dB) of the sound from this second on, only near the frequency unless it is 0. */
    private static double level(String path, int frequency, double from) {
        // -ss before -i skips the first seconds of the input. A Q-10 band-pass keeps the sound
        // near the frequency, and volumedetect logs the loudness.
        String log = log("ffmpeg", "-ss", String.valueOf(from), "-i", path, "-vn", "-af",
                (frequency == 0 ? "" : "bandpass=f=" + frequency + ":width_type=q:w=10,") + "volumedetect", "-f", "null", "-");
        // The value follows the 12-character "mean_volume:" label, so a line like "mean_volume:
        // -20.5 dB" gives -20.5.
        int at = log.indexOf("mean_volume:") + 12;
        return Double.parseDouble(log.substring(at, log.indexOf(" dB", at)).trim());
    }
}
