/*
 * Widget provider whose updater key is "1*1"; all of its behaviour comes from the base class.
 */
package com.prisario.music.widget;

public class Widget1x1 extends BaseAppWidget {

    @Override
    public String getWidgetName() {
        return "1*1";
    }
}
