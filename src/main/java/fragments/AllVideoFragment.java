/*
 * Lists video titles from the media store and keeps a parallel list of MediaItem objects, so that
 * one list position indexes both the row and its item. The list is filtered to one folder when the
 * host activity's intent carries a category. onResume rebuilds both lists and a new adapter every
 * time. A tap records the view through VideoLibrary and hands a FileProvider URI to an outside
 * player. A long press sends the item to one of two menu activities, chosen by the type of the
 * host.
 */
package fragments;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.ListFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.MediaItem;
import star.app.saxvideoplayer.MainActivity;
import star.app.saxvideoplayer.MenuActivity;
import star.app.saxvideoplayer.MenuActivitymain;
import star.app.saxvideoplayer.db.VideoLibrary;

/**
 * The videos of the media store by title; when the activity's intent carries "EXTRA_TRACK" (a
 * category, in CategoryActivity), only those of its folder. It lists again on every resume, so a
 * rename or delete made in a menu shows.
 */
public class AllVideoFragment extends ListFragment {

    /**
     * Filled in the same loop as the adapter's titles, so row n is always videos.get(n); it is
     * cleared and refilled on each resume.
     */
    private final List<MediaItem> videos = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The main screen has the bottom menu, a category screen the full one.
                Class<?> menu = getActivity() instanceof MainActivity ? MenuActivitymain.class : MenuActivity.class;
                // position indexes videos directly, which matches the row because both lists are
                // built together in onResume.
                startActivity(new Intent(getActivity(), menu).putExtra("EXTRA_TRACK", videos.get(position)));
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The extra is read from the host activity's intent, not from fragment arguments; when the
        // intent has none, category is null and every video is listed.
        MediaItem category = getActivity().getIntent().getParcelableExtra("EXTRA_TRACK");
        String selection = null;
        String[] selectionArgs = null;
        if (category != null) {
            // The folder name goes in as a bound argument, so names with quotes or spaces match as
            // they are.
            selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            selectionArgs = new String[]{category.getCategory()};
        }
        // Cleared before the query so that repeated resumes do not add duplicate items.
        videos.clear();
        List<String> titles = new ArrayList<>();
        // Columns are read below by index, so this projection's order (id, title, path, duration,
        // folder) must match the order of the MediaItem constructor's arguments; rows come back
        // sorted by title.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DURATION, MediaStore.Video.Media.BUCKET_DISPLAY_NAME},
                selection, selectionArgs, MediaStore.Video.Media.TITLE);
        // ContentResolver.query may return null, and then the list is shown empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Duration is read as a string, so MediaItem keeps it unparsed.
                videos.add(new MediaItem(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)));
                titles.add(cursor.getString(1));
            }
            cursor.close();
        }
        // Rows show only the title; the matching MediaItem is looked up by position.
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }

    /** Records the view, then hands the file to the device's player. */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        MediaItem video = videos.get(position);
        // The view is recorded before the player intent is sent, so it is saved whatever the
        // launch does.
        VideoLibrary.addLastView(getActivity(), video);
        // The file is shared through the app's FileProvider authority; getUriForFile throws
        // IllegalArgumentException for a path outside the provider's configured roots.
        Uri uri = FileProvider.getUriForFile(getActivity(), "star.app.saxvideoplayer.provider", new File(video.getPath()));
        startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
}
