/*
 * Builds Video objects from MediaStore video rows. makeVideoCursor queries the external video
 * table for six columns (id, data, title, size, duration, resolution). It always requires a
 * non-empty display name and title and sorts by title. getVideoForCursor turns all matching rows
 * into a list, and getVideoFromPath keeps a single Video. Both readers skip files whose extension
 * is "gif" and read columns in the projection's index order.
 */
package jn.app.musiceditor.musicmeter.LoaderClasses;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Model.Video;
import jn.app.musiceditor.musicmeter.Utility.Utils;

public class VideoLoader {

    public static ArrayList<Video> getAllVideos(Context context) {

        Cursor cursor = makeVideoCursor(context, null, null);
        return getVideoForCursor(cursor);
    }

    public static Cursor makeVideoCursor(Context context, String selection, String[] paramArrayOfString) {

      // Passes a null sort, but the private overload ignores its sort parameter and always orders
      // by title.
      return makeVideoCursor(context, selection, paramArrayOfString, null);
    }

    public static ArrayList<Video> getVideoListInFolder(Context context,String FolderPath) {
        {
            try
            {
                 // Prefix match as in SongLoader: the trailing % matches every path starting with
                 // FolderPath. Any exception returns null instead of a list.
                 Cursor cursor = makeVideoCursor(context, MediaStore.Video.Media.DATA + " LIKE ?", new String[]{FolderPath + "%"});
                return getVideoForCursor(cursor);
            }catch(Exception e)
            {
                return null;
            }
        }

    }

    private static Cursor makeVideoCursor(Context context, String selection, String[] paramArrayOfString, String sort)
    {
        String selectionStatement;
        if(!TextUtils.isEmpty(selection))
            selectionStatement = "_display_name != ''" + " AND title != ''" + " AND " + selection;
        else
            selectionStatement = "_display_name != ''" + " AND title != ''";
        System.gc();
        return context.getContentResolver().query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {
            "_id", "_data", "title", "_size", "duration", "resolution"
        }, selectionStatement, paramArrayOfString, "title");
    }
    private static ArrayList<Video> getVideoForCursor(Cursor cursor)
    {
        ArrayList arrayList = new ArrayList();
        if(cursor != null && cursor.moveToFirst())
        {
            try {
            do
            {
                // Takes the extension of the _data path. matches("gif") is a whole-string,
                // case-sensitive regex, so ".GIF" files are kept.
                String file_name=Utils.getFileExtension(cursor.getString(1));

                if (!file_name.matches("gif")){
                    arrayList.add(new Video(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5)));
                }
            } while(cursor.moveToNext());
            } finally {
            // Runs after the loop even if a read throws, so the cursor is closed on every path
            // through this branch.
            if(cursor != null)
                cursor.close();
            }
        } else
        {
            // A null or empty cursor returns an empty list.
            if(cursor != null)
                cursor.close();
            return arrayList;
        }
        return arrayList;
    }

    /**
     * Despite the name, this takes an already-open cursor rather than a path. It scans every row
     * and returns the last non-gif row with a non-null path, or an empty Video if there is none. A
     * non-null cursor is closed once the scan completes.
     */
    public static Video getVideoFromPath(Cursor cursor) {
        Video video = new Video();
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return video;
        }

        do {

            String video_path=cursor.getString(1);
            if ( video_path!=null) {

                String file_name=Utils.getFileExtension(cursor.getString(1));

                if (!file_name.matches("gif")){
                    video = new Video(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5));
                }
            }


        }while (cursor.moveToNext());

        if (cursor != null) {
            cursor.close();
        }
        return video;
    }
}
