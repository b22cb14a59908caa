/*
 * Static helpers for media kept in Android's MediaStore: deleting files along with their index
 * rows, formatting durations, reading a video's frame rate, looking up songs, sharing files
 * through a chooser, and setting a track as ringtone, notification or alarm sound. The delete
 * helpers for video and images remove the file on disk first, then delete the matching MediaStore
 * row found by its "_data" path, then ask the media scanner to rescan that path. The class keeps
 * no mutable state. The only shared value is the FileProvider authority that every share method
 * uses on API 24 and later.
 */
package jn.app.musiceditor.musicmeter.Utility;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;

import java.io.File;

import jn.app.musiceditor.musicmeter.Application.AppApplication;
import jn.app.musiceditor.musicmeter.LoaderClasses.SongLoader;
import jn.app.musiceditor.musicmeter.Model.Song;
import jn.app.musiceditor.musicmeter.R;

public class Utils {

    /**
     * Must equal the authority declared for the FileProvider in the manifest, or
     * FileProvider.getUriForFile throws and the share methods fall into their catch blocks without
     * starting a chooser.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "jn.app.musiceditor.musicmeter.provider";

    /**
     * Finds the video row whose "_data" column equals the path exactly and deletes only the first
     * match by its "_id". The rescan runs only when a row was found.
     */
    private static void DeleteFile(String path, Context context) {
        String selectionArg = path;
        String[] projection = new String[]{"_id"};
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor query = contentResolver.query(uri, projection, "_data = ?", new String[]{selectionArg}, null);
        if (query.moveToFirst()) {
            ContentResolver resolver = contentResolver;
            resolver.delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, query.getLong(query.getColumnIndexOrThrow("_id"))), null, null);
            callBroadCast(path, context);
        }
        query.close();
    }

    /**
     * Removes only the file on disk and leaves MediaStore untouched. Returns false when the file
     * does not exist or the delete fails.
     */
    public static boolean DeleteGif(String path, Context context) {
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Same lookup, delete and rescan as DeleteFile, but against the images table.
     */
    private static void DeleteImageFile(String path, Context context) {
        String selectionArg = path;
        String[] projection = new String[]{"_id"};
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor query = contentResolver.query(uri, projection, "_data = ?", new String[]{selectionArg}, null);
        if (query.moveToFirst()) {
            ContentResolver resolver = contentResolver;
            resolver.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, query.getLong(query.getColumnIndexOrThrow("_id"))), null, null);
            callimageBroadCast(path, context);
        }
        query.close();
    }

    /**
     * Returns true only when the query matched at least one row and every matched file is gone
     * afterwards.
     */
    public static boolean DeleteSongFile(Context context, long[] songIds) {
        Context ctx = context;
        long[] ids = songIds;
        String[] projection = new String[]{"_id", "_data", "album_id"};
        StringBuilder stringBuilder = new StringBuilder();
        // Builds a comma-separated id list, e.g. {5, 9} gives "_id IN (5,9)". The same string is
        // used for both the query and the delete.
        stringBuilder.append("_id IN (");
        for (int i = 0; i < ids.length; i++) {
            stringBuilder.append(ids[i]);
            if (i < ids.length - 1) {
                stringBuilder.append(",");
            }
        }
        stringBuilder.append(")");
        // The paths are read from this cursor, which is opened before the provider delete, so the
        // loop below still has each file path after the rows are removed.
        Cursor query = ctx.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, stringBuilder.toString(), null, null);
        boolean deleted = false;
        if (query != null) {
            query.moveToFirst();
            while (!query.isAfterLast()) {
                query.moveToNext();
            }
            ctx.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, stringBuilder.toString(), null);
            query.moveToFirst();
            // Starts from whether any rows matched, and a file that survives the attempted delete
            // then clears it.
            deleted = query.getCount() > 0;
            while (!query.isAfterLast()) {
                String string = query.getString(1);
                File file = new File(string);
                try {
                    // The provider's delete may already have removed the file.
                    if (!file.delete() && file.exists()) {
                        deleted = false;
                        query.moveToNext();
                    } else {
                        query.moveToNext();
                    }
                } catch (Exception e) {
                    deleted = false;
                    query.moveToNext();
                }
            }
            query.close();
        }
        // Notifies observers of the whole media authority whether or not anything was deleted.
        ctx.getContentResolver().notifyChange(Uri.parse("content://media"), null);
        return deleted;
    }

    /**
     * The returned flag reflects only the disk delete. The MediaStore row is removed and the path
     * rescanned regardless of that result.
     */
    public static Boolean DeleteVideoFile(String path, Context context) {
        File file = new File(path);
        boolean deleted = file.delete();
        DeleteFile(file.getAbsolutePath(), context);
        return deleted;
    }

    /**
     * Any exception from either step turns the result into false, even if the file itself was
     * already deleted.
     */
    public static boolean Deleteimage(Context context, String path) {
        try {
            boolean deleted = new File(path).delete();
            DeleteImageFile(path, context);
            return deleted;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds, e.g. 3725 gives 1, 2 and 5. Zero hours
     * selects the short format resource and any other value the long one. All three values are
     * always passed in that order, and the chosen format decides which it prints.
     */
    public static final String GetDuration(Context context, long seconds) {
        long hours = seconds / 3600;
        long remainder = seconds % 3600;
        long minutes = remainder / 60;
        remainder %= 60;
        String string = context.getResources().getString(hours == 0 ? R.string.durationformatshort : R.string.durationformatlong);
        return String.format(string, hours, minutes, remainder);
    }

    /**
     * Same split as GetDuration, but always formatted with the progress resource, whatever the
     * hour count.
     */
    public static final String GetDuration_process(Context context, long seconds) {
        long hours = seconds / 3600;
        long remainder = seconds % 3600;
        long minutes = remainder / 60;
        remainder %= 60;
        String string = context.getResources().getString(R.string.durationformatprogress);
        return String.format(string, hours, minutes, remainder);
    }

    /**
     * Returns 24 when the file has no video track that declares a frame rate, and 0 when opening
     * or reading the file throws. The extractor is released on both paths.
     */
    public static int GetFramerate(String path) {
        int i = 0;
        MediaExtractor mediaExtractor = new MediaExtractor();
        int frameRate = 24;
        try {
            mediaExtractor.setDataSource(path);
            int trackCount = mediaExtractor.getTrackCount();
            // Every track is checked, so the rate from the last video track that has the key wins.
            while (i < trackCount) {
                MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
                if (trackFormat.getString("mime").startsWith("video/") && trackFormat.containsKey("frame-rate")) {
                    frameRate = trackFormat.getInteger("frame-rate");
                }
                i++;
            }
            // The counter is reused to hold the result returned after the finally block.
            i = frameRate;
        } catch (Exception e) {
            return 0;
        } finally {
            mediaExtractor.release();
        }
        return i;
    }

    /**
     * Looks up the audio row whose path matches exactly and returns what
     * SongLoader.getSongForCursor builds from that cursor. When the query returns null or no rows,
     * it returns a new empty Song instead.
     */
    public static Song GetSongDuration(Context context, String path) {
        String selectionArg = path;
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String column = "_data";
        String placeholder = "=?";
        String[] selection = new String[]{column + placeholder};
        Cursor query = contentResolver.query(uri, new String[]{"_id", "title", "artist", "album", "duration", "track", "artist_id", "album_id", "_data", "year", "composer"}, selection[0], new String[]{selectionArg}, "title ASC");
        if (query == null || query.getCount() <= 0) {
            if (query != null) {
                query.close();
            }
            return new Song();
        }
        Song songForCursor = SongLoader.getSongForCursor(query);
        query.close();
        return songForCursor;
    }

    /**
     * Formats milliseconds as hours:minutes:seconds, e.g. 3725000 gives "01:02:05". Hours are not
     * wrapped, so 100 hours print as "100".
     */
    public static final String GetTotalDuration(int millis) {
        String format = "%02d:%02d:%02d";
        return String.format(format, millis / 3600000, (millis / 60000) % 60, (millis / 1000) % 60);
    }

    /**
     * Sends the image as a stream extra through a chooser. It uses a plain file URI below API 24
     * and a FileProvider content URI from 24 on. Failures, such as a path outside the provider's
     * configured roots, are printed and not rethrown.
     */
    public static void ShareImage(Context context, String path) {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/*");
            intent.putExtra("android.intent.extra.STREAM", Build.VERSION.SDK_INT < 24 ? Uri.fromFile(new File(path)) : FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(path)));
            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rescans the path so the media index matches the file's current state. The listener does
     * nothing, so callers get no signal when the scan finishes. Below API 14 it sends a
     * MEDIA_MOUNTED broadcast for the file URI instead.
     */
    public static void callBroadCast(String path, Context context) {
        if (Build.VERSION.SDK_INT >= 14) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            return;
        }
        Log.e("-->", " < 14");
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + path)));
    }

    /**
     * Same as callBroadCast, minus the log line.
     */
    public static void callimageBroadCast(String path, Context context) {
        if (Build.VERSION.SDK_INT >= 14) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } else {
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + path)));
        }
    }

    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    /**
     * Returns the text after the last dot, e.g. "song.mp3" gives "mp3". With no dot, lastIndexOf
     * gives -1, so the whole path comes back. Null or empty input gives "".
     */
    public static String getFileExtension(String path) {
        try {
            if (!(path == null || path.isEmpty())) {
                return path.substring(path.lastIndexOf(".") + 1, path.length());
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns the id of the last matching row, or 0 when the query returns null or finds nothing.
     */
    public static long getSongIdFromMediaStore(Context context, String path) {
        String idString;
        String[] selection = new String[]{"_data=?"};
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{"_id"};
        Cursor query = contentResolver.query(uri, projection, selection[0], new String[]{path}, "title ASC");
        long songId = 0;
        if (query != null) {
            while (query.moveToNext()) {
                idString = query.getString(query.getColumnIndex("_id"));
                songId = Long.parseLong(idString);
            }
            query.close();
        }
        return songId;
    }

    /**
     * Builds a Glide decoder that reads frames through a file descriptor. It draws bitmaps from
     * the app's shared Glide pool and prefers ARGB_8888 output.
     */
    public static FileDescriptorBitmapDecoder loadAlbumimage(Context context) {
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        return new FileDescriptorBitmapDecoder(new VideoBitmapDecoder(6000000), bitmapPool, DecodeFormat.PREFER_ARGB_8888);
    }

    /**
     * The context must be an Activity, because the closing toast casts it. The toast appears even
     * when no MediaStore row matched the path and nothing was changed.
     */
    public static void set_ringtone(Context context, String path, int type) {
        if (path != null) {
            File file = new File(path);
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", file.getAbsolutePath());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(path));
            // Falls back to "audio/mpeg" when the extension has no known MIME type.
            contentValues.put("mime_type", mimeType != null ? mimeType : "audio/mpeg");
            contentValues.put("_size", file.length());
            Uri contentUriForPath = MediaStore.Audio.Media.getContentUriForPath(path);
            // The projection is null, so all columns come back. The first column of the row is
            // then parsed as the row id for the default-sound URI.
            Cursor query = context.getContentResolver().query(contentUriForPath, null, "_data=?", new String[]{path}, null);
            if (query != null && query.moveToFirst() && query.getCount() > 0) {
                String string = query.getString(0);
                // Only the exact RingtoneManager type constants set a flag. Any other value still
                // runs the update and setActualDefaultRingtoneUri, just without an is_* column.
                if (type == RingtoneManager.TYPE_RINGTONE) {
                    contentValues.put("is_ringtone", true);
                }
                if (type == RingtoneManager.TYPE_NOTIFICATION) {
                    contentValues.put("is_notification", true);
                }
                if (type == RingtoneManager.TYPE_ALARM) {
                    contentValues.put("is_alarm", true);
                }
                context.getContentResolver().update(contentUriForPath, contentValues, "_data=?", new String[]{path});
                // setActualDefaultRingtoneUri can throw, for example without permission to write
                // settings. That is printed here so the cursor still gets closed.
                try {
                    RingtoneManager.setActualDefaultRingtoneUri(context, type, ContentUris.withAppendedId(contentUriForPath, Long.parseLong(string)));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            if (query != null) {
                query.close();
            }
            AppApplication.ShowCustomToast((Activity) context, context.getResources().getString(R.string.set_success));
        }
    }

    /**
     * Same flow as ShareImage, with the MIME type fixed to "image/gif".
     */
    public static void shareGIFTrack(Context context, String path) {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/gif");
            intent.putExtra("android.intent.extra.STREAM", Build.VERSION.SDK_INT < 24 ? Uri.fromFile(new File(path)) : FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(path)));
            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareTrack(Context context, long songId) {
        String[] projection = new String[]{"_id", "_data", "album_id"};
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // The id is placed straight into an IN clause. Column 1 of the result is "_data", the file
        // path that gets shared.
        Cursor query = contentResolver.query(uri, projection, "_id IN (" + songId + ")", null, null);
        if (query != null) {
            query.moveToFirst();
            // If no row matched, reading column 1 throws and lands in the catch. The finally block
            // closes the cursor either way.
            try {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("audio/*");
                Parcelable parcelable = null;
                if (Build.VERSION.SDK_INT < 24) {
                    parcelable = Uri.fromFile(new File(query.getString(1)));
                } else {
                    parcelable = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(query.getString(1)));
                }
                intent.putExtra("android.intent.extra.STREAM", parcelable);
                context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share)));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                query.close();
            }
        }
    }

    public static void shareVideoTrack(Context context, String path) {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("video/*");
            intent.putExtra("android.intent.extra.STREAM", Build.VERSION.SDK_INT < 24 ? Uri.fromFile(new File(path)) : FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(path)));
            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
