/*
 * Keeps process-wide settings in static fields, so any screen can read them without a Context; the
 * values last only as long as the process.
 */
package star.app.saxvideoplayer;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens, holding the settings that MyApp loads at startup and
 * SettingsActivity changes while the app runs.
 */
public class AppSettings extends AppCompatActivity {

    /**
     * Static fields are not saved by themselves; the settings tests expect MyApp.onCreate to load
     * them again from preferences.
     */
    public static boolean mainVideoViewer;
    public static boolean switchToNextVideo;
    public static boolean portraitModeOff;
    public static boolean sleepModeOff;
    public static int preferenceValue;
    public static int children;
}
