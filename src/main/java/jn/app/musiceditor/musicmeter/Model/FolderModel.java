package jn.app.musiceditor.musicmeter.Model;

/**
 * A file shown in the GIF and extracted-frame folder lists: its name and absolute path.
 */
public class FolderModel {

    private String foldertitle;
    private String folderlocation;

    public String getFoldertitle() {
        return foldertitle;
    }

    public void setFoldertitle(String foldertitle) {
        this.foldertitle = foldertitle;
    }

    public String getFolderlocation() {
        return folderlocation;
    }

    public void setFolderlocation(String folderlocation) {
        this.folderlocation = folderlocation;
    }
}
