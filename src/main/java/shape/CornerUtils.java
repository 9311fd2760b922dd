package shape;

import android.view.View;

import util.ViewHelper;

/**
 * Rounds a view's corners by clipping it to a rounded outline.
 */
public final class CornerUtils {

    private CornerUtils() {
    }

    public static void setRoundCorner(View view, float radius) {
        ViewHelper.setCornerRadius(view, radius);
    }

    public static void setCorner(View view, float radius) {
        ViewHelper.setCornerRadius(view, radius);
    }
}
