package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Host stand-in (Robolectric, not part of the app): the device's media store for authority "media",
 * content://media/VOLUME/(audio|video|images)/media[/ID]. One SQLite table of files, kept apart by
 * media type like the real store, answers the app's projections, selections and sort orders. Each
 * query first indexes the media files under the emulated external storage that it doesn't hold yet
 * (durations, sizes and tags from ffprobe), re-reads changed files and drops rows whose file is
 * gone, as the media scanner would. Inserts fill in what a scan derives from the file; a delete also
 * removes the file.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String FILES = "files";
    private static final String[] KINDS = {null, "images", "audio", "video"}; // MediaStore MEDIA_TYPE_IMAGE 1, AUDIO 2, VIDEO 3

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database lives only in memory, so every row is lost with the provider instance and
        // rebuilt by the next scan, unlike Android's media store, which keeps its database on the
        // device.
        db = SQLiteDatabase.create(null);
        // Only these columns exist here: a projection, selection or sort order naming another
        // MediaStore column, such as relative_path or is_pending, makes SQLite throw in this stub,
        // while Android's media store answers it.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, media_type INTEGER,"
                + " _display_name TEXT, title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER,"
                + " duration INTEGER, width INTEGER, height INTEGER, resolution TEXT, orientation INTEGER,"
                + " artist TEXT, album TEXT, artist_id INTEGER, album_id INTEGER, track INTEGER, year INTEGER, composer TEXT,"
                + " is_music INTEGER, is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, is_podcast INTEGER,"
                + " bucket_id INTEGER, bucket_display_name TEXT)");
        db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        kind(uri);
        scan();
        Cursor cursor = db.query(FILES, projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** A row for a path already held is updated in place and keeps its id. */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("media_type", kind(uri));
        String path = row.getAsString("_data");
        if (path != null) {
            describe(row, new File(path), MediaProbe.of(path));
        }
        long id = idOf(path);
        if (id < 0) {
            id = db.insertOrThrow(FILES, null, row);
        } else {
            db.update(FILES, row, "_id = ?", new String[]{String.valueOf(id)});
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update(FILES, values, where(uri, selection), whereArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        String where = where(uri, selection);
        String[] whereArgs = whereArgs(uri, selectionArgs);
        try (Cursor cursor = db.query(FILES, new String[]{"_data"}, where, whereArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                if (cursor.getString(0) != null) {
                    new File(cursor.getString(0)).delete();
                }
            }
        }
        int count = db.delete(FILES, where, whereArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gives a null type in this stub, whereas Android's media provider reports a
        // MIME type for its media URIs.
        return null;
    }

    /** The media type a URI names: content://media/VOLUME/KIND/media[/ID]. */
    private static int kind(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // Only images, audio and video media URIs pass; audio/albums, audio/artists and files
        // URIs, which Android's media store serves, throw here, and the volume segment is never
        // read, so internal and external URIs see the same rows.
        int kind = segments.size() < 3 || !segments.get(2).equals("media") ? -1 : Arrays.asList(KINDS).indexOf(segments.get(1));
        if (kind < 1 || segments.size() > 4) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return kind;
    }

    private static String where(Uri uri, String selection) {
        return "media_type = ?" + (uri.getPathSegments().size() == 4 ? " AND _id = ?" : "")
                + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(kind(uri)));
        if (uri.getPathSegments().size() == 4) {
            args.add(uri.getLastPathSegment());
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    private long idOf(String path) {
        try (Cursor cursor = db.query(FILES, new String[]{"_id"}, "_data = ?", new String[]{String.valueOf(path)}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    /** What the media scanner does before a query: index new files, re-read changed ones, drop gone ones. */
    private void scan() {
        Map<String, long[]> held = new HashMap<>();
        try (Cursor cursor = db.query(FILES, new String[]{"_data", "_id", "_size", "date_modified"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                held.put(cursor.getString(0), new long[]{cursor.getLong(1), cursor.getLong(2), cursor.getLong(3)});
            }
        }
        List<File> files = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        collect(root, root, files);
        for (File file : files) {
            long[] row = held.get(file.getPath());
            if (row == null) {
                index(file);
            } else if (row[1] != file.length() || row[2] != file.lastModified() / 1000) {
                ContentValues changed = new ContentValues();
                measure(changed, file, MediaProbe.of(file.getPath()));
                db.update(FILES, changed, "_id = ?", new String[]{String.valueOf(row[0])});
            }
        }
        for (Map.Entry<String, long[]> row : held.entrySet()) {
            if (row.getKey() == null || !new File(row.getKey()).exists()) {
                db.delete(FILES, "_id = ?", new String[]{String.valueOf(row.getValue()[0])});
            }
        }
    }

    /** Media files below a folder, leaving out hidden ones, folders holding .nomedia and Android/. */
    private static void collect(File folder, File root, List<File> files) {
        File[] children = folder.listFiles();
        if (children == null || new File(folder, ".nomedia").exists()) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".") || child.getParentFile().equals(root) && child.getName().equals("Android")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, root, files);
            } else if (MediaProbe.fileMime(child.getPath()) != null) {
                files.add(child);
            }
        }
    }

    private void index(File file) {
        String path = file.getPath();
        MediaProbe probe = MediaProbe.of(path);
        if (probe == null) {
            return;
        }
        int kind = MediaProbe.fileMime(path).startsWith("image/") ? 1 : probe.track("video") != null ? 3 : 2;
        ContentValues row = new ContentValues();
        row.put("_data", path);
        row.put("media_type", kind);
        row.put("is_music", kind == 2 ? 1 : 0);
        describe(row, file, probe);
        db.insertOrThrow(FILES, null, row);
    }

    /** Puts in each column that the row leaves out and the file (and ffprobe) tells. */
    private void describe(ContentValues row, File file, MediaProbe probe) {
        String name = file.getName();
        String base = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        String folder = file.getParentFile() == null ? "" : file.getParentFile().getName();
        putIfAbsent(row, "_display_name", name);
        putIfAbsent(row, "bucket_display_name", folder);
        putIfAbsent(row, "bucket_id", String.valueOf(file.getParent()).toLowerCase().hashCode());
        putIfAbsent(row, "date_added", System.currentTimeMillis() / 1000);
        putIfAbsent(row, "mime_type", MediaProbe.fileMime(file.getPath()));
        measure(row, file, probe);
        if (probe != null && row.getAsInteger("media_type") != 1) {
            String track = probe.tag("track");
            String year = probe.tag("date");
            putIfAbsent(row, "title", probe.tag("title") != null ? probe.tag("title") : base);
            putIfAbsent(row, "artist", probe.tag("artist") != null ? probe.tag("artist") : "<unknown>");
            putIfAbsent(row, "album", probe.tag("album") != null ? probe.tag("album") : folder);
            putIfAbsent(row, "composer", probe.tag("composer"));
            putIfAbsent(row, "track", track != null && track.matches("\\d+(/.*)?") ? Integer.parseInt(track.split("/")[0]) : 0);
            putIfAbsent(row, "year", year != null && year.matches("\\d{4}.*") ? Integer.parseInt(year.substring(0, 4)) : 0);
        }
        putIfAbsent(row, "title", base);
        if (row.get("artist") != null && !row.containsKey("artist_id")) {
            row.put("artist_id", keyOf("artists", row.getAsString("artist")));
        }
        if (row.get("album") != null && !row.containsKey("album_id")) {
            row.put("album_id", keyOf("albums", row.getAsString("album")));
        }
    }

    /** The file's size and date, and the length and frame size ffprobe reads, where the row leaves them out. */
    private static void measure(ContentValues row, File file, MediaProbe probe) {
        if (file.exists()) {
            row.put("_size", file.length());
            row.put("date_modified", file.lastModified() / 1000);
        }
        JSONObject video = probe == null ? null : probe.track("video");
        if (probe != null && probe.format.has("duration")) {
            putIfAbsent(row, "duration", probe.durationMs());
        }
        if (video != null) {
            putIfAbsent(row, "width", video.optInt("width"));
            putIfAbsent(row, "height", video.optInt("height"));
            putIfAbsent(row, "resolution", video.optInt("width") + "x" + video.optInt("height"));
            putIfAbsent(row, "orientation", probe.rotation());
        }
    }

    private static void putIfAbsent(ContentValues row, String column, Object value) {
        if (!row.containsKey(column) && value != null) {
            row.put(column, String.valueOf(value));
        }
    }

    /** The id of an artist or album name, as the store's artists and albums tables give it. */
    private long keyOf(String table, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        try (Cursor cursor = db.query(table, new String[]{"_id"}, "name = ?", new String[]{name}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }
}
