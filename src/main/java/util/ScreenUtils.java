/*
 * Reads screen size, orientation and device class from the context's configuration and display
 * metrics, or from the window manager's display for real and activity sizes. The long and short
 * side, default image size and tablet checks build on the plain width and height, and several
 * methods are aliases of others.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen sizes and orientation.
 */
public class ScreenUtils {

    /**
     * Pixels from the resources' display metrics, which follow the current orientation, so width
     * and height swap on rotation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The width of the whole display, system bars included, when real is set. */
    public static int getScreenWidth(Context context, boolean real) {
        if (real) {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                Point size = new Point();
                // getRealSize counts the system bars too; without a window manager the plain width
                // is returned instead.
                manager.getDefaultDisplay().getRealSize(size);
                return size.x;
            }
        }
        return getScreenWidth(context);
    }

    public static int getScreenWidthDp(Context context) {
        // Density-independent width from the configuration, not pixels.
        return context.getResources().getConfiguration().screenWidthDp;
    }

    public static int getDisplayWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getDisplayHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getLongSide(Context context) {
        // Independent of rotation: a 1080 by 2340 screen gives 2340 in portrait and landscape
        // alike.
        return Math.max(getScreenWidth(context), getScreenHeight(context));
    }

    public static int getShortSide(Context context) {
        return Math.min(getScreenWidth(context), getScreenHeight(context));
    }

    public static int getScreenLongSide(Context context) {
        return getLongSide(context);
    }

    public static int getScreenShortSide(Context context) {
        return getShortSide(context);
    }

    /** The size images are loaded at by default: a third of the screen's short side. */
    public static int getDefaultImageSize(Context context) {
        // Integer division: a short side of 1080 gives 360, and 1000 gives 333.
        return getShortSide(context) / 3;
    }

    public static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscape(Context context) {
        return isLandscape(context.getResources().getConfiguration());
    }

    public static boolean isPortrait(Configuration configuration) {
        // Anything but landscape, including an undefined orientation, counts as portrait.
        return configuration.orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return isPortrait(context.getResources().getConfiguration());
    }

    /** A tablet has a smallest screen width of 600dp or more. */
    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp does not change with rotation, so the answer is the same in both
        // orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPad(Context context) {
        return isTablet(context);
    }
}
