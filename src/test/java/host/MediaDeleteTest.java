/*
 * Creates two songs in the cut-audio folder and one video in the cut-video folder. It deletes one
 * song by its media store id and the video by its path, and checks that each file is gone and that
 * the loaders no longer list it.
 */
package host;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.LoaderClasses.SongLoader;
import jn.app.musiceditor.musicmeter.LoaderClasses.VideoLoader;
import jn.app.musiceditor.musicmeter.Utility.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MediaDeleteTest extends HostBase {

    @Test
    public void deletingASavedSongOrVideoRemovesItsRowAndFile() {
        Context context = RuntimeEnvironment.getApplication();
        File song = Host.tone(new File(AppApplication.CUT_AUDIO_PATH, "a.mp3"), 1);
        // A second song stays behind, so a folder count of 1 shows that only the chosen song was
        // removed.
        Host.tone(new File(AppApplication.CUT_AUDIO_PATH, "b.mp3"), 1);
        File video = Host.video(new File(AppApplication.CUT_VIDEO_PATH, "v.mp4"), 1, 160, 120);
        // Utils.DeleteSongFile takes media store ids, so the song's id is looked up from its path
        // first.
        long id = Utils.getSongIdFromMediaStore(context, song.getPath());

        assertTrue(Utils.DeleteSongFile(context, new long[]{id}));
        assertFalse(song.exists());
        assertEquals(1, SongLoader.getSongListInFolder(context, AppApplication.CUT_AUDIO_PATH).size());

        assertTrue(Utils.DeleteVideoFile(video.getPath(), context));
        assertFalse(video.exists());
        // The video created above was the only one, so after deleting it the loader is expected to
        // return nothing.
        assertTrue(VideoLoader.getAllVideos(context).isEmpty());
    }
}
