/*
 * Robolectric tests of MyProvider through the application's ContentResolver, using its favorite,
 * playlist and last-view URIs. The helpers build values and row URIs, and column() reads one
 * column back in _id order so the asserts compare plain strings. The tests trace how a number
 * appended to a table URI selects rows for query, update and delete. They also check the MIME type
 * each URI reports, that unknown tables throw, and that playlist names stay unique.
 */
package star.app.saxvideoplayer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static ContentValues values(String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return values;
    }

    private static Uri row(Uri table, int number) {
        return Uri.withAppendedPath(table, String.valueOf(number));
    }

    /** The column's values in _id order, joined. */
    private String column(Uri uri, String column) {
        StringBuilder values = new StringBuilder();
        try (Cursor cursor = resolver.query(uri, new String[]{column}, null, null, "_id")) {
            while (cursor.moveToNext()) {
                // StringBuilder appends a null value as "null", so "null nine" means the first row
                // has no track_name; an empty result gives an empty string.
                values.append(cursor.getString(0)).append(' ');
            }
        }
        return values.toString().trim();
    }

    @Test
    public void singleRowUrisMatchEachTablesOwnColumn() {
        // Favorites and last views get track_id 5, then 9; playlists get A, then B.
        for (Uri table : new Uri[]{MyProvider.favoriteUri, MyProvider.lastViewUri}) {
            resolver.insert(table, values("track_id", "5"));
            resolver.insert(table, values("track_id", "9"));
        }
        resolver.insert(MyProvider.playlistUri, values("playlist_name", "A"));
        resolver.insert(MyProvider.playlistUri, values("playlist_name", "B"));

        // For a query, 2 selects the second inserted row in every table.
        assertEquals("9", column(row(MyProvider.favoriteUri, 2), "track_id"));
        assertEquals("B", column(row(MyProvider.playlistUri, 2), "playlist_name"));
        assertEquals("9", column(row(MyProvider.lastViewUri, 2), "track_id"));

        // Only two favorites exist, yet row 9 updates one row, the one with track_id 9 ("null
        // nine"); for last view and playlist, 1 updates the first inserted row ("first null", "C
        // B").
        assertEquals(1, resolver.update(row(MyProvider.favoriteUri, 9), values("track_name", "nine"), null, null));
        assertEquals(1, resolver.update(row(MyProvider.playlistUri, 1), values("playlist_name", "C"), null, null));
        assertEquals(1, resolver.update(row(MyProvider.lastViewUri, 1), values("other", "first"), null, null));
        assertEquals("null nine", column(MyProvider.favoriteUri, "track_name"));
        assertEquals("C B", column(MyProvider.playlistUri, "playlist_name"));
        assertEquals("first null", column(MyProvider.lastViewUri, "other"));

        // The given selection narrows the row uri further: "other" matches nothing, and "nine"
        // deletes the track_id 9 favorite. Last-view row 5 deletes the track_id 5 row, leaving 9,
        // while playlist row 1 deletes the first row, leaving B.
        assertEquals(0, resolver.delete(row(MyProvider.favoriteUri, 9), "track_name = ?", new String[]{"other"}));
        assertEquals(1, resolver.delete(row(MyProvider.favoriteUri, 9), "track_name = ?", new String[]{"nine"}));
        assertEquals(1, resolver.delete(row(MyProvider.lastViewUri, 5), null, null));
        assertEquals(1, resolver.delete(row(MyProvider.playlistUri, 1), null, null));
        assertEquals("5", column(MyProvider.favoriteUri, "track_id"));
        assertEquals("9", column(MyProvider.lastViewUri, "track_id"));
        assertEquals("B", column(MyProvider.playlistUri, "playlist_name"));
    }

    @Test
    public void eachUriHasItsTypeAndAnUnknownOneThrows() {
        String[][] types = {
                {"table_favorite", "vnd.android.cursor.dir/vnd.sampleapp.all_favorite"},
                {"table_favorite/1", "vnd.android.cursor.item/vnd.sampleapp.single_favorite"},
                {"table_playlist", "vnd.android.cursor.dir/vnd.sampleapp.all_playlist"},
                {"table_playlist/1", "vnd.android.cursor.item/vnd.sampleapp.single_playlist"},
                {"table_last_view", "vnd.android.cursor.dir/vnd.sampleapp.all_last_view"},
                {"table_last_view/1", "vnd.android.cursor.item/vnd.sampleapp.single_last_view"}};
        for (String[] type : types) {
            // Table URIs report the cursor.dir type of their table, and numbered ones the
            // cursor.item type.
            assertEquals(type[1], resolver.getType(Uri.withAppendedPath(MyProvider.baseUri, type[0])));
        }

        Uri unknown = Uri.withAppendedPath(MyProvider.baseUri, "table_other");
        // table_other matches none of the URIs, so every operation throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, values("x", "y")));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, values("x", "y"), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
    }

    @Test
    public void aSecondPlaylistOfTheSameNameIsNotInserted() {
        assertNotNull(resolver.insert(MyProvider.playlistUri, values("playlist_name", "Road trip")));
        // The second insert of a name already present returns null instead of a row uri, and only
        // one row is stored.
        assertNull(resolver.insert(MyProvider.playlistUri, values("playlist_name", "Road trip")));
        assertEquals("Road trip", column(MyProvider.playlistUri, "playlist_name"));
    }
}
