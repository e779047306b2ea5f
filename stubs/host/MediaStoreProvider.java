/*
 * Stand-in for the device's media store, which Robolectric does not have: registered for the
 * "media" authority by the tests and the start, it indexes the video files found under external
 * storage, as the device's media scanner does, and answers query, update and delete over that
 * index. It is no part of the app.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "mkv", "avi", "3gp", "webm", "mov");
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, title TEXT,"
                + " _display_name TEXT, bucket_display_name TEXT, size INTEGER, duration INTEGER)");
        return true;
    }

    /** Indexes the video files under dir that are not indexed yet. */
    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (file.isDirectory()) {
                scan(file);
            } else if (dot > 0 && VIDEO_TYPES.contains(name.substring(dot + 1).toLowerCase())) {
                ContentValues values = new ContentValues();
                values.put("_data", file.getAbsolutePath());
                values.put("title", name.substring(0, dot));
                values.put("_display_name", name);
                values.put("bucket_display_name", dir.getName());
                values.put("size", file.length());
                values.put("duration", duration(file));
                db.insertWithOnConflict("video", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
    }

    /** The duration in milliseconds, where the device's retriever knows it; else null. */
    private static String duration(File file) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(file.getAbsolutePath());
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Here, as in update and delete, the uri is ignored: any uri, a row uri included, acts on the
     * whole video table, while the device's media store narrows a row uri to its row.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scan(Environment.getExternalStorageDirectory());
        return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("video", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("video", selection, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Throws, whereas the device's media store accepts inserts.
        throw new UnsupportedOperationException("The media store indexes files itself");
    }

    @Override
    public String getType(Uri uri) {
        // Fixed for every uri, unlike the device's store, whose type depends on the uri.
        return "vnd.android.cursor.dir/video";
    }
}
