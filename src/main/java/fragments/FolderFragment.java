/*
 * Queries the media store for every video's folder name, sorted by name, and shows each name once.
 * A tap builds a category MediaItem of type "media" for the folder and opens CategoryActivity with
 * it; PlayerFragmentFactory maps that type to AllVideoFragment.
 */
package fragments;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.List;

import model.MediaItem;
import star.app.saxvideoplayer.CategoryActivity;

/**
 * The folders that hold videos, once each by name; a tap opens the folder's videos in
 * CategoryActivity.
 */
public class FolderFragment extends ListFragment {

    /**
     * Rebuilt on each resume; positions match the adapter's rows.
     */
    private final List<String> folders = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        folders.clear();
        // The query returns one row per video, so a folder holding three videos comes back three
        // times.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.BUCKET_DISPLAY_NAME}, null, null,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // contains keeps only the first copy of each name; the scan covers the whole list
                // even though the sort already puts equal names next to each other.
                if (!folders.contains(cursor.getString(0))) {
                    folders.add(cursor.getString(0));
                }
            }
            cursor.close();
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, folders));
    }

    /** The folder goes as an item of type "media", named after the folder, as the menus do. */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        MediaItem mediaItem = new MediaItem();
        mediaItem.setName(folders.get(position));
        // The category is the value that AllVideoFragment matches against BUCKET_DISPLAY_NAME; the
        // name becomes the shown title.
        mediaItem.setCategory(folders.get(position));
        mediaItem.setType("media");
        startActivity(new Intent(getActivity(), CategoryActivity.class).putExtra("EXTRA_TRACK", mediaItem));
    }
}
