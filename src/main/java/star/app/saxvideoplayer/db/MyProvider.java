/*
 * Exposes three SQLite tables, for favorites, playlists and last-viewed entries, through a content
 * provider. A static UriMatcher maps each table URI, and the same URI with a trailing number, to
 * an integer code; delete, update, insert, query and getType each switch on that code to pick the
 * table and, for numbered URIs, add a row filter. Delete and update always notify observers of the
 * request URI, insert does so only when a row is created, and query cursors register for their
 * URI. The nested DatabaseHelper owns the schema and opens the database on first use.
 */
package star.app.saxvideoplayer.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class MyProvider extends ContentProvider {

    /**
     * Each table URI is the base URI plus the table name, which is also the path registered with
     * the UriMatcher; insert builds row URIs from baseUri the same way.
     */
    public static final Uri baseUri = Uri.parse("content://tool.video.hdmxplayer.authorities_my_provider/");
    public static final Uri favoriteUri = Uri.parse("content://tool.video.hdmxplayer.authorities_my_provider/table_favorite");
    public static final Uri lastViewUri = Uri.parse("content://tool.video.hdmxplayer.authorities_my_provider/table_last_view");
    public static final Uri playlistUri = Uri.parse("content://tool.video.hdmxplayer.authorities_my_provider/table_playlist");
    /**
     * match returns NO_MATCH (-1) for unregistered paths, which sends every method to its default
     * branch and an IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher;

    static {

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("tool.video.hdmxplayer.authorities_my_provider", "table_favorite", DatabaseHelper.TABLE_FAVORITE_CODE);
        // The # wildcard matches only a numeric segment, so table_favorite/12 gives
        // SINGLE_FAVORITE_CODE while table_favorite/abc matches nothing.
        uriMatcher.addURI("tool.video.hdmxplayer.authorities_my_provider", "table_favorite/#", DatabaseHelper.SINGLE_FAVORITE_CODE);
        uriMatcher.addURI("tool.video.hdmxplayer.authorities_my_provider", "table_playlist", DatabaseHelper.TABLE_PLAYLIST_CODE);
        uriMatcher.addURI("tool.video.hdmxplayer.authorities_my_provider", "table_playlist/#", DatabaseHelper.SINGLE_PLAYLIST_CODE);
        uriMatcher.addURI("tool.video.hdmxplayer.authorities_my_provider", "table_last_view", DatabaseHelper.TABLE_LASTVIEW_CODE);
        uriMatcher.addURI("tool.video.hdmxplayer.authorities_my_provider", "table_last_view/#", DatabaseHelper.SINGLE_LASTVIEW_CODE);
    }

    /**
     * Created in onCreate; the database file itself is opened lazily by getWritableDatabase or
     * getReadableDatabase.
     */
    private DatabaseHelper dbHelper;

    @Override
    public int delete(Uri uri, String whereClause, String[] whereArgs) {
        String whichTable;
        String where;
        // Whole-table codes pass the caller's clause through unchanged, so a null clause deletes
        // every row; single-row codes AND the caller's clause with a filter built from the last
        // path segment.
        switch (uriMatcher.match(uri)) {
            case DatabaseHelper.TABLE_FAVORITE_CODE:
                whichTable = DatabaseHelper.TABLE_FAVORITE;
                where = whereClause;
                break;
            case DatabaseHelper.TABLE_PLAYLIST_CODE:
                whichTable = DatabaseHelper.TABLE_PLAYLIST;
                where = whereClause;
                break;
            case DatabaseHelper.SINGLE_FAVORITE_CODE:
                // For favorites the number is compared with track_id, not _id, so
                // table_favorite/42 with no clause deletes the rows whose track_id is 42.
                String trackId = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(whereClause)) {
                    where = whereClause + " AND track_id = " + trackId;
                } else {
                    where = "track_id = " + trackId;
                }
                whichTable = DatabaseHelper.TABLE_FAVORITE;
                break;
            case DatabaseHelper.SINGLE_PLAYLIST_CODE:
                String id = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(whereClause)) {
                    where = whereClause + " AND _id = " + id;
                } else {
                    where = "_id = " + id;
                }
                whichTable = DatabaseHelper.TABLE_PLAYLIST;
                break;
            case DatabaseHelper.SINGLE_LASTVIEW_CODE:
                // A numbered last-view delete also matches on track_id, whereas update compares
                // the same number with _id.
                String last = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(whereClause)) {
                    where = whereClause + " AND track_id = " + last;
                } else {
                    where = "track_id = " + last;
                }
                whichTable = DatabaseHelper.TABLE_LASTVIEW;
                break;
            case DatabaseHelper.TABLE_LASTVIEW_CODE:
                whichTable = DatabaseHelper.TABLE_LASTVIEW;
                where = whereClause;
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        // Returns the number of rows removed; observers are notified even when that number is 0.
        int res = dbHelper.getWritableDatabase().delete(whichTable, where, whereArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return res;
    }


    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case DatabaseHelper.SINGLE_FAVORITE_CODE:
                return DatabaseHelper.SINGLE_FAVORITE_MIME_TYPE;
            case DatabaseHelper.TABLE_FAVORITE_CODE:
                return DatabaseHelper.TABLE_FAVORITE_MIME_TYPE;
            case DatabaseHelper.SINGLE_PLAYLIST_CODE:
                return DatabaseHelper.SINGLE_PLAYLIST_MIME_TYPE;
            case DatabaseHelper.TABLE_PLAYLIST_CODE:
                return DatabaseHelper.TABLE_PLAYLIST_MIME_TYPE;
            case DatabaseHelper.TABLE_LASTVIEW_CODE:
                return DatabaseHelper.TABLE_LASTVIEW_MIME_TYPE;
            case DatabaseHelper.SINGLE_LASTVIEW_CODE:
                return DatabaseHelper.SINGLE_LASTVIEW_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }


    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Uri returningUri;
        // Null values are rejected before the database is opened or the URI is matched.
        if (contentValues == null) {
            throw new NullPointerException();
        }
        long id;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whichTable;
        switch (uriMatcher.match(uri)) {
            // A trailing number on an insert URI is ignored; the row goes into that table and
            // SQLite assigns its _id.
            case DatabaseHelper.SINGLE_FAVORITE_CODE:
            case DatabaseHelper.TABLE_FAVORITE_CODE:
                whichTable = DatabaseHelper.TABLE_FAVORITE;
                break;
            case DatabaseHelper.SINGLE_PLAYLIST_CODE:
            case DatabaseHelper.TABLE_PLAYLIST_CODE:
                whichTable = DatabaseHelper.TABLE_PLAYLIST;
                break;
            case DatabaseHelper.TABLE_LASTVIEW_CODE:
            case DatabaseHelper.SINGLE_LASTVIEW_CODE:
                whichTable = DatabaseHelper.TABLE_LASTVIEW;
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }

        // SQLiteDatabase.insert returns -1 when the row is rejected, such as a repeated
        // playlist_name against its UNIQUE constraint; AUTOINCREMENT ids start at 1, so id > 0
        // means a row was created.
        id = db.insert(whichTable, null, contentValues);
        if (id > 0) {
            // The result is baseUri/table/id, for example table_playlist/7 for a row with _id 7,
            // which matches the numbered pattern registered above.
            returningUri = ContentUris.withAppendedId(Uri.withAppendedPath(baseUri, whichTable), id);
            getContext().getContentResolver().notifyChange(uri, null);
            Log.i("AppProvider", "INSERTED");
        } else {
            Log.i("AppProvider", "NOT INSERTED");
            // A null return is the failure signal that VideoLibrary checks for.
            returningUri = null;
        }
        return returningUri;
    }


    @Override
    public boolean onCreate() {
        Log.d("AppProvider", "on create DB");
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String whichTable;
        Cursor cursor;
        // The builder lets numbered cases add a row filter with appendWhere, which
        // SQLiteQueryBuilder ANDs with the caller's selection.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            // Each numbered case adds its filter and falls through into its table case; query
            // compares the number with _id for all three tables, including favorites, where delete
            // and update use track_id.
            case DatabaseHelper.SINGLE_LASTVIEW_CODE:
                qb.appendWhere(DatabaseHelper._ID + " =" + uri.getLastPathSegment());
            case DatabaseHelper.TABLE_LASTVIEW_CODE:
                whichTable = DatabaseHelper.TABLE_LASTVIEW;
                break;
            case DatabaseHelper.SINGLE_FAVORITE_CODE:
                qb.appendWhere(DatabaseHelper._ID + " =" + uri.getLastPathSegment());
            case DatabaseHelper.TABLE_FAVORITE_CODE:
                whichTable = DatabaseHelper.TABLE_FAVORITE;
                break;
            case DatabaseHelper.SINGLE_PLAYLIST_CODE:
                qb.appendWhere(DatabaseHelper._ID + " =" + uri.getLastPathSegment());
            case DatabaseHelper.TABLE_PLAYLIST_CODE:
                whichTable = DatabaseHelper.TABLE_PLAYLIST;
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }
        // Selection and arguments are logged only when both are present.
        Log.i("query", whichTable);
        if (selection != null && selectionArgs != null) {
            Log.i("query", selection);
            Log.i("query", Arrays.toString(selectionArgs));
        }
        qb.setTables(whichTable);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // No GROUP BY or HAVING is applied; a null sortOrder leaves row order to SQLite.
        cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Registering the request URI means the cursor is told when a write here notifies that
        // URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }


    @Override
    public int update(Uri uri, ContentValues contentValues, String whereClause, String[] whereArgs) {
        String whichTable;
        String where;
        switch (uriMatcher.match(uri)) {
            // The number in a single-row URI is matched against track_id for favorites, and
            // against _id for playlists and last views.
            case DatabaseHelper.SINGLE_FAVORITE_CODE:
                String trackId = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(whereClause)) {
                    where = whereClause + " AND track_id = " + trackId;
                } else {
                    where = "track_id = " + trackId;
                }
                whichTable = DatabaseHelper.TABLE_FAVORITE;
                break;
            case DatabaseHelper.TABLE_FAVORITE_CODE:
                whichTable = DatabaseHelper.TABLE_FAVORITE;
                where = whereClause;
                break;
            case DatabaseHelper.SINGLE_PLAYLIST_CODE:
                String playListId = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(whereClause)) {
                    where = whereClause + " AND _id = " + playListId;
                } else {
                    where = "_id = " + playListId;
                }
                whichTable = DatabaseHelper.TABLE_PLAYLIST;
                break;
            case DatabaseHelper.TABLE_PLAYLIST_CODE:
                whichTable = DatabaseHelper.TABLE_PLAYLIST;
                where = whereClause;
                break;
            case DatabaseHelper.TABLE_LASTVIEW_CODE:
                whichTable = DatabaseHelper.TABLE_LASTVIEW;
                where = whereClause;
                break;
            case DatabaseHelper.SINGLE_LASTVIEW_CODE:
                String recentId = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(whereClause)) {
                    where = whereClause + " AND _id = " + recentId;
                } else {
                    where = " _id = " + recentId;
                }
                whichTable = DatabaseHelper.TABLE_LASTVIEW;
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        // Whole-table codes with a null clause update every row of the chosen table; the returned
        // count is the number of rows changed.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int res = db.update(whichTable, contentValues, where, whereArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return res;
    }


    /**
     * Holds the URI codes, table names, MIME types and schema shared by the provider;
     * SQLiteOpenHelper calls onCreate when the database file is first created and onUpgrade when
     * VERSION is higher than the stored version.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Each table has a dir code for the bare table path and an item code for the same path
         * followed by a number; each code is registered once in the static UriMatcher block.
         */
        static final int SINGLE_PLAYLIST_CODE = 4;
        static final int SINGLE_FAVORITE_CODE = 2;

        static final int TABLE_PLAYLIST_CODE = 3;
        static final int TABLE_FAVORITE_CODE = 1;

        static final int TABLE_LASTVIEW_CODE = 5;
        static final int SINGLE_LASTVIEW_CODE = 6;

        static final String TABLE_FAVORITE = "table_favorite";
        static final String TABLE_PLAYLIST = "table_playlist";
        static final String TABLE_LASTVIEW = "table_last_view";

        /**
         * Item types describe one row and dir types a set of rows, following the
         * vnd.android.cursor convention that getType returns.
         */
        static final String SINGLE_LASTVIEW_MIME_TYPE = "vnd.android.cursor.item/vnd.sampleapp.single_last_view";
        static final String TABLE_LASTVIEW_MIME_TYPE = "vnd.android.cursor.dir/vnd.sampleapp.all_last_view";

        static final String SINGLE_FAVORITE_MIME_TYPE = "vnd.android.cursor.item/vnd.sampleapp.single_favorite";
        static final String TABLE_FAVORITE_MIME_TYPE = "vnd.android.cursor.dir/vnd.sampleapp.all_favorite";

        static final String SINGLE_PLAYLIST_MIME_TYPE = "vnd.android.cursor.item/vnd.sampleapp.single_playlist";
        static final String TABLE_PLAYLIST_MIME_TYPE = "vnd.android.cursor.dir/vnd.sampleapp.all_playlist";

        static final String _ID = "_id";
        private static final int VERSION = 1;
        private static final String DATABASE_NAME = "db_watch_video";

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // IF NOT EXISTS lets onUpgrade run this again on an existing database without failing;
            // playlist_name is UNIQUE, so a second playlist with the same name makes insert return
            // -1.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PLAYLIST + " ( " + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,playlist_name VARCHAR UNIQUE);");
            // Favorite rows hold a copy of the media item's fields and refer to it by the track_id
            // text; date_added is filled in by SQLite when the row is inserted.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITE + " ( " + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "position_video INTEGER DEFAULT 0, position_playlist INTEGER DEFAULT 0, " +
                    "other VARCHAR, playlist_name VARCHAR, " +
                    "type VARCHAR, " +
                    "channel_id VARCHAR, " +
                    "channel_title VARCHAR, " +
                    "track_id VARCHAR, " +
                    "track_name VARCHAR, " +
                    "track_duration VARCHAR, " +
                    "stream VARCHAR, " +
                    "artwork VARCHAR, " +
                    "publishedAt VARCHAR, date_added DATETIME DEFAULT CURRENT_TIMESTAMP);");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LASTVIEW + " ( " + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "other VARCHAR, track_id VARCHAR, date_added DATETIME DEFAULT CURRENT_TIMESTAMP);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("AppProvider", "on upgrade table");
            // Existing tables and their rows are left as they are, since every CREATE uses IF NOT
            // EXISTS; only missing tables get created.
            onCreate(db);
        }
    }
}
