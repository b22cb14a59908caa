/*
 * Builds Song objects from MediaStore audio rows. makeSongCursor queries the external audio table
 * with a fixed 11-column projection and a "title != ''" filter, optionally ANDed with a caller
 * selection. getSongsForCursor and getSongForCursor read those columns by index 0 to 10 and close
 * the cursor. getAllSongs and getSongListInFolder chain the query and the reader, while
 * getSongFromPath runs its own query with the same column order. Any change to the projection
 * order must be mirrored in both readers.
 */
package jn.app.musiceditor.musicmeter.LoaderClasses;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;

import jn.app.musiceditor.musicmeter.Model.Song;

public class SongLoader {

    private static final long[] sEmptyList = new long[0];
    /**
     * Base URI for album art; getUri appends an album id to it.
     */
    private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

    /**
     * Reads only the first row and closes any non-null cursor. Returns an empty Song when the
     * cursor is null or has no rows.
     */
    public static Song getSongForCursor(Cursor cursor) {
        Song song = new Song();
        if (cursor != null && cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            String title = cursor.getString(1);
            String artist = cursor.getString(2);
            String album = cursor.getString(3);
            int duration = cursor.getInt(4);
            int trackNumber = cursor.getInt(5);
            long artistId = cursor.getInt(6);
            long albumId = cursor.getLong(7);
            String data = cursor.getString(8);
            int year = cursor.getInt(9);
            String comp = cursor.getString(10);
            song = new Song(id, albumId, artistId, title, artist, album, duration, trackNumber, data, year, comp);
        }
        if (cursor != null) {
            cursor.close();
        }
        return song;
    }
    public static Song getSongFromPath(String songPath, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Audio.Media.DATA + "=?";
        String[] projection = new String[]{MediaStore.Audio.AudioColumns._ID, MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.DURATION, MediaStore.Audio.AudioColumns.TRACK, MediaStore.Audio.AudioColumns.ARTIST_ID, MediaStore.Audio.AudioColumns.ALBUM_ID,
                MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.YEAR, MediaStore.Audio.AudioColumns.COMPOSER};

        // Matches the exact DATA path. If several rows match, the title-ascending order decides
        // which row getSongForCursor takes.
        final Cursor cursor = contentResolver.query(songUri, projection, selection, new String[]{songPath}, MediaStore.Audio.AudioColumns.TITLE + " ASC");
        if (cursor != null && cursor.getCount() > 0 ) {
            Song song = getSongForCursor(cursor);
            cursor.close();
            return song;
        }
        if (cursor != null) {
            cursor.close();
        }
        // A null cursor or no match yields an empty Song rather than null.
        return new Song();
    }
    /**
     * Walks every row and skips rows whose duration is 0, so items with no known length never
     * reach the list. The finally block closes the cursor even if a column read throws. A null or
     * empty cursor gives an empty list.
     */
    public static ArrayList<Song> getSongsForCursor(Cursor cursor) {
        ArrayList<Song> arrayList = new ArrayList<>();
        try {
        if ((cursor != null) && (cursor.moveToFirst())) {
            do {
                long id = cursor.getLong(0);
                String title = cursor.getString(1);
                String artist = cursor.getString(2);
                String album = cursor.getString(3);
                int duration = cursor.getInt(4);
                int trackNumber = cursor.getInt(5);
                long artistId = cursor.getInt(6);
                long albumId = cursor.getLong(7);
                String data = cursor.getString(8);
                int year = cursor.getInt(9);
                String comp = cursor.getString(10);
                if (duration != 0) {
                    arrayList.add(new Song(id, albumId, artistId, title, artist, album, duration, trackNumber, data, year, comp));
                }
            } while (cursor.moveToNext());
        }
        } finally {
        if (cursor != null) {
            cursor.close();
        }
        }
        return arrayList;
    }



    /**
     * A negative album id falls back to an album-art path under the song's own media item.
     * Otherwise the album id is appended to sArtworkUri; for example, albumId 7 adds "/7".
     */
    public static Uri getUri(Long songId, Long albumId) {
        if (albumId < 0) {
            return Uri.parse("content://media/external/audio/media/" + songId + "/albumart");
        }
        return ContentUris.withAppendedId(sArtworkUri, albumId);
    }

    /**
     * The public overload passes an empty sort order, leaving row order to the provider.
     */
    public static Cursor makeSongCursor(Context context, String selection, String[] paramArrayOfString1) {
        return makeSongCursor(context, selection, paramArrayOfString1, "");
    }

    private static Cursor makeSongCursor(Context context, String selection, String[] paramArrayOfString, String sortOrder) {
        // Rows with an empty title are always excluded. A caller selection is appended with AND,
        // so "_data LIKE ?" becomes "title != ''  AND _data LIKE ?".
        String selectionStatement = "title != '' ";
        if (!TextUtils.isEmpty(selection)) {
            selectionStatement = selectionStatement + " AND " + selection;
        }
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // This column order fixes the indexes read in getSongsForCursor and getSongForCursor.
        String[] arrayOfString = new String[11];
        arrayOfString[0] = BaseColumns._ID;
        arrayOfString[1] = MediaStore.Audio.AudioColumns.TITLE;
        arrayOfString[2] = MediaStore.Audio.AudioColumns.ARTIST;
        arrayOfString[3] = MediaStore.Audio.AudioColumns.ALBUM;
        arrayOfString[4] = MediaStore.Audio.AudioColumns.DURATION;
        arrayOfString[5] = MediaStore.Audio.AudioColumns.TRACK;
        arrayOfString[6] = MediaStore.Audio.AudioColumns.ARTIST_ID;
        arrayOfString[7] = MediaStore.Audio.AudioColumns.ALBUM_ID;
        arrayOfString[8] = MediaStore.Audio.AudioColumns.DATA;
        arrayOfString[9] = MediaStore.Audio.AudioColumns.YEAR;
        arrayOfString[10] = MediaStore.Audio.AudioColumns.COMPOSER;
        return contentResolver.query(uri, arrayOfString, selectionStatement, paramArrayOfString, sortOrder);
    }

    public static ArrayList<Song> getAllSongs(Context context) {

        // With a null selection and null arguments, only the title filter applies.
        Cursor cursor = makeSongCursor(context, null, null);
        return getSongsForCursor(cursor);
    }


    public static ArrayList<Song> getSongListInFolder(Context context,String FolderPath) {
        {
            try
            {
                // The trailing % makes LIKE match every path that begins with FolderPath. That
                // includes subfolders and sibling folders sharing the prefix: "/a/b" matches both
                // "/a/b/x.mp3" and "/a/bc/y.mp3".
                Cursor cursor = makeSongCursor(context, MediaStore.Audio.Media.DATA + " LIKE ?", new String[]{FolderPath + "%"}, null);
                return getSongsForCursor(cursor);
            }catch(Exception e)
            {
                return null;
            }
        }

    }

}
