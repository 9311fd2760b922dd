/*
 * Rebuilds a widget style object from a stored description, either from a size label plus numeric
 * style id or from a style name. Each call returns a new instance bound to the given context. The
 * strings must equal what the styles return from getSizeLabel and getStyleName, and both lookups
 * are exact, case-sensitive string comparisons. createStyle never returns null; createStyleByName
 * returns a default unless debug flags are on.
 */
package app.widget2;

import android.content.Context;

import util.DebugFlags;
import app.widget.WidgetStyle;

public abstract class WidgetStyleFactory {

    /**
     * Each label checks only its own ids. An id the label does not list, or a null label, falls to
     * that branch's default, so "4*4" with styleId 7 yields Widget4x4Style1.
     */
    public static WidgetStyle createStyle(Context context, String sizeLabel, int styleId) {
        if ("List".equals(sizeLabel)) {
            return new QueueWidgetStyle(context);
        }
        if ("4*4".equals(sizeLabel)) {
            if (styleId == 2) return new Widget4x4Style3(context);
            if (styleId == 1) return new Widget4x4Style2(context);
            return new Widget4x4Style1(context);
        }
        if ("4*3".equals(sizeLabel)) {
            if (styleId == 5) return new Widget4x3Style6(context);
            if (styleId == 4) return new Widget4x3Style5(context);
            if (styleId == 3) return new Widget4x3Style4(context);
            if (styleId == 2) return new Widget4x3Style3(context);
            if (styleId == 1) return new Widget4x3Style2(context);
            return new Widget4x3Style1(context);
        }
        if ("4*2".equals(sizeLabel)) {
            // This branch does not follow class order: 0 gives Style2, 1 gives Style1 and 2 gives
            // Style3. Any other id, for example 3 or -1, yields Widget4x2Style4.
            if (styleId == 0) return new Widget4x2Style2(context);
            if (styleId == 1) return new Widget4x2Style1(context);
            if (styleId == 2) return new Widget4x2Style3(context);
            return new Widget4x2Style4(context);
        }
        if ("4*1".equals(sizeLabel)) {
            if (styleId == 3) return new Widget4x1Style4(context);
            if (styleId == 2) return new Widget4x1Style3(context);
            if (styleId == 1) return new Widget4x1Style2(context);
            return new Widget4x1Style1(context);
        }
        if ("3*2".equals(sizeLabel)) {
            if (styleId == 1) return new Widget3x2Style2(context);
            return new Widget3x2Style1(context);
        }
        // The "List" and "1*1" labels ignore styleId entirely.
        if ("1*1".equals(sizeLabel)) {
            return new Widget1x1Style(context);
        }
        // Any other size label is treated as 2*1
        if (styleId == 1) return new Widget2x1Style2(context);
        return new Widget2x1Style1(context);
    }

    /**
     * The 3*2 names use an uppercase X ("3X2_1") while the 4xN names use a lowercase x, so a
     * lowercased "3x2_1" matches nothing and falls to the end.
     */
    public static WidgetStyle createStyleByName(Context context, String styleName) {
        if ("1x1".equals(styleName)) {
            return new Widget1x1Style(context);
        }
        if ("2x1_1".equals(styleName)) {
            return new Widget2x1Style1(context);
        }
        if ("2x1_2".equals(styleName)) {
            return new Widget2x1Style2(context);
        }
        if ("3X2_1".equals(styleName)) {
            return new Widget3x2Style1(context);
        }
        if ("3X2_2".equals(styleName)) {
            return new Widget3x2Style2(context);
        }
        if ("4x1_1".equals(styleName)) {
            return new Widget4x1Style1(context);
        }
        if ("4x1_2".equals(styleName)) {
            return new Widget4x1Style2(context);
        }
        if ("4x1_3".equals(styleName)) {
            return new Widget4x1Style3(context);
        }
        if ("4x1_4".equals(styleName)) {
            return new Widget4x1Style4(context);
        }
        if ("4x2_1".equals(styleName)) {
            return new Widget4x2Style1(context);
        }
        if ("4x2_2".equals(styleName)) {
            return new Widget4x2Style2(context);
        }
        if ("4x2_3".equals(styleName)) {
            return new Widget4x2Style3(context);
        }
        if ("4x2_4".equals(styleName)) {
            return new Widget4x2Style4(context);
        }
        if ("4x3_1".equals(styleName)) {
            return new Widget4x3Style1(context);
        }
        if ("4x3_2".equals(styleName)) {
            return new Widget4x3Style2(context);
        }
        if ("4x3_3".equals(styleName)) {
            return new Widget4x3Style3(context);
        }
        if ("4x3_4".equals(styleName)) {
            return new Widget4x3Style4(context);
        }
        if ("4x3_5".equals(styleName)) {
            return new Widget4x3Style5(context);
        }
        if ("4x3_6".equals(styleName)) {
            return new Widget4x3Style6(context);
        }
        if ("4x4_1".equals(styleName)) {
            return new Widget4x4Style1(context);
        }
        if ("4x4_2".equals(styleName)) {
            return new Widget4x4Style2(context);
        }
        if ("4x4_3".equals(styleName)) {
            return new Widget4x4Style3(context);
        }
        // Uppercase here, while createStyle expects the label "List" in mixed case.
        if ("LIST".equals(styleName)) {
            return new QueueWidgetStyle(context);
        }

        // With debug flags on, an unknown or null name throws IllegalArgumentException. Otherwise
        // the same input is mapped to Widget4x1Style4 with no error.
        if (DebugFlags.enabled) {
            throw new IllegalArgumentException("Unknown widget style name: " + styleName);
        }

        return new Widget4x1Style4(context);
    }

}
