/*
 * A BaseAppWidget whose only override, getWidgetName, always returns the text "2*1".
 */
package com.prisario.music.widget;

public class Widget2x1 extends BaseAppWidget {

    @Override
    public String getWidgetName() {
        return "2*1";
    }
}
