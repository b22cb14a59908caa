/*
 * Tap callbacks for a list holding songs or videos, giving the item and its position.
 */
package jn.app.musiceditor.musicmeter.Interface;

import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.Model.Video;

public interface SongItemClickInterface {

    void OnSongItemClick(Song song,int position);
    void OnVideoItemClick(Video video, int position);
}
