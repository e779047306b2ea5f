/*
 * Lets the drawer report a tapped row index to its host without knowing the host's class.
 */
package star.app.saxvideoplayer;

/**
 * Implemented by the activity that holds a NavigationDrawerFragment, which calls it with the
 * position of the tapped row.
 */
public interface NavigationDrawerCallbacks {

    void onNavigationDrawerItemSelected(int position);
}
