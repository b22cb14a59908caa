/*
 * Checks VideoLoader against a 2 s 320x240 clip, a tone, a 1 s clip in the cut-video folder and a
 * GIF that has a MediaStore video row. The whole-library query must return only the two clips,
 * leaving out the tone and the GIF row. The folder query must return only the cut clip.
 */
package jn.app.musiceditor.musicmeter.LoaderClasses;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import host.Host;
import host.HostBase;
import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.Model.Video;

import static org.junit.Assert.assertEquals;

public class VideoLoaderTest extends HostBase {

    @Test
    public void listsAllVideosButGifsThenTheOnesOfOneFolder() {
        Context context = RuntimeEnvironment.getApplication();
        File clip = Host.video(new File(storage, "Movies/clip.mp4"), 2, 320, 240);
        Host.tone(new File(storage, "Music/song.mp3"), 1);
        File cut = Host.video(new File(AppApplication.CUT_VIDEO_PATH, "cut.mp4"), 1, 160, 120);
        // A GIF job registers its output as a video (ShowVideoProgressActivity.AddVideoToLibrary).
        File gif = Host.image(new File(AppApplication.GIF_PATH, "anim.gif"), 160, 120);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, "anim");
        values.put(MediaStore.Video.Media.DATA, gif.getPath());
        values.put(MediaStore.Video.Media.DURATION, 1000f);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        List<Video> all = VideoLoader.getAllVideos(context);
        // Two entries means the tone and the GIF row are both left out.
        assertEquals(2, all.size());
        // This assertion assumes the Movies clip comes before the cut clip in the list.
        assertEquals("clip", all.get(0).getVideotitle());
        assertEquals(clip.getPath(), all.get(0).getVideopath());
        // The size comes back as a string of the byte count, so it is parsed before being compared
        // with the file length.
        assertEquals(clip.length(), Long.parseLong(all.get(0).getVideoSize()));
        assertEquals(2000, all.get(0).getDuration(), 100);
        // Resolution is given as width "x" height, taken from the 320x240 clip made above.
        assertEquals("320x240", all.get(0).getResolution());

        // Only the clip inside CUT_VIDEO_PATH is expected. The GIF sits in GIF_PATH and the other
        // clip sits under Movies.
        List<Video> folder = VideoLoader.getVideoListInFolder(context, AppApplication.CUT_VIDEO_PATH);
        assertEquals(1, folder.size());
        assertEquals(cut.getPath(), folder.get(0).getVideopath());
    }
}
