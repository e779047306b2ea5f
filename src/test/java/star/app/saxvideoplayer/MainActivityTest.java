/*
 * Robolectric tests that start MainActivity over videos seeded through Videos, then check what
 * each screen lists and which activities or services it launches. The static helpers start
 * activities, tap or long-press list rows and step the drawer's animation. They idle the main
 * looper wherever queued work must run before the assertions. Each test seeds videos and calls
 * Videos.register before starting any activity, since the fragments query the media store in
 * onResume.
 */
package star.app.saxvideoplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import model.MediaConstants;
import model.MediaItem;
import star.app.saxvideoplayer.app.MyApp;
import star.app.saxvideoplayer.app.SettingsActivity;
import star.app.saxvideoplayer.db.MyProvider;
import star.app.saxvideoplayer.service.SetupService;
import utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads adapter items: title strings for the video lists, folder names for the folder list.
     */
    static List<Object> rows(ListView list) {
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(list.getItemAtPosition(i));
        }
        return rows;
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted work, such as fragment transactions, so that the list is filled before any
        // assertion.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    static void tap(ListView list, int position) {
        list.performItemClick(null, position, 0);
        // A click may replace a fragment or start an activity through posted work.
        shadowOf(getMainLooper()).idle();
    }

    static void longPress(ListView list, int position) {
        // Calls the listener directly with a null view; the long-click listener shown never reads
        // the view, and the started intent is recorded at once.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
    }

    @Test
    public void startShowsEveryVideoUnderAllVideo() throws Exception {
        // The first argument is the folder, as the Folder list later shows; the title is the file
        // name without its extension.
        Videos.add("a", "one.mp4");
        Videos.add("b", "two.mp4");
        Videos.register();

        MainActivity activity = start();

        assertNotNull(MyApp.getInstance());
        assertEquals("All Video", ((Toolbar) activity.findViewById(R.id.toolbar_actionbar)).getTitle());
        // Rows are titles, sorted by title.
        assertEquals(Arrays.asList("one", "two"), rows(activity.findViewById(android.R.id.list)));
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped here. */
    static void settle(DrawerLayout drawer) {
        // Moves the clock past the slide animation, and computeScroll then applies the drawer's
        // final position.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void navigationIconOpensTheDrawerAndBackClosesItBeforeLeaving() {
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar_actionbar);
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        ArrayList<View> icon = new ArrayList<>();
        // The navigation button is found by its content description, "Menu".
        toolbar.findViewsWithText(icon, "Menu", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);

        icon.get(0).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // The first back press only closes the open drawer.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // With the drawer shut, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerRowsSwitchTheListAndOpenSettings() throws Exception {
        Videos.add("a", "one.mp4");
        Videos.register();
        MainActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar_actionbar);
        ListView drawer = activity.findViewById(R.id.fragment_drawer);

        tap(drawer, 1);
        assertEquals("Folder", toolbar.getTitle());
        // The chosen position is saved under KEY_NAV_POSITION; -1 would mean nothing was saved.
        assertEquals(1, AppUtils.getPreference(activity, MediaConstants.KEY_NAV_POSITION, -1));
        // One video gives one folder row.
        assertEquals(Collections.singletonList("a"), rows(activity.findViewById(android.R.id.list)));

        // Settings starts SettingsActivity and leaves the title and list as they were.
        tap(drawer, 2);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Folder", toolbar.getTitle());
        assertEquals(Collections.singletonList("a"), rows(activity.findViewById(android.R.id.list)));

        // All Video brings back the title list.
        tap(drawer, 0);
        assertEquals("All Video", toolbar.getTitle());
        assertEquals(Collections.singletonList("one"), rows(activity.findViewById(android.R.id.list)));
    }

    @Test
    public void tapPlaysTheVideoAndRecordsItLongPressOpensTheMenu() throws Exception {
        Videos.add("a", "one.mp4");
        Videos.register();
        MainActivity activity = start();
        ListView list = activity.findViewById(android.R.id.list);

        tap(list, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // The first seeded video is expected to have _id 1, which addLastView stores as track_id.
        Cursor lastView = activity.getContentResolver().query(MyProvider.lastViewUri, new String[]{"track_id"}, null, null, null);
        assertTrue(lastView.moveToFirst());
        assertEquals("1", lastView.getString(0));

        // Inside MainActivity the long press opens MenuActivitymain, carrying the tapped item.
        longPress(list, 0);
        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivitymain.class.getName(), menu.getComponent().getClassName());
        assertEquals("one", ((MediaItem) menu.getParcelableExtra("EXTRA_TRACK")).getTitle());
    }

    @Test
    public void emptyMediaStoreGivesAnEmptyList() throws Exception {
        // No videos are added before registering.
        Videos.register();
        MainActivity activity = start();

        // An empty media store gives an adapter with no rows.
        assertEquals(0, ((ListView) activity.findViewById(android.R.id.list)).getCount());
    }

    @Test
    public void folderOpensItsOwnVideosWhereLongPressOpensTheFullMenu() throws Exception {
        Videos.add("a", "one.mp4");
        Videos.add("b", "two.mp4");
        Videos.register();
        MainActivity main = start();
        // Switch to the Folder list.
        tap((ListView) main.findViewById(R.id.fragment_drawer), 1);
        ListView folders = main.findViewById(android.R.id.list);
        assertEquals(Arrays.asList("a", "b"), rows(folders));

        // Tapping folder b records the intent for CategoryActivity, which is then built from that
        // same intent.
        tap(folders, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, open).setup().get();
        shadowOf(getMainLooper()).idle();
        // The category screen's title shows the folder name carried by the item.
        assertEquals("b", ((TextView) category.findViewById(R.id.title)).getText().toString());
        ListView list = category.findViewById(android.R.id.list);
        // Only two.mp4 lies in folder b, so the BUCKET_DISPLAY_NAME filter leaves one row.
        assertEquals(Collections.singletonList("two"), rows(list));

        longPress(list, 0);
        // Outside MainActivity the long press opens the full MenuActivity.
        assertEquals(MenuActivity.class.getName(), shadowOf(category).getNextStartedActivity().getComponent().getClassName());

        // The title image finishes the category screen.
        category.findViewById(R.id.titleImage).performClick();
        assertTrue(category.isFinishing());
    }

    @Test
    public void setupServiceLoadsTheSavedFavorites() {
        ContentValues favorite = new ContentValues();
        favorite.put("track_id", "7");
        favorite.put("type", "video");
        // The row is inserted before the activity starts, as if it had been saved in an earlier
        // run.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MyProvider.favoriteUri, favorite);

        MainActivity activity = start();
        // Robolectric only records the started service's intent, so the service is built and run
        // by hand.
        Intent setup = shadowOf(activity).getNextStartedService();
        assertEquals(SetupService.class.getName(), setup.getComponent().getClassName());
        SetupService service = Robolectric.buildService(SetupService.class, setup).create().startCommand(0, 1).get();

        // Only the item with track id 7 is expected to be a favorite.
        assertTrue(MyApp.getInstance().isFavorite(new MediaItem("7", "one", "/one.mp4", null, "a")));
        assertFalse(MyApp.getInstance().isFavorite(new MediaItem("8", "two", "/two.mp4", null, "a")));
        // The service stops itself after loading.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
