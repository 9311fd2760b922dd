// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library;

import android.content.res.ColorStateList;

public class ColorStateListUtil {

    /** The selected colour while selected, else the unselected colour. */
    public static ColorStateList createSelectedColors(int selected, int unselected) {
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{selected, unselected});
    }

    /** The pressed colour while pressed, the selected colour while selected, else the normal one. */
    public static ColorStateList createStateColors(int normal, int pressed, int selected) {
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}},
                new int[]{pressed, selected, normal});
    }
}
