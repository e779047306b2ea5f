/*
 * Robolectric tests for SettingsActivity's preference screen: its two checkboxes, the share and
 * rate rows, and the up arrow. Rows are clicked by position in the PreferenceFragment's list, so
 * the tests depend on the order checkbox, checkbox, share, rate. Reordering the preferences
 * changes what each click hits.
 */
package star.app.saxvideoplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import star.app.saxvideoplayer.app.MyApp;
import star.app.saxvideoplayer.app.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The store page that both share and rate are expected to send.
     */
    private static final String LINK = "https://market.android.com/details?id=star.app.saxvideoplayer";

    private static SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static PreferenceFragment settings(SettingsActivity activity) {
        // The preference fragment fills the activity's content view, so it is found by
        // android.R.id.content.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static boolean checked(SettingsActivity activity, String key) {
        return ((CheckBoxPreference) settings(activity).findPreference(key)).isChecked();
    }

    private static ListView rows(SettingsActivity activity) {
        return settings(activity).getView().findViewById(android.R.id.list);
    }

    @Test
    public void checkboxesStartCheckedAndAChangeHoldsNowAndAfterARestart() {
        SettingsActivity activity = open();
        // Both checkboxes start checked on a fresh install.
        assertTrue(checked(activity, "switch_to_next_video") && checked(activity, "main_video_viewer"));

        ListView rows = rows(activity);
        // Clicking rows 0 and 1 toggles both checkboxes, and the new values reach AppSettings at
        // once.
        rows.performItemClick(null, 0, 0);
        rows.performItemClick(null, 1, 0);
        assertFalse(AppSettings.switchToNextVideo || AppSettings.mainVideoViewer);

        // The statics are set back to true, so that the next step must read them from storage.
        AppSettings.switchToNextVideo = AppSettings.mainVideoViewer = true;
        // MyApp.onCreate loads the statics again from the saved preferences, as a new process
        // would.
        MyApp.getInstance().onCreate();
        assertFalse(AppSettings.switchToNextVideo || AppSettings.mainVideoViewer);
        activity = open();
        // A new activity shows the saved, unchecked state.
        assertFalse(checked(activity, "switch_to_next_video") || checked(activity, "main_video_viewer"));
    }

    @Test
    public void shareAndRateSendTheStoreLink() {
        SettingsActivity activity = open();
        ListView rows = rows(activity);

        rows.performItemClick(null, 2, 0);
        // Share goes through a chooser, so the ACTION_SEND intent is the chooser's EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(LINK, share.getStringExtra(Intent.EXTRA_TEXT));

        rows.performItemClick(null, 3, 0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the store page directly, without a chooser.
        assertEquals(LINK, rate.getDataString());
    }

    @Test
    public void upArrowClosesTheScreen() {
        SettingsActivity activity = open();
        // The up arrow is shown on the platform action bar.
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Selecting android.R.id.home finishes the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
