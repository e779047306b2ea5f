/*
 * Static helpers over the default shared preferences, intent resolution and human-readable sizes
 * and durations.
 */
package utils;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Helpers over the app's preferences, intents and labels.
 */
public class AppUtils {

    public static void saveInt(Context context, String key, int value) {
        // apply writes to disk in the background, and the new value can be read from memory at
        // once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getPreference(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void clear(Context context) {
        // Removes every key in the default preferences, not only those written through this class.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();
    }

    /** True when some activity on the device resolves the intent. */
    public static boolean canHandleIntent(Context context, Intent intent) {
        // Flag 0 asks the package manager for every matching activity.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static String getLabel(Context context, int resId) {
        return context.getString(resId);
    }

    /** 1536 bytes give "1.5 KB"; sizes below 1 KB are shown in bytes. */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        // unit counts whole powers of 1024: for 1536 the log ratio is about 1.06, giving 1 (K);
        // for 1048576 it is 2 (M).
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        // Index 0, the space, is not reached, because any input of 1024 or more gives a unit of at
        // least 1; Locale.US keeps the decimal point a dot.
        return String.format(Locale.US, "%.1f %s", bytes / Math.pow(1024, unit), " KMGTPE".charAt(unit) + "B");
    }

    /** 90 seconds give "01:30", 3725 give "1:02:05". */
    public static String formatDuration(int seconds) {
        if (seconds >= 3600) {
            // For 3725: 3725/3600 = 1 hour, 3725/60 = 62 and 62 % 60 = 2 minutes, 3725 % 60 = 5
            // seconds.
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        // Under an hour the minutes are padded to two digits, so 90 gives 01:30.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
