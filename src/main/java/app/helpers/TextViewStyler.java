package app.helpers;

import android.widget.TextView;

/**
 * Gives the texts of a list row their theme colours: the first the item text colour, the others
 * the lighter extra text colour (theme tags "itemTextColor" and "itemTextExtraColor", painted
 * when the theme is applied to the row). A text that already has a theme tag keeps it.
 */
public class TextViewStyler {

    public static void apply(TextView... views) {
        for (int i = 0; i < views.length; i++) {
            TextView view = views[i];
            if (view != null && view.getTag() == null) {
                view.setTag(i == 0 ? "itemTextColor" : "itemTextExtraColor");
            }
        }
    }

    public static void applyStyle(TextView titleView, TextView artistView) {
        apply(titleView, artistView);
    }
}
