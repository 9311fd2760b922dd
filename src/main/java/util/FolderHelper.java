package util;

import android.content.Context;

/**
 * Checks made before a file or network job starts.
 */
public final class FolderHelper {

    private FolderHelper() {
    }

    /**
     * True when some network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
