/*
 * Row callbacks for a song list: open, delete, rename, set-as and share, each with the song and
 * its position.
 */
package jn.app.musiceditor.musicmeter.Interface;

import jn.app.musiceditor.musicmeter.Model.Song;

public interface SongListItemClickInterface {

    void OnSongItemClick(Song song,int position);
    void OnSongDeleteClick(Song song, int position);
    void OnSongItemRenameClick(Song song, int position);
    void OnSongItemSetAsClick(Song song, int position);
    void OnSongShareClick(Song song, int position);
}
