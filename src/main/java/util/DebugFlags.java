package util;

import android.util.Log;

/**
 * Debug switches, all off in a release build, and log helpers. AppInitializer forces debug off at
 * startup.
 */
public class DebugFlags {

    public static final boolean DEBUG = false;
    public static boolean debug = false;
    public static boolean enabled = false;
    public static boolean debugEnabled = false;
    public static boolean logEnabled = false;
    public static boolean requestDebug = false;
    /** Selects the test server instead of the real one. */
    public static boolean testServer = false;

    /** A debug line, written only while debugging. */
    public static void log(String tag, String message) {
        if (debug || enabled) {
            Log.d(tag, message);
        }
    }

    public static void log(String tag, Throwable throwable) {
        if (debug || enabled) {
            Log.d(tag, String.valueOf(throwable), throwable);
        }
    }

    public static void logError(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void logException(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
