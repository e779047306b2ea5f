/*
 * Builds the drawer's list in code and forwards row taps to the host through
 * NavigationDrawerCallbacks. setUp must run after the host's layout exists and before any tap,
 * isDrawerOpen or closeDrawer call. Those methods use the drawer, container view and callback
 * fields that only setUp fills.
 */
package star.app.saxvideoplayer;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import star.app.saxvideoplayer.app.SettingsActivity;

/**
 * The drawer of MainActivity: "All Video" (0), "Folder" (1) and "Settings" (2). A tap calls the
 * activity back with the position and closes the drawer; nothing is selected while the layout is
 * inflated, since the activity shows the first list itself.
 */
public class NavigationDrawerFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Set in setUp from the host activity; null until then.
     */
    private NavigationDrawerCallbacks callbacks;
    private DrawerLayout drawerLayout;
    private View fragmentContainerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is built in code, not inflated, with a white background so that it covers the
        // content when the drawer slides in.
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                new String[]{"All Video", "Folder", "Settings"}));
        listView.setOnItemClickListener(this);
        return listView;
    }

    /**
     * fragmentId is the id of this fragment's view in the drawer; the toolbar's navigation icon
     * opens it.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // Looked up in the activity rather than in this fragment's view, because the DrawerLayout
        // opens and closes that container view.
        this.fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        // The cast throws ClassCastException if the host activity does not implement
        // NavigationDrawerCallbacks.
        this.callbacks = (NavigationDrawerCallbacks) getActivity();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the drawer layout saved above; the fragment's own fields give the view to
                // open.
                NavigationDrawerFragment.this.drawerLayout.openDrawer(fragmentContainerView);
            }
        });
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(fragmentContainerView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every row, Settings included, goes to the host first.
        callbacks.onNavigationDrawerItemSelected(position);
        // Settings opens as its own activity from here, on top of the host.
        if (position == 2) {
            startActivity(new Intent(getActivity(), SettingsActivity.class));
        }
        // The drawer closes after every tap, so it is already shut when the user comes back from
        // Settings.
        closeDrawer();
    }
}
