/*
 * Checks the saved-files collection on files placed straight into the tools' output folders with
 * Host helpers. collection() opens a kind from the start screen and selects a tab, and list()
 * waits for that tab's adapter. A row is then tapped to play or preview the file. menu() drives
 * the row's share or delete item, and shared() reads back what the share intent hands on. Each
 * case ends by confirming deletion and checking that the file and its row are gone.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.InputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import host.Host;
import host.HostBase;
import jn.app.musiceditor.musicmeter.Activity.CollectionActivity;
import jn.app.musiceditor.musicmeter.Activity.FramePreviewActivity;
import jn.app.musiceditor.musicmeter.Activity.NewCollectionActivity;
import jn.app.musiceditor.musicmeter.Activity.PlayGIFActivity;
import jn.app.musiceditor.musicmeter.Activity.PlayNowActivity;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.R;

public class CollectionJobsTest extends HostBase {

    /** Opens the saved files of one kind from the collection screen, at the given tool's tab. */
    static CollectionActivity collection(int kind, int tab) throws Exception {
        // kind is the id of a tile on the start screen, such as R.id.audio_linear or
        // R.id.more_linear.
        NewCollectionActivity start = Driver.open(NewCollectionActivity.class, new Intent());
        Driver.tap(start, kind);
        CollectionActivity collection = Driver.follow(start);
        ((TabLayout) collection.findViewById(R.id.tablayout)).getTabAt(tab).view.performClick();
        Driver.idle();
        return collection;
    }

    /** The list the tab's fragment shows, once its files are loaded. */
    static RecyclerView list(CollectionActivity collection, int tab) throws Exception {
        // Reads the tab's fragment from the pager's adapter and waits until its list has an
        // adapter, which means the files have been loaded.
        ViewPager pager = collection.findViewById(R.id.viewpager);
        RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.join_audio_list);
        Driver.waitFor("the saved files", 10, () -> list.getAdapter() != null);
        return list;
    }

    /** The file a share intent hands on, read through the content URI it carries. */
    static long shared(Activity from, String type) throws Exception {
        // getNextStartedActivity consumes the started intent, so each share can be read only once.
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        // Only the byte count is compared with the file length; reading through the resolver
        // proves the URI is readable from outside the app's paths.
        try (InputStream in = from.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            return in.readAllBytes().length;
        }
    }

    /** Picks an item of the row's menu (share, delete). */
    static void menu(RecyclerView list, int item) {
        // Always row 0, since each case lists a single file.
        ImageJobsTest.tapRow(list, 0, R.id.menu_layout);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly, with the menu item found by id, instead
        // of clicking a shown menu.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        Driver.idle();
    }

    /**
     * Each row holds: start-screen tile, tab, planted file, expected player class, expected share
     * MIME type.
     */
    @Test
    public void savedSongsVideosAndGifsPlayShareAndDelete() throws Exception {
        Object[][] rows = {
                {R.id.audio_linear, 0, Host.tone(new File(AppApplication.JOIN_AUDIO_PATH, "joined.mp3"), 1), PlayNowActivity.class, "audio/*"},
                {R.id.video_linear, 0, Host.video(new File(AppApplication.JOIN_VIDEO_PATH, "joined.mp4"), 1, 160, 120), PlayNowActivity.class, "video/*"},
                {R.id.video_linear, 9, Host.image(new File(AppApplication.GIF_PATH, "made.gif"), 160, 120), PlayGIFActivity.class, "image/gif"},
                {R.id.more_linear, 3, Host.video(new File(AppApplication.SLIDE_VIDEO_PATH, "slides.mp4"), 1, 160, 120), PlayNowActivity.class, "video/*"},
        };
        for (Object[] row : rows) {
            int tab = (Integer) row[1];
            File file = (File) row[2];
            CollectionActivity collection = collection((Integer) row[0], tab);
            RecyclerView list = list(collection, tab);
            // Exactly one row per tab; the file name labels a failure.
            assertEquals(file.getName(), 1, list.getAdapter().getItemCount());

            ImageJobsTest.tapRow(list, 0, R.id.cell_layout);
            // peek leaves the intent queued, so follow() can still start the player.
            Intent play = shadowOf(collection).peekNextStartedActivity();
            assertEquals(((Class<?>) row[3]).getName(), play.getComponent().getClassName());
            assertEquals(file.getPath(), play.getStringExtra("play_path"));
            Activity player = Driver.follow(collection);
            // A player that rejects the path would be finishing at once.
            assertFalse(player.isFinishing());

            menu(list, R.id.action_share);
            assertEquals(file.length(), shared(collection, (String) row[4]));

            menu(list, R.id.action_delete);
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
            Driver.idle();
            assertFalse(file.getName(), file.exists());
            // After the confirm dialog both the file and its row are gone.
            assertEquals(0, list.getAdapter().getItemCount());
        }
    }

    /**
     * Picture tabs open a FramePreviewActivity pager instead of a player; the title must match the
     * tool's name.
     */
    @Test
    public void savedPicturesShowShareAndDelete() throws Exception {
        Object[][] rows = {
                {0, AppApplication.IMAGE_EFFECT_PATH, R.string.image_effect},
                {1, AppApplication.PANORAMA, R.string.pano_swipe},
                {2, AppApplication.STITCH_IMAGE_PATH, R.string.image_stitch},
        };
        for (Object[] row : rows) {
            int tab = (Integer) row[0];
            File picture = Host.image(new File((String) row[1], "picture.jpg"), 160, 120);
            CollectionActivity collection = collection(R.id.more_linear, tab);
            ImageJobsTest.tapRow(list(collection, tab), 0, R.id.celllayout);
            FramePreviewActivity preview = Driver.follow(collection);
            Driver.waitFor("the picture", 10, () -> ((ViewPager) preview.findViewById(R.id.pager)).getAdapter() != null);
            assertEquals(preview.getString((Integer) row[2]), ((TextView) preview.findViewById(R.id.title)).getText().toString());

            Driver.tap(preview, R.id.share_layout);
            assertEquals(picture.length(), shared(preview, "image/*"));

            Driver.tap(preview, R.id.delete_layout);
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
            Driver.idle();
            assertFalse(picture.exists());
            // With its only picture deleted, the preview shows its empty state.
            assertEquals(View.VISIBLE, preview.findViewById(R.id.no_data_relative).getVisibility());
        }
    }

    /**
     * Two panorama slices, and the effect picture in another tool's folder, is deleted; the
     * panorama list must still hold both.
     */
    @Test
    public void deletingAPictureLeavesTheOtherToolsListsAlone() throws Exception {
        Host.image(new File(AppApplication.IMAGE_EFFECT_PATH, "effect.jpg"), 160, 120);
        Host.image(new File(AppApplication.PANORAMA, "slice1.jpg"), 120, 120);
        Host.image(new File(AppApplication.PANORAMA, "slice2.jpg"), 120, 120);
        CollectionActivity collection = collection(R.id.more_linear, 0);
        // The panorama list is taken before the delete, so the same adapter is checked afterward.
        RecyclerView panorama = list(collection, 1);
        ImageJobsTest.tapRow(list(collection, 0), 0, R.id.celllayout);
        FramePreviewActivity preview = Driver.follow(collection);
        Driver.waitFor("the picture", 10, () -> ((ViewPager) preview.findViewById(R.id.pager)).getAdapter() != null);
        Driver.tap(preview, R.id.delete_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_text).performClick();
        Driver.idle();
        assertEquals(2, panorama.getAdapter().getItemCount());
    }

    /**
     * After recreate, the restored fragment is found by the tag FragmentPagerAdapter gives it
     * ("android:switcher:<pager id>:<position>"), not through getItem.
     */
    @Test
    public void aRecreatedCollectionStillListsTheToolsSavedVideos() throws Exception {
        Host.video(new File(AppApplication.BOOMERANG_PATH, "loop.mp4"), 1, 160, 120);
        // Built directly with show_type "video" rather than through the start screen, so that
        // recreate() can be called on the controller.
        ActivityController<CollectionActivity> screen = Robolectric.buildActivity(CollectionActivity.class,
                new Intent().putExtra("show_type", "video")).setup();
        ((TabLayout) screen.get().findViewById(R.id.tablayout)).getTabAt(10).view.performClick();
        Driver.idle();
        screen.recreate();
        Driver.idle();
        Fragment tab = screen.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":10");
        RecyclerView list = tab.getView().findViewById(R.id.join_audio_list);
        Driver.waitFor("the saved files", 10, () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
