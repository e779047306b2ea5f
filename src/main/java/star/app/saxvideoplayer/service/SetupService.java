/*
 * Does its whole job in onStartCommand on the main thread. It empties MyApp's in-memory favorites,
 * copies each (track_id, type) row of the favorites table into them, and then stops.
 */
package star.app.saxvideoplayer.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import star.app.saxvideoplayer.app.MyApp;
import star.app.saxvideoplayer.db.MyProvider;

/**
 * Started by MainActivity: loads the favorites table into MyApp, so that favorites saved before
 * a restart show again, then stops itself.
 */
public class SetupService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyApp app = MyApp.getInstance();
        // Clearing first keeps a second start from adding the same rows again.
        app.clear();
        Cursor cursor = getContentResolver().query(MyProvider.favoriteUri, new String[]{"track_id", "type"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                app.addPair(cursor.getString(0), cursor.getString(1));
            }
            cursor.close();
        }
        stopSelf();
        // If the process dies, the service is not restarted for this job.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
