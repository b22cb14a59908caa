/*
 * A single callback for a tapped image, giving its path and list position.
 */
package jn.app.musiceditor.musicmeter.Interface;

public interface ImageClickInterface {

    void OnImageItemClick(String image_path,int position);
}
