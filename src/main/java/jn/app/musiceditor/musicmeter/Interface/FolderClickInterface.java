/*
 * Callbacks for a folder list: open a folder by its path, or delete or share a FolderModel at a
 * list position.
 */
package jn.app.musiceditor.musicmeter.Interface;

import jn.app.musiceditor.musicmeter.Model.FolderModel;

public interface FolderClickInterface {

    void OnFolderClick(String path);

    void OnFolderDeleteClick(FolderModel folderModel, int position);

    void OnFolderShareClick(FolderModel folderModel, int position);

}
