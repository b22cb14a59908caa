/*
 * Opens CollectionActivity with each show_type value and checks the pager and tab layout. Each
 * must have one page and one tab per listed title, and the tab texts must match those strings in
 * order.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.content.Intent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import host.HostBase;
import jn.app.musiceditor.musicmeter.R;

import static jobs.Driver.open;
import static org.junit.Assert.assertEquals;

public class CollectionActivityTest extends HostBase {

    @Test
    public void eachShowTypeHasTheDashboardsToolsAsTabs() {
        // The lists hold 11 titles for audio, 23 for video and 4 for more.
        Object[][] types = {
                {"audio", new int[]{R.string.join, R.string.cut, R.string.convert, R.string.omit, R.string.split, R.string.bitrate,
                        R.string.speed, R.string.reverse, R.string.video_to_audio, R.string.audio_mixer, R.string.text_to_speech}},
                {"video", new int[]{R.string.join, R.string.cut, R.string.convert, R.string.omit, R.string.split, R.string.speed,
                        R.string.mute, R.string.extract_frame, R.string.resize, R.string.gif, R.string.boomrang, R.string.video_thumb,
                        R.string.combine_video, R.string.rotate_video, R.string.mirror_effect, R.string.video_effect,
                        R.string.black_white_video, R.string.video_volume, R.string.reverse_video, R.string.add_music,
                        R.string.crop_video, R.string.replace_audio, R.string.color_effect}},
                {"more", new int[]{R.string.image_effect, R.string.pano_swipe, R.string.image_stitch, R.string.slide_show}},
        };
        for (Object[] type : types) {
            CollectionActivity collection = open(CollectionActivity.class, new Intent().putExtra("show_type", (String) type[0]));
            PagerAdapter pages = ((ViewPager) collection.findViewById(R.id.viewpager)).getAdapter();
            TabLayout tabs = collection.findViewById(R.id.tablayout);
            int[] titles = (int[]) type[1];
            // The counts are checked before the texts, so a missing tab fails here and not on a
            // null from getTabAt.
            assertEquals(titles.length, pages.getCount());
            assertEquals(titles.length, tabs.getTabCount());
            for (int i = 0; i < titles.length; i++) {
                assertEquals(collection.getString(titles[i]), tabs.getTabAt(i).getText().toString());
            }
        }
    }
}
