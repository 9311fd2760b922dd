/*
 * Second 4*3 widget style, adding 0x4206 to the base flags with the widget_4x3_2 layout and
 * preview.
 */
package app.widget2;

import android.content.Context;

import app.widget.BaseWidgetStyle;
import app.widget.ItemKey;
import mediaplayer.mp3.audio.musicplayer.R;

public class Widget4x3Style2 extends BaseWidgetStyle {

    public Widget4x3Style2(Context context) {
        super(context);
    }

    @Override
    public int getFlags() {
        return super.getFlags() | 0x4206;
    }

    @Override
    public String getSizeLabel() {
        // Chosen by createStyle for "4*3" with styleId 1. Its config's second argument 5 equals
        // Widget4x3Style1's, while the other two arguments differ.
        return "4*3";
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_4x3_2;
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.widget_4x3_2;
    }

    @Override
    public String getStyleName() {
        return "4x3_2";
    }

    @Override
    public ItemKey getWidgetConfig() {
        return ItemKey.create(1, 5, 0.7f);
    }

}
