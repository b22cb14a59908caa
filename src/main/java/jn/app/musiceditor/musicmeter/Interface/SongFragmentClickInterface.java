/*
 * Open, share and delete callbacks for song rows and for video rows, each passing the item and its
 * list position. VideoToAudioFragment implements it and leaves the video methods empty.
 */
package jn.app.musiceditor.musicmeter.Interface;

import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.Model.Video;

public interface SongFragmentClickInterface {

    void OnSongItemClick(Song song, int position);
    void OnSongShareClick(Song song, int position);
    void OnSongDeleteClick(Song song, int position);
    void OnVideoItemClick(Video video, int position);
    void OnVideoShareClick(Video video, int position);
    void OnVideoDeleteClick(Video video, int position);

}
