package util;

/**
 * Debug switch and error log of the online lyric and desk lyric code.
 */
public final class ActivityHelper {

    /** Logs requests and results while on; off in a release build. */
    public static boolean debug = false;

    private ActivityHelper() {
    }

    public static void logError(String tag, Throwable throwable) {
        DebugFlags.logError(tag, throwable);
    }
}
