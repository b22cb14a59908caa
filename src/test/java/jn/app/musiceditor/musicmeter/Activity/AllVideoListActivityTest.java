/*
 * Drives AllVideoListActivity with each video_key value. Tool keys must start their screen with
 * the tapped Video, and only the screens mapped to ReverseVideoActivity also get from_where. The
 * join_video, combine_video and add_music keys start nothing; they return the Video as the result
 * and finish.
 */
package jn.app.musiceditor.musicmeter.Activity;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import java.io.File;

import host.Host;
import host.HostBase;
import jn.app.musiceditor.musicmeter.Model.Video;

import static jn.app.musiceditor.musicmeter.Activity.AllSongListActivityTest.tapFirstRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AllVideoListActivityTest extends HostBase {

    @Test
    public void eachToolKeyOpensItsToolWithThePickedVideo() throws Exception {
        File clip = Host.video(new File(storage, "Movies/clip.mp4"), 1, 160, 120);
        // Each row pairs a video_key value with the screen that key is expected to start.
        Object[][] tools = {
                {"cut_video", CutVideoActivity.class}, {"convert_video", ConvertVideoActivity.class},
                {"omit_video", OmitVideoActivity.class}, {"split_video", SplitVideoActivity.class},
                {"speed_video", VideoSpeedActivity.class}, {"mute_video", MuteVideoAvtivity.class},
                {"extract_frame", ExtractFrameActivity.class}, {"resize_video", ResizeVideoActivity.class},
                {"create_gif", CreateGifActivity.class}, {"rotate_video", RotateVideoActivity.class},
                {"video_effect", VideoEffectPreviewActivity.class}, {"volume", VideoVolumeActivity.class},
                {"crop_video", CropPreviewActivity.class}, {"color_effect", VideoColorEffectActivity.class},
                {"video_watermark", ShowWatermarkPreviewActivity.class}, {"video_to_audio", VideoToAudioActivity.class},
                // One screen serves these four and tells them apart by from_where.
                {"video_thumbnail", ReverseVideoActivity.class}, {"mirror_effect", ReverseVideoActivity.class},
                {"black_white", ReverseVideoActivity.class}, {"reverse_video", ReverseVideoActivity.class},
        };
        for (Object[] tool : tools) {
            AllVideoListActivity list = tapFirstRow(AllVideoListActivity.class, "video_key", (String) tool[0]);
            Intent next = shadowOf(list).getNextStartedActivity();
            assertEquals(((Class<?>) tool[1]).getName(), next.getComponent().getClassName());
            assertEquals(clip.getPath(), ((Video) next.getParcelableExtra("video")).getVideopath());
            // For ReverseVideoActivity, from_where must equal the key. Every other screen must get
            // no from_where at all.
            assertEquals(tool[1] == ReverseVideoActivity.class ? tool[0] : null, next.getStringExtra("from_where"));
        }
    }

    @Test
    public void theAskingScreensGetThePickBack() throws Exception {
        File clip = Host.video(new File(storage, "Movies/clip.mp4"), 1, 160, 120);
        for (String key : new String[]{"join_video", "combine_video", "add_music"}) {
            AllVideoListActivity list = tapFirstRow(AllVideoListActivity.class, "video_key", key);
            // Checked first, so a key that wrongly opens a screen fails before the result checks.
            assertNull(shadowOf(list).getNextStartedActivity());
            assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
            // The Video is read from the result extras bundle under the key video.
            Video video = shadowOf(list).getResultIntent().getExtras().getParcelable("video");
            assertEquals(clip.getPath(), video.getVideopath());
            assertTrue(list.isFinishing());
        }
    }
}
