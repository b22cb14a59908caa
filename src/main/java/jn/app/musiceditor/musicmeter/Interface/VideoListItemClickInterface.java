/*
 * Row callbacks for a video list: open, delete, rename, set-as and share, each with the video and
 * its position.
 */
package jn.app.musiceditor.musicmeter.Interface;

import jn.app.musiceditor.musicmeter.Model.Video;

public interface VideoListItemClickInterface {

    void OnVideoItemClick(Video video,int position);
    void OnVideoDeleteClick(Video video, int position);
    void OnVideoItemRenameClick(Video song, int position);
    void OnVideoItemSetAsClick(Video song, int position);
    void OnVideoShareClick(Video song, int position);
}
