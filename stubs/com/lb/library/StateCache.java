// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds objects in memory under a key, for example across an activity's recreation.
 */
public class StateCache {

    private static final Map<String, Object> VALUES = new HashMap<>();

    public static synchronized void put(String key, Object value) {
        VALUES.put(key, value);
    }

    /** The value under the key, or null; with remove the key is dropped as well. */
    public static synchronized Object get(String key, boolean remove) {
        return remove ? VALUES.remove(key) : VALUES.get(key);
    }
}
