/*
 * Tests NewDashboardActivity's three tabs. The grid helper reaches each tab fragment's
 * RecyclerView through the pager adapter, and tapTile lays the grid out and clicks a tile. One
 * test checks the tab titles and tile counts. The other taps a tile with storage permission
 * denied, grants it, hands the result to the activity, and expects the tapped tile's screen to
 * open.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import host.HostBase;
import jn.app.musiceditor.musicmeter.Adapter.ViewPagerAdapter;
import jn.app.musiceditor.musicmeter.R;

import static jobs.Driver.idle;
import static jobs.Driver.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NewDashboardActivityTest extends HostBase {

    private static RecyclerView grid(NewDashboardActivity dashboard, int tab) {
        ViewPagerAdapter pages = (ViewPagerAdapter) ((ViewPager) dashboard.findViewById(R.id.viewpager)).getAdapter();
        // Every tab's grid is looked up under the same id, join_audio_list, in that tab fragment's
        // view.
        return pages.getItem(tab).getView().findViewById(R.id.join_audio_list);
    }

    private static void tapTile(RecyclerView grid, int tile) {
        // Same layout step as tapFirstRow: view holders exist only after layout.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(tile).itemView.findViewById(R.id.cell_layout).performClick();
        idle();
    }

    @Test
    public void startsOnThreeTabsOfTiles() {
        NewDashboardActivity dashboard = open(NewDashboardActivity.class, new Intent());
        TabLayout tabs = dashboard.findViewById(R.id.tablayout);
        int[] titles = {R.string.edit_audio, R.string.edit_video, R.string.edit_image};
        // Expected tile counts for the audio, video and image tabs, in that order.
        int[] tiles = {10, 24, 4};
        assertEquals(3, tabs.getTabCount());
        for (int tab = 0; tab < 3; tab++) {
            // Tab titles sit in each tab's custom view, not in the tab's own text.
            TextView title = tabs.getTabAt(tab).getCustomView().findViewById(R.id.tabtext);
            assertEquals(dashboard.getString(titles[tab]), title.getText().toString());
            assertEquals(tiles[tab], grid(dashboard, tab).getAdapter().getItemCount());
        }
    }

    /** The fragments ask for storage themselves, so the answer opens the tile that was tapped. */
    @Test
    public void aTileTappedBeforeTheGrantOpensWithTheAnswer() {
        // Each row gives the tab, the tile index, the expected screen, the extra name and its
        // expected value.
        Object[][] tabs = {
                {0, 1, AllSongListActivity.class, "song_key", "cut_audio"},
                {1, 1, AllVideoListActivity.class, "video_key", "cut_video"},
                {2, 0, SelectImageActivity.class, "from_where", "image_effect"},
        };
        Application app = RuntimeEnvironment.getApplication();
        for (Object[] row : tabs) {
            // Storage is denied again for each row, so every tap must request it instead of
            // opening the screen.
            shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            NewDashboardActivity dashboard = open(NewDashboardActivity.class, new Intent());
            tapTile(grid(dashboard, (int) row[0]), (int) row[1]);
            // Robolectric records a permission request as a started activity with this action.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(dashboard).getNextStartedActivity().getAction());

            ShadowActivity.PermissionsRequest request = shadowOf(dashboard).getLastRequestedPermission();
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            // The grant is delivered to the activity with the recorded request code. The tapped
            // tile's screen is then expected to be the next started activity.
            dashboard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(((Class<?>) row[2]).getName(), next.getComponent().getClassName());
            assertEquals(row[4], next.getStringExtra((String) row[3]));
        }
    }
}
