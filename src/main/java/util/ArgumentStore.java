package util;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects that cannot go into a Bundle (listeners, lists, bindings) to a dialog or screen
 * being created, in memory under a key.
 */
public class ArgumentStore {

    private static final Map<String, Object> VALUES = new HashMap<>();

    public static synchronized void put(String key, Object value) {
        VALUES.put(key, value);
    }

    /** The value under the key, or null; with remove the key is dropped as well. */
    public static synchronized Object get(String key, boolean remove) {
        return remove ? VALUES.remove(key) : VALUES.get(key);
    }

    public static Object take(String key, boolean remove) {
        return get(key, remove);
    }

    public static synchronized void remove(String key) {
        VALUES.remove(key);
    }
}
