package utils;

import android.content.res.Resources;
import android.os.Build;

/**
 * What the running Android release and device allow.
 */
public class BuildUtils {

    public static boolean isAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static boolean isAtLeastM() {
        return isAtLeast(23);
    }

    public static boolean isOreo() {
        return isAtLeast(26);
    }

    public static boolean isAtLeastOreo() {
        return isAtLeast(26);
    }

    public static boolean isAtLeastQ() {
        return isAtLeast(29);
    }

    public static boolean isAndroidQOrLater() {
        return isAtLeast(29);
    }

    public static boolean isAtLeastS() {
        return isAtLeast(31);
    }

    /** From Android 11 media files are renamed through MediaStore rather than on disk. */
    public static boolean isNewVersion() {
        return isAtLeast(30);
    }

    /** From Android 10 apps may not start screens from the background, so a lock screen is limited. */
    public static boolean hasLockScreenLimit() {
        return isAtLeast(29);
    }

    public static boolean isRestrictedDevice() {
        return hasLockScreenLimit();
    }

    /** From Android 7 the system offers its own media notification styles besides the old custom one. */
    public static boolean hasNotificationStyles() {
        return isAtLeast(24);
    }

    /** The system-styled notification carries no custom buttons (such as unlocking the desktop lyrics). */
    public static boolean isSpecialRom() {
        return hasNotificationStyles();
    }

    /** From Android 13 posting notifications needs a runtime permission. */
    public static boolean needsNotificationPermission() {
        return isAtLeast(33);
    }

    /**
     * From Android 12 touches pass through an overlay window only while its alpha is at most 0.8,
     * so a locked overlay is made translucent there.
     */
    public static boolean isAlphaSupported() {
        return isAtLeast(31);
    }

    /** A tablet has a smallest screen width of 600dp or more. */
    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
