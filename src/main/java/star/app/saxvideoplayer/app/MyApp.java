/*
 * Keeps process-wide state for the app: onCreate calls init, which publishes the instance through
 * a static field, creates the CacheManager and copies saved preferences into static AppSettings
 * fields. A concurrent map from media id to media type answers favorite checks in memory, and
 * VideoLibrary updates it after each successful favorites write.
 */
package star.app.saxvideoplayer.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.concurrent.ConcurrentHashMap;

import androidx.multidex.MultiDex;
import model.MediaConstants;
import model.MediaItem;
import star.app.saxvideoplayer.AppSettings;
import utils.AppUtils;
import utils.CacheManager;

public class MyApp extends Application {

    /**
     * Assigned only in init, so getInstance returns null until onCreate has run.
     */
    private static MyApp instance;
    /**
     * Keys are media ids and values their types; putIfAbsent keeps the first type stored for an
     * id, and a null id or type makes the map throw NullPointerException.
     */
    private ConcurrentHashMap<String, String> favorites = new ConcurrentHashMap<>();
    private CacheManager cache;

    public static MyApp getInstance() {
        return instance;
    }

    private void init() {
        instance = this;
        cache = new CacheManager(this);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        AppSettings.mainVideoViewer = sharedPreferences.getBoolean("main_video_viewer", true);
        AppSettings.switchToNextVideo = sharedPreferences.getBoolean("switch_to_next_video", true);
        AppSettings.portraitModeOff = sharedPreferences.getBoolean("portrait_mode_off", false);
        AppSettings.sleepModeOff = sharedPreferences.getBoolean("sleep_mode_off", false);
        AppSettings.preferenceValue = AppUtils.getPreference(this, MediaConstants.PREF_KEY, 0);
        // The setting is stored as a string, so a missing key yields 0, while a non-numeric value
        // throws NumberFormatException during startup.
        AppSettings.children = Integer.parseInt(sharedPreferences.getString("children", "0"));
    }

    public void clear() {
        favorites.clear();
    }

    public void addFavorite(MediaItem mediaItem) {
        favorites.putIfAbsent(mediaItem.getId(), mediaItem.getType());
    }

    public void removeFavorite(String id) {
        // Concatenating with an empty string turns a null id into the key "null" instead of
        // passing null, which the map would reject.
        favorites.remove( "" + id);
    }

    public void addPair(String id, String type) {
        favorites.putIfAbsent(id, type);
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    public CacheManager getCache() {
        return cache;
    }

    public boolean isFavorite(MediaItem mediaItem) {
        return favorites.containsKey(mediaItem.getId());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }
}
