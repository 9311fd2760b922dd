/*
 * A BaseAppWidget whose only override, getWidgetName, always returns the text "List".
 */
package com.prisario.music.widget;

public class WidgetList extends BaseAppWidget {

    @Override
    public String getWidgetName() {
        return "List";
    }
}
