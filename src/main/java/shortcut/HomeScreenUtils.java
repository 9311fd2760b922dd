package shortcut;

import android.content.Context;

import androidx.core.content.pm.ShortcutManagerCompat;

/**
 * Whether the launcher can pin a shortcut to the home screen (ShortcutManagerCompat asks the
 * default launcher); the "add to home screen" menu rows show only where it can.
 */
public final class HomeScreenUtils {

    private HomeScreenUtils() {
    }

    public static boolean isRequestPinShortcutSupported(Context context) {
        return context != null && ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }

    public static boolean isSupported(Context context) {
        return isRequestPinShortcutSupported(context);
    }
}
