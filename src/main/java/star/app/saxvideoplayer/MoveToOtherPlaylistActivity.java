/*
 * Shows the playlist names from MyProvider's playlist table. Picking one updates or adds a
 * favorite row for the track, then returns RESULT_OK. Making a playlist is a round trip:
 * MakePlaylistActivity returns a title, this activity stores it through VideoLibrary, and then it
 * queries again so the new name shows.
 */
package star.app.saxvideoplayer;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import model.MediaItem;
import star.app.saxvideoplayer.db.MyProvider;
import star.app.saxvideoplayer.db.VideoLibrary;

/**
 * Puts the track given as "EXTRA_TRACK" in a playlist, then finishes with RESULT_OK. The
 * new-playlist button asks MakePlaylistActivity for a name and lists the playlists again.
 */
public class MoveToOtherPlaylistActivity extends ListActivity {

    /**
     * Positions match the adapter's rows, since the adapter is built from this list.
     */
    private final List<String> playlists = new ArrayList<>();
    private MediaItem track;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_playlist);
        track = getIntent().getParcelableExtra("EXTRA_TRACK");
        findViewById(R.id.newPlaylist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the one that onActivityResult checks.
                startActivityForResult(new Intent(MoveToOtherPlaylistActivity.this, MakePlaylistActivity.class), 1);
            }
        });
        showPlaylists();
    }

    private void showPlaylists() {
        playlists.clear();
        // No sort order is given, so rows come in the provider's default order.
        Cursor cursor = getContentResolver().query(MyProvider.playlistUri, new String[]{"playlist_name"}, null, null, null);
        while (cursor.moveToNext()) {
            playlists.add(cursor.getString(0));
        }
        cursor.close();
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, playlists));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled dialog gives another result code and changes nothing; data is read only on
        // RESULT_OK.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            VideoLibrary.createPlaylist(this, data.getStringExtra("EXTRA_ALBUM_TITLE"));
            showPlaylists();
        }
    }

    /** A track already in a playlist is moved; one in none gets its favorite row. */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        String name = playlists.get(position);
        // A new favorite row is added only when updateFavoritePlaylist reports false, so the same
        // track is not inserted a second time when an update already applied.
        if (!VideoLibrary.updateFavoritePlaylist(this, track, name)) {
            VideoLibrary.addFavorite(this, track, name);
        }
        // The caller learns only that a playlist was picked, not which one.
        setResult(RESULT_OK);
        finish();
    }
}
