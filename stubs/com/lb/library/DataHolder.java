// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library;

/**
 * Hands an object to the next screen; it reads from the same store as {@link StateCache}.
 */
public class DataHolder {

    public static Object get(String key, boolean remove) {
        return StateCache.get(key, remove);
    }
}
