/*
 * String keys used with the default shared preferences.
 */
package model;

/**
 * Preference keys shared by the screens.
 */
public class MediaConstants {

    /** The drawer position last chosen in MainActivity. */
    public static final String KEY_NAV_POSITION = "key_nav_position";
    public static final String PREF_KEY = "pref_key";
}
