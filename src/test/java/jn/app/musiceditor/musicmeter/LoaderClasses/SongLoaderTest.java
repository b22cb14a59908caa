/*
 * Checks SongLoader against media the host setup creates: a 2 s tone under Music, a clip under
 * Movies and a 1 s tone in the cut-audio folder. The whole-library query must return two songs,
 * one for each tone and none for the clip. A MediaStore row is then inserted for the cut tone, and
 * the folder query must return that row's title, artist and duration.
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
import jn.app.musiceditor.musicmeter.Model.Song;

import static org.junit.Assert.assertEquals;

public class SongLoaderTest extends HostBase {

    @Test
    public void listsAllSongsThenTheRegisteredOutputOfOneFolder() {
        Context context = RuntimeEnvironment.getApplication();
        Host.tone(new File(storage, "Music/song.mp3"), 2);
        Host.video(new File(storage, "Movies/clip.mp4"), 1, 160, 120);
        File cut = Host.tone(new File(AppApplication.CUT_AUDIO_PATH, "cut.mp3"), 1);

        List<Song> all = SongLoader.getAllSongs(context);
        assertEquals(2, all.size());
        // The order of the two songs is not fixed, so the tone made under Music is picked by its
        // title.
        Song song = all.get(0).title.equals("song") ? all.get(0) : all.get(1);
        assertEquals(new File(storage, "Music/song.mp3").getPath(), song.location);
        // Duration is in milliseconds: the 2 s tone must read 2000 ± 100.
        assertEquals(2000, song.duration, 100);

        // A finished job registers its output as CutAudioActivity.saveToMediaStore does.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, "my cut");
        values.put(MediaStore.MediaColumns.DATA, cut.getPath());
        values.put(MediaStore.Audio.Media.ARTIST, "Music Meter");
        values.put(MediaStore.Audio.Media.DURATION, 1000f);
        // The row carries its own title, artist and duration, so the folder query below must
        // return these values and not ones read from the file.
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

        List<Song> folder = SongLoader.getSongListInFolder(context, AppApplication.CUT_AUDIO_PATH);
        assertEquals(1, folder.size());
        assertEquals("my cut", folder.get(0).title);
        assertEquals("Music Meter", folder.get(0).artistName);
        assertEquals(cut.getPath(), folder.get(0).location);
        // The duration was put in as the float 1000f and must come back as exactly 1000 ms.
        assertEquals(1000, folder.get(0).duration);
    }
}
