/*
 * Performs the rename by passing VideoLibrary.renameFavorite the application context, the
 * listener's track, the menu's playlistName and the new name.
 */
package star.app.saxvideoplayer;

import android.content.Context;

import model.MediaItem;
import star.app.saxvideoplayer.db.VideoLibrary;

class RenameWorker implements Runnable {

    final RenameTask task;

    RenameWorker(RenameTask renameTask) {
        task = renameTask;
    }

    @Override
    public void run() {
        // The application context stays valid after the menu finishes, and RenameClickListener
        // calls finish before this runs.
        final Context context = task.clickListener.activity.getApplicationContext();
        final MediaItem track = task.clickListener.track;
        final String newName = task.newName;
        final MenuActivity activity = task.clickListener.activity;

        VideoLibrary.renameFavorite(context, track, activity.playlistName, newName);

    }
}
