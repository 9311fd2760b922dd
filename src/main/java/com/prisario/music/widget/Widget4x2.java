/*
 * A BaseAppWidget whose only override, getWidgetName, always returns the text "3*2".
 */
package com.prisario.music.widget;

public class Widget4x2 extends BaseAppWidget {

    @Override
    public String getWidgetName() {
        return "3*2";
    }
}
