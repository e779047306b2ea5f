/*
 * Wraps provider and MediaStore calls in helpers that return a boolean for favorites, playlists,
 * last views and video deletion. Favorite writes go to the favorites table first and, only when
 * the provider reports success, update the in-memory map in MyApp and broadcast
 * ACTION_UPDATE_MAIN_FAVORITE with update_adapter set to true. Most helpers catch exceptions and
 * return false instead of passing them on.
 */
package star.app.saxvideoplayer.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import model.MediaItem;

import java.io.File;

import star.app.saxvideoplayer.app.MyApp;

public class VideoLibrary {

    /**
     * Records the item's id as a new last-view row; the table has no unique key, so each call adds
     * another row, with date_added set by SQLite.
     */
    public static boolean addLastView(Context context, MediaItem mediaItem) {
        boolean result = false;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("track_id", mediaItem.getId());
        try {
            // The provider returns null when SQLite rejects the row, so a non-null URI means
            // success.
            result = contentResolver.insert(MyProvider.lastViewUri, contentValues) != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean addFavorite(Context context, MediaItem track, String name) {
        boolean result = false;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("playlist_name", name);
        contentValues.put("track_id", track.getId());
        contentValues.put("track_name", track.getName());
        contentValues.put("stream", track.getStream());
        contentValues.put("artwork", track.getArtwork());
        contentValues.put("channel_id", track.getChannelId());
        contentValues.put("channel_title", track.getChannelTitle());
        contentValues.put("type", track.getType());
        contentValues.put("publishedAt", track.getPublishedAt());
        contentValues.put("track_duration", track.getDuration());
        try {
            // The table does not reject a repeated favorite, so calling this twice for one id
            // inserts two rows, while the map in MyApp keeps a single entry through putIfAbsent.
            if (contentResolver.insert(MyProvider.favoriteUri, contentValues) != null) {
                result = true;
            }
            if (result) {
                MyApp.getInstance().addFavorite(track);

                context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean renameFavorite(Context context, MediaItem track, String playlistName, String name) {
        Log.i("editFavorite", track.getId());
        // An empty or null name returns false before any write.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // The id goes in as a ? argument rather than SQL text, and the same argument array is
        // reused for the MediaStore update below.
        String where = "track_id = ?";
        String[] whereArgs = new String[1];
        whereArgs[0] = track.getId();

        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("track_name", name);
        // Renames every favorite row with this track_id, so duplicate rows for one id all get the
        // new name.
        int res = contentResolver.update(MyProvider.favoriteUri, contentValues, where, whereArgs);

        if (res > 0) {
            context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true));
        }

        ContentValues mediaValue = new ContentValues();
        mediaValue.put(MediaStore.Video.Media.TITLE, name);

        // The track id is used as the MediaStore _id; this update's row count does not affect the
        // result, which depends only on the favorites update.
        contentResolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaValue, "_id = ?", whereArgs);

        if (res > 0) {
            return true;
        }
        return false;
    }

    public static boolean createPlaylist(Context context, String name) {
        boolean result = false;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues(1);
        contentValues.put("playlist_name", name);
        try {
            // Returns false when a playlist with that name already exists, because the provider's
            // insert returns null once SQLite rejects the UNIQUE name.
            if (contentResolver.insert(MyProvider.playlistUri, contentValues) != null) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean deleteVideo(Context context, String id, String path) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The file is deleted first; the MediaStore row and the favorite are removed only if that
        // succeeds, so a missing file leaves both untouched and returns false.
        boolean result = deleteFile(path);
        if (result) {
            // The result now reflects the MediaStore delete; whether removeFavorite finds a row
            // does not change it.
            result = context.getContentResolver().delete(uri, "_id=" + id, null) > 0;
            if (result) {
                removeFavorite(context, id);
            }
        }
        return result;
    }

    private static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        // A path that does not exist returns false, the same as a failed delete.
        if (f.exists()) {
            return f.delete();
        }
        return false;
    }

    public static boolean removeFavorite(Context context, String trackId) {
        boolean result = false;
        try {
            Log.i("removeFavorite", "" + trackId);
            String where = "track_id = ?";
            String[] whereArgs = new String[1];
            // Concatenation turns a null id into the string "null", so the argument array never
            // holds null.
            whereArgs[0] = "" + trackId;

            if (context.getContentResolver().delete(MyProvider.favoriteUri, where, whereArgs) > 0) {
                result = true;
            }
            if (result) {
                // The map entry is removed only after at least one row was deleted, keeping
                // MyApp's favorite checks in line with the table.
                MyApp.getInstance().removeFavorite(trackId);
                context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean updateFavoritePlaylist(Context context, MediaItem track, String name) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("playlist_name", name);
        try {
            // Moves every favorite row with this track id to the named playlist; returns true when
            // at least one row changed, and false on no match or any exception.
            if (contentResolver.update(MyProvider.favoriteUri, contentValues, "track_id = ?", new String[]{track.getId()}) > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
