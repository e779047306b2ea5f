/*
 * The constructor ignores its Context argument and stores no state.
 */
package utils;

import android.content.Context;

/**
 * The app's cache, created once by MyApp and handed out by MyApp.getCache(). It holds nothing
 * yet.
 */
public class CacheManager {

    public CacheManager(Context context) {
    }
}
