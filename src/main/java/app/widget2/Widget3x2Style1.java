/*
 * First 3*2 widget style, adding 0x316 to the base flags with the widget_3x2_1 layout and preview.
 */
package app.widget2;

import android.content.Context;

import app.widget.BaseWidgetStyle;
import app.widget.ItemKey;
import mediaplayer.mp3.audio.musicplayer.R;

public class Widget3x2Style1 extends BaseWidgetStyle {

    public Widget3x2Style1(Context context) {
        super(context);
    }

    @Override
    public int getFlags() {
        return super.getFlags() | 0x316;
    }

    @Override
    public String getSizeLabel() {
        // createStyle returns this class for "3*2" whenever styleId is not 1.
        return "3*2";
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_3x2_1;
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.widget_3x2_1;
    }

    @Override
    public String getStyleName() {
        // Uppercase X; createStyleByName compares case-sensitively, so "3x2_1" would not match.
        return "3X2_1";
    }

    @Override
    public ItemKey getWidgetConfig() {
        return ItemKey.create(1, 15, 0.7f);
    }

}
