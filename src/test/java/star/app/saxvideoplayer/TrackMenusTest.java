/*
 * Robolectric tests of the two long-press menus of a video: MenuActivitymain, opened from the main
 * list, and MenuActivity, opened from a folder's list, along with the playlist screens
 * MenuActivity starts. Each test calls menu(), which writes a/one.mp4 into external storage,
 * registers the media store provider, long-presses the first row and builds the menu from the
 * intent that press started. Many actions finish the menu, so later steps build a new one from
 * that same intent. Dialog buttons are pressed through click(), which idles the main looper so
 * posted work has run before the asserts. KnownVideo replaces the metadata retriever in the tests
 * that read the video's details.
 */
package star.app.saxvideoplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static star.app.saxvideoplayer.MainActivityTest.longPress;
import static star.app.saxvideoplayer.MainActivityTest.rows;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import model.MediaItem;
import star.app.saxvideoplayer.app.MyApp;
import star.app.saxvideoplayer.db.MyProvider;
import star.app.saxvideoplayer.db.VideoLibrary;

@RunWith(RobolectricTestRunner.class)
public class TrackMenusTest {

    /** The retriever of a device that knows the video: 640x360, 90.5 s. */
    @Implements(MediaMetadataRetriever.class)
    public static class KnownVideo extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected String extractMetadata(int key) {
            // Any key other than duration and width, height included, answers "360"; the info
            // tests expect the 90500 ms duration to read as "Duration: 01:30".
            return key == MediaMetadataRetriever.METADATA_KEY_DURATION ? "90500"
                    : key == MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH ? "640" : "360";
        }
    }

    /**
     * The file menu() creates; tests compare its path in dialog text and shares, and check that it
     * is deleted.
     */
    private File video;
    /**
     * Set only when menu() builds a folder screen, which is for every type but MenuActivitymain;
     * the rename test reads this folder's list, so it must use MenuActivity.
     */
    private ActivityController<CategoryActivity> folder;

    /** The menu that a long press on one.mp4 (folder a) opens, from All Video or from folder a. */
    private <T extends Activity> T menu(Class<T> type) throws Exception {
        video = Videos.add("a", "one.mp4");
        Videos.register();
        Activity list;
        // The other branch opens folder a as a MediaItem of type media, the same shape the main
        // menu's category row sends (see the second test).
        if (type == MenuActivitymain.class) {
            list = MainActivityTest.start();
        } else {
            MediaItem category = new MediaItem();
            category.setName("a");
            category.setCategory("a");
            category.setType("media");
            folder = Robolectric.buildActivity(CategoryActivity.class,
                    new Intent().putExtra("EXTRA_TRACK", category)).setup();
            list = folder.get();
            // Lets queued main-looper tasks run before the long press looks for row 0.
            shadowOf(getMainLooper()).idle();
        }
        // Row 0 is one.mp4, the only video in storage.
        longPress(list.findViewById(android.R.id.list), 0);
        // The requested type is built around whatever intent the long press started, so it
        // receives that intent's EXTRA_TRACK; the returned menu's getIntent() is what later steps
        // reuse.
        return Robolectric.buildActivity(type, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /**
     * The track the menu was opened for, as the list put it in the menu's intent.
     */
    private static MediaItem track(Activity menu) {
        return menu.getIntent().getParcelableExtra("EXTRA_TRACK");
    }

    /**
     * Counts every row the uri returns; for the media store uri, the query first rescans storage
     * (MediaStoreProvider.query), so a row whose file still exists would come back.
     */
    private static int count(Uri uri) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private static void acceptVideoShares() {
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "player";
        player.activityInfo.name = "player.Share";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"), player);
    }

    /**
     * Share buttons are expected to start a chooser; the stream is read from the intent wrapped in
     * its EXTRA_INTENT.
     */
    private static Uri sharedStream(Activity menu) {
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /**
     * Presses a button of the newest dialog, then idles the looper so work the button posts has
     * run before the asserts.
     */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void mainMenuSharesAContentUriOrToastsWhenNoAppTakesIt() throws Exception {
        MenuActivitymain menu = menu(MenuActivitymain.class);
        menu.findViewById(R.id.menuShareLink).performClick();
        // No app handles video shares yet, so the menu toasts and still finishes.
        assertEquals(menu.getString(R.string.cannot_share), ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isFinishing());

        acceptVideoShares();
        // The first menu is finishing, so a new one is built from the same intent.
        menu = Robolectric.buildActivity(MenuActivitymain.class, menu.getIntent()).setup().get();
        menu.findViewById(R.id.menuShareLink).performClick();
        Uri stream = sharedStream(menu);
        // A content uri from the app's file provider, whose path ends in this test's folder and
        // file name.
        assertEquals("star.app.saxvideoplayer.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/a/one.mp4"));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void mainMenuCategoryRowOpensTheFolderAndHidesWithoutOne() throws Exception {
        MenuActivitymain menu = menu(MenuActivitymain.class);
        TextView category = menu.findViewById(R.id.menuCategory);
        assertEquals("a", category.getText().toString());
        category.performClick();
        // The category row opens the folder as a MediaItem with category a and type media.
        MediaItem opened = shadowOf(menu).getNextStartedActivity().getParcelableExtra("EXTRA_TRACK");
        assertEquals("a", opened.getCategory());
        assertEquals("media", opened.getType());

        // A track with only a name has no category, so the row is hidden.
        MediaItem loose = new MediaItem();
        loose.setName("loose");
        menu = Robolectric.buildActivity(MenuActivitymain.class, new Intent().putExtra("EXTRA_TRACK", loose)).setup().get();
        assertEquals(View.GONE, menu.findViewById(R.id.menuCategory).getVisibility());
    }

    @Test
    public void mainMenuDeleteRemovesFileRowAndFavoritesButNotAGoneFile() throws Exception {
        MenuActivitymain menu = menu(MenuActivitymain.class);
        // Making the track a favorite first lets the test check that deleting also drops its
        // favorites row.
        VideoLibrary.addFavorite(menu, track(menu), "p");
        menu.findViewById(R.id.menuDelete).performClick();
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The prompt names the title without its extension, then the full path on the next line.
        assertTrue(message.contains("one ?\n" + video.getPath()));
        click(AlertDialog.BUTTON_POSITIVE);
        assertFalse(video.exists());
        // The media store rescans storage on each query, so 0 rows here also shows that the file
        // itself is gone.
        assertEquals(0, count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        assertEquals(0, count(MyProvider.favoriteUri));
        assertFalse(MyApp.getInstance().isFavorite(track(menu)));
        assertTrue(menu.isFinishing());

        // The same intent again, now for a file that no longer exists: the delete fails with a
        // toast and the menu stays open.
        menu = Robolectric.buildActivity(MenuActivitymain.class, menu.getIntent()).setup().get();
        menu.findViewById(R.id.menuDelete).performClick();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(menu.getString(R.string.cannot_delete_file), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());
    }

    @Test
    @Config(shadows = KnownVideo.class)
    public void mainMenuInfoListsTheVideoDetails() throws Exception {
        MenuActivitymain menu = menu(MenuActivitymain.class);
        menu.findViewById(R.id.menuInfo).performClick();
        String info = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Videos.add writes 4 bytes, which this menu shows as 0.0 MB; for Execute and Modified,
        // only the labels are checked.
        for (String line : new String[]{"Width: 640", "Height: 360", "Duration: 01:30", "Size: 0.0 MB", "Read: Yes",
                "Write: Yes", "Execute: ", "Modified: ", "Path: " + video.getAbsolutePath()}) {
            assertTrue(info, info.contains(line));
        }
    }

    @Test
    public void fullMenuShowsWhetherTheTrackIsAFavorite() throws Exception {
        MenuActivity menu = menu(MenuActivity.class);
        ImageView icon = menu.findViewById(R.id.favoriteButton);
        // Not a favorite yet, so the plain icon.
        assertEquals(R.drawable.menu_favorite, shadowOf(icon.getDrawable()).getCreatedFromResId());

        VideoLibrary.addFavorite(menu, track(menu), "p");
        // The icon is checked on a newly built menu, set up after the favorite was added.
        menu = Robolectric.buildActivity(MenuActivity.class, menu.getIntent()).setup().get();
        icon = menu.findViewById(R.id.favoriteButton);
        assertEquals(R.drawable.menu_favorite_hover, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void fullMenuRenamesTheFavoriteAndTheVideoButNotToBlank() throws Exception {
        MenuActivity menu = menu(MenuActivity.class);
        VideoLibrary.addFavorite(menu, track(menu), "p");
        View rename = menu.findViewById(R.id.linrename);

        rename.performClick();
        EditText name = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.titleEdit);
        // The field starts with the title, one.mp4 without its extension.
        assertEquals("one", name.getText().toString());
        // Whitespace only counts as blank: a toast, and the menu stays open.
        name.setText("  ");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(menu.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());

        rename.performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.titleEdit)).setText("Holiday");
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
        // Polls up to 100 times 50 ms, about 5 s, for the folder list to show the new name; each
        // pass pauses and resumes the folder activity and idles the looper before the list is read
        // again.
        for (int i = 0; i < 100 && !rows(folder.get().findViewById(android.R.id.list)).contains("Holiday"); i++) {
            Thread.sleep(50);
            folder.pause().resume();
            shadowOf(getMainLooper()).idle();
        }
        // The folder now lists only the renamed video.
        assertEquals("[Holiday]", rows(folder.get().findViewById(android.R.id.list)).toString());
        // The favorite row carries the new name too.
        Cursor favorite = menu.getContentResolver().query(MyProvider.favoriteUri, new String[]{"track_name"}, null, null, null);
        assertTrue(favorite.moveToFirst());
        assertEquals("Holiday", favorite.getString(0));
    }

    @Test
    @Config(shadows = KnownVideo.class)
    public void fullMenuRowsShareAFileUriOpenTheFolderShowInfoAndDelete() throws Exception {
        MenuActivity menu = menu(MenuActivity.class);
        acceptVideoShares();
        menu.findViewById(R.id.linshare).performClick();
        // Unlike the main menu's content uri, this menu shares a file uri built from the path.
        assertEquals("file:///" + video.getPath(), sharedStream(menu).toString());

        menu = Robolectric.buildActivity(MenuActivity.class, menu.getIntent()).setup().get();
        menu.findViewById(R.id.lingall).performClick();
        // The open-folder row passes a MediaItem named after the folder, a.
        assertEquals("a", ((MediaItem) shadowOf(menu).getNextStartedActivity().getParcelableExtra("EXTRA_TRACK")).getName());

        menu = Robolectric.buildActivity(MenuActivity.class, menu.getIntent()).setup().get();
        menu.findViewById(R.id.lininfo).performClick();
        String info = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // This menu gives the 4-byte file's size in bytes, while MenuActivitymain shows 0.0 MB.
        assertTrue(info, info.contains("Duration: 01:30") && info.contains("Size: 4 B"));
        // Dismissing the info dialog with its negative button closes the menu.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(menu.isFinishing());

        menu = Robolectric.buildActivity(MenuActivity.class, menu.getIntent()).setup().get();
        menu.findViewById(R.id.lindelete).performClick();
        click(AlertDialog.BUTTON_POSITIVE);
        assertFalse(video.exists());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void newPlaylistIsListedOnceAndNeverEmptyOrCancelled() throws Exception {
        MenuActivity menu = menu(MenuActivity.class);
        // The transfer row starts MoveToOtherPlaylistActivity for a result; its newPlaylist button
        // in turn starts MakePlaylistActivity for a result.
        menu.findViewById(R.id.lintransfer).performClick();
        MoveToOtherPlaylistActivity move = Robolectric.buildActivity(MoveToOtherPlaylistActivity.class,
                shadowOf(menu).getNextStartedActivityForResult().intent).setup().get();
        move.findViewById(R.id.newPlaylist).performClick();
        Intent ask = shadowOf(move).getNextStartedActivityForResult().intent;

        MakePlaylistActivity make = Robolectric.buildActivity(MakePlaylistActivity.class, ask).setup().get();
        // Create with an empty name only toasts.
        make.findViewById(R.id.create).performClick();
        assertEquals(make.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(make.isFinishing());
        ((EditText) make.findViewById(R.id.playlist)).setText("Road trip");
        make.findViewById(R.id.create).performClick();
        // The same result is delivered twice and still leaves a single Road trip row.
        for (int i = 0; i < 2; i++) {
            shadowOf(move).receiveResult(ask, shadowOf(make).getResultCode(), shadowOf(make).getResultIntent());
        }
        assertEquals("[Road trip]", rows(move.getListView()).toString());

        // A second MakePlaylistActivity that is cancelled adds no playlist, so the table keeps 1
        // row.
        make = Robolectric.buildActivity(MakePlaylistActivity.class, ask).setup().get();
        make.findViewById(R.id.cancel).performClick();
        shadowOf(move).receiveResult(ask, shadowOf(make).getResultCode(), shadowOf(make).getResultIntent());
        assertEquals(1, count(MyProvider.playlistUri));
    }

    @Test
    public void movingPutsTheTrackInOnePlaylistRowAndClosesTheMenu() throws Exception {
        MenuActivity menu = menu(MenuActivity.class);
        // The loop clicks row 0, then row 1, each time from a new menu; at the end one favorites
        // row remains and names Work, so the second move replaced the first.
        VideoLibrary.createPlaylist(menu, "Road trip");
        VideoLibrary.createPlaylist(menu, "Work");
        for (int pick = 0; pick < 2; pick++) {
            menu = Robolectric.buildActivity(MenuActivity.class, menu.getIntent()).setup().get();
            menu.findViewById(R.id.lintransfer).performClick();
            Intent request = shadowOf(menu).getNextStartedActivityForResult().intent;
            MoveToOtherPlaylistActivity move = Robolectric.buildActivity(MoveToOtherPlaylistActivity.class, request).setup().get();
            move.getListView().performItemClick(null, pick, 0);
            assertEquals(Activity.RESULT_OK, shadowOf(move).getResultCode());
            assertTrue(move.isFinishing());

            // Cleared so that get(0) below is the broadcast this result sends.
            shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
            // The menu answers RESULT_OK by broadcasting ACTION_UPDATE_MAIN_FAVORITE and
            // finishing.
            shadowOf(menu).receiveResult(request, Activity.RESULT_OK, null);
            assertEquals("ACTION_UPDATE_MAIN_FAVORITE", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
            assertTrue(menu.isFinishing());
        }
        assertTrue(MyApp.getInstance().isFavorite(track(menu)));
        Cursor favorites = menu.getContentResolver().query(MyProvider.favoriteUri, new String[]{"playlist_name"}, null, null, null);
        assertEquals(1, favorites.getCount());
        assertTrue(favorites.moveToFirst());
        assertEquals("Work", favorites.getString(0));
    }
}
