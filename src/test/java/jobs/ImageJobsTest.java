/*
 * Runs the image tools end to end on two host-made pictures: panorama slicing after a uCrop crop,
 * stitching in both orientations, a stitch refused for one pick, re-picking after a sort, a
 * slide-show video and a sepia effect. Each test seeds storage with images() and opens a picker
 * whose from_where extra selects the tool. It then taps rows with tapRow, follows the screens the
 * taps start, and waits on the progress screen with Driver.finished. Finally it decodes the
 * written files to check their sizes or pixels. assertShown then checks that the result's viewer
 * shows the saved picture in its own proportions.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import host.HostBase;
import jn.app.musiceditor.musicmeter.Activity.EffectProgressActivity;
import jn.app.musiceditor.musicmeter.Activity.ImageEffectPreviewActivity;
import jn.app.musiceditor.musicmeter.Activity.ImageStitchPreviewActivity;
import jn.app.musiceditor.musicmeter.Activity.NewAddedProgressActivity;
import jn.app.musiceditor.musicmeter.Activity.PanoramaResultActivity;
import jn.app.musiceditor.musicmeter.Activity.PlayGIFActivity;
import jn.app.musiceditor.musicmeter.Activity.SelectImageActivity;
import jn.app.musiceditor.musicmeter.Activity.ShowVideoProgressActivity;
import jn.app.musiceditor.musicmeter.Activity.SlideShowPreviewActivity;
import jn.app.musiceditor.musicmeter.Activity.SlideShowSettingActivity;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.R;

/** The image tab's jobs, run as a user would from the screen its tool opens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels; the legacy BitmapRegionDecoder shadow refuses null options
public class ImageJobsTest extends HostBase {

    /** Two pictures of different sizes; the wide one is the newest, first in the pickers. */
    private void images() {
        // Backdating tall.png by a minute makes wide.jpg the newer file, so it sits at position 0
        // in pickers that list newest first. Every tap on row 0 therefore picks the 400x160
        // picture.
        Host.image(new File(storage, "DCIM/tall.png"), 120, 200).setLastModified(System.currentTimeMillis() - 60000);
        Host.image(new File(storage, "DCIM/wide.jpg"), 400, 160);
    }

    /** Taps the row of the list that shows the given position. */
    static void tapRow(RecyclerView list, int position, int id) {
        // A RecyclerView binds view holders only during layout, so the list is scrolled and then
        // measured and laid out at a fixed 1080x1920. Without this pass, the holder looked up
        // below could be null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        Driver.idle();
    }

    /** The view under the given one that shows the given text. */
    static View text(View view, String text) {
        // The search is depth-first in child order and returns the first match, or null when none
        // matches. contentEquals compares the CharSequence as it is, so styled text also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void panoSwipeCropsAndSavesSquareSlices() throws Exception {
        images();
        SelectImageActivity select = Driver.open(SelectImageActivity.class, new Intent().putExtra("from_where", "pano_swipe"));
        tapRow(select.findViewById(R.id.song_recycler), 0, R.id.celllayout);
        // uCrop is launched for a result; peeking leaves the request pending, so that
        // Driver.answer can take it later.
        UCropActivity crop = Driver.open(UCropActivity.class, shadowOf(select).peekNextStartedActivityForResult().intent);
        // A 3:1 crop of the 400x160 picture keeps the width at 400 and gives a height of 400 / 3,
        // that is 133.
        text(crop.getWindow().getDecorView(), "3").performClick(); // 3:1 of 400x160 is 400x133
        text(crop.getWindow().getDecorView(), crop.getString(android.R.string.ok)).performClick();
        // The crop's result code and intent go back to the picker, which then starts the panorama
        // result screen.
        Driver.answer(select, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        PanoramaResultActivity result = Driver.follow(select);
        Driver.tap(result, R.id.btnSave);
        // Saving is over only when the progress bar is GONE; no other signal is checked.
        Driver.waitFor("the slices", 20, () -> result.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        File[] slices = new File(AppApplication.PANORAMA).listFiles();
        // The 400x133 crop is cut into three squares with sides of 133. 3 × 133 = 399, so one
        // column of the crop's pixels is left out of the slices.
        assertEquals(3, slices.length);
        for (File slice : slices) {
            Bitmap bitmap = BitmapFactory.decodeFile(slice.getPath());
            assertEquals(133, bitmap.getWidth());
            assertEquals(133, bitmap.getHeight());
        }
    }

    /** Picks both images in the stitch picker, goes on, and stitches them in the given orientation. */
    private File stitch(int orientation) throws Exception {
        images();
        SlideShowPreviewActivity pick = Driver.open(SlideShowPreviewActivity.class, new Intent().putExtra("from_where", "image_stitch"));
        // Both pictures are picked, and merge_audio is the button that goes on to the stitch
        // preview.
        tapRow(pick.findViewById(R.id.song_recycler), 0, R.id.celllayout);
        tapRow(pick.findViewById(R.id.song_recycler), 1, R.id.celllayout);
        Driver.tap(pick, R.id.merge_audio);
        ImageStitchPreviewActivity preview = Driver.follow(pick);
        // The orientation argument is the id of the layout that selects it, tapped before merging.
        Driver.tap(preview, orientation);
        Driver.tap(preview, R.id.merge_audio);
        // The name dialog is accepted with the name it already shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
        NewAddedProgressActivity progress = Driver.follow(preview);
        Driver.finished(progress);
        // Only plain files are counted; folders inside the output path are ignored.
        File[] stitched = new File(AppApplication.STITCH_IMAGE_PATH).listFiles(File::isFile);
        assertEquals(1, stitched.length);
        assertShown(progress, stitched[0]);
        return stitched[0];
    }

    @Test
    public void stitchStacksTheImagesVertically() throws Exception {
        // Only the header is read. Vertical gives 250x700 and horizontal gives 500x350, so in both
        // cases the two pictures fill two 250x350 cells.
        BitmapFactory.Options size = bounds(stitch(R.id.vertical_relative));
        assertEquals(250, size.outWidth);
        assertEquals(700, size.outHeight);
    }

    @Test
    public void stitchPutsTheImagesSideBySide() throws Exception {
        BitmapFactory.Options size = bounds(stitch(R.id.horizontal_relative));
        assertEquals(500, size.outWidth);
        assertEquals(350, size.outHeight);
    }

    @Test
    public void stitchRefusesASingleImage() throws Exception {
        images();
        SlideShowPreviewActivity pick = Driver.open(SlideShowPreviewActivity.class, new Intent().putExtra("from_where", "image_stitch"));
        tapRow(pick.findViewById(R.id.song_recycler), 0, R.id.celllayout);
        Driver.tap(pick, R.id.merge_audio);
        // With one pick, no screen is started, and the toast gives the minimum-images alert
        // instead.
        assertNull(shadowOf(pick).getNextStartedActivity());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(pick.getString(R.string.min_image_alert), toast.getText().toString());
    }

    @Test
    public void sortingClearsThePicksItUnticks() throws Exception {
        images();
        SlideShowPreviewActivity pick = Driver.open(SlideShowPreviewActivity.class, new Intent().putExtra("from_where", "image_stitch"));
        RecyclerView grid = pick.findViewById(R.id.song_recycler);
        tapRow(grid, 0, R.id.celllayout);
        tapRow(grid, 1, R.id.celllayout);
        // Per the comment below, the sort clears the ticks, so the next two taps pick the pictures
        // again instead of unticking them.
        shadowOf(pick).clickMenuItem(R.id.sort_by_title);
        Driver.idle();
        tapRow(grid, 0, R.id.celllayout); // both show unticked after the sort, so both are picked again
        tapRow(grid, 1, R.id.celllayout);
        Driver.tap(pick, R.id.merge_audio);
        // Two paths are passed on; if the sort had kept the picks, the re-taps would have unticked
        // them and fewer would go through.
        assertEquals(2, shadowOf(pick).getNextStartedActivity().getStringArrayListExtra("image_list").size());
    }

    @Test
    public void slideShowMakesAVideoOfThreeSecondsAnImage() throws Exception {
        images();
        SlideShowPreviewActivity pick = Driver.open(SlideShowPreviewActivity.class, new Intent().putExtra("from_where", "slide_show"));
        tapRow(pick.findViewById(R.id.song_recycler), 0, R.id.celllayout);
        tapRow(pick.findViewById(R.id.song_recycler), 1, R.id.celllayout);
        Driver.tap(pick, R.id.merge_audio);
        SlideShowSettingActivity setting = Driver.follow(pick);
        SeekBar height = setting.findViewById(R.id.heightseekbar);
        // The bar's max is set after the picture sizes load, and setProgress clamps to the current
        // max. Waiting for a max of 400 keeps 200 from being cut down to an earlier, smaller max.
        Driver.waitFor("the sizes", 10, () -> height.getMax() == 400);
        height.setProgress(200);
        Driver.tap(setting, R.id.make_slideshow);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
        ShowVideoProgressActivity progress = Driver.follow(setting);
        Driver.finished(progress);
        File[] videos = new File(AppApplication.SLIDE_VIDEO_PATH).listFiles(File::isFile);
        assertEquals(1, videos.length);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videos[0].getPath());
        // The duration in milliseconds is rounded to whole seconds: two pictures at three seconds
        // each give 6.
        assertEquals(6, Math.round(Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000.0));
        assertEquals("200", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
    }

    /** The result's play button opens the picture in the viewer. */
    private static void assertShown(Activity progress, File picture) throws Exception {
        Driver.tap(progress, R.id.play_layout);
        // The play button opens the viewer on the saved file through its play_path extra.
        PlayGIFActivity viewer = Driver.follow(progress);
        assertEquals(picture.getPath(), viewer.getIntent().getStringExtra("play_path"));
        BitmapFactory.Options size = bounds(picture);
        Driver.waitFor("the picture", 10, () -> {
            // Moving the clock 20 ms on each poll lets frame callbacks and delayed loads run,
            // which Driver.idle alone would not.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets frames (layout, Glide's size wait) run
            Drawable shown = ((ImageView) viewer.findViewById(R.id.gifview)).getDrawable();
            // The picture's own shape, not the layout's placeholder: 400x160 may show as 320x128.
            return shown != null && shown.getIntrinsicWidth() > 1
                    && Math.abs(shown.getIntrinsicWidth() * size.outHeight - shown.getIntrinsicHeight() * size.outWidth) <= Math.max(size.outWidth, size.outHeight);
        });
    }

    private static BitmapFactory.Options bounds(File image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the header: it returns no bitmap but
        // fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), options);
        return options;
    }

    @Test
    public void imageEffectPreviewsAndSavesTheEffect() throws Exception {
        images();
        SelectImageActivity select = Driver.open(SelectImageActivity.class, new Intent().putExtra("from_where", "image_effect"));
        tapRow(select.findViewById(R.id.song_recycler), 0, R.id.celllayout);
        ImageEffectPreviewActivity preview = Driver.follow(select);
        ImageView shown = preview.findViewById(R.id.preview_image);
        Drawable original = shown.getDrawable();
        // Position 1 is sepia, and id 0 taps the whole row.
        tapRow(preview.findViewById(R.id.effect_recycler), 1, 0); // sepia
        // The preview is swapped in the background, so the check compares drawable identity with
        // the original.
        Driver.waitFor("the preview", 20, () -> shown.getDrawable() != original);
        Driver.tap(preview, R.id.confirm_image);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
        EffectProgressActivity progress = Driver.follow(preview);
        Driver.finished(progress);
        File[] saved = new File(AppApplication.IMAGE_EFFECT_PATH).listFiles(File::isFile);
        assertEquals(1, saved.length);
        Bitmap sepia = BitmapFactory.decodeFile(saved[0].getPath());
        // A width of 400 shows that the effect was saved on the wide picture at full size.
        assertEquals(400, sepia.getWidth());
        for (int x = 0; x < sepia.getWidth(); x += 8) {
            // Every eighth pixel each way is sampled; the slack of 8 per channel allows for JPEG
            // rounding.
            for (int y = 0; y < sepia.getHeight(); y += 8) { // sepia keeps red >= green >= blue
                int pixel = sepia.getPixel(x, y);
                assertTrue(Color.red(pixel) + 8 >= Color.green(pixel) && Color.green(pixel) + 8 >= Color.blue(pixel));
            }
        }
        assertShown(progress, saved[0]);
    }
}
