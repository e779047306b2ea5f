/*
 * Maps an item's type string to a new fragment, making a fresh instance on every call.
 */
package fragments;

import androidx.fragment.app.Fragment;

/**
 * The fragment that CategoryActivity shows for an item's type.
 */
public class PlayerFragmentFactory {

    /** "media" gives the list of the item's folder; any other type gives null. */
    public static Fragment create(String type) {
        if ("media".equals(type)) {
            return new AllVideoFragment();
        }
        // A "video" item, as made by MediaItem's five-argument constructor, gets null here.
        return null;
    }
}
