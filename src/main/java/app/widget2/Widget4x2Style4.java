/*
 * Fourth 4*2 widget style, adding 0x2208 to the base flags with the widget_4x2_4 layout and
 * preview.
 */
package app.widget2;

import android.content.Context;

import app.widget.BaseWidgetStyle;
import app.widget.ItemKey;
import mediaplayer.mp3.audio.musicplayer.R;

public class Widget4x2Style4 extends BaseWidgetStyle {

    public Widget4x2Style4(Context context) {
        super(context);
    }

    @Override
    public int getFlags() {
        return super.getFlags() | 0x2208;
    }

    @Override
    public String getSizeLabel() {
        // createStyle's default for "4*2": any styleId other than 0, 1 or 2, negative ones
        // included, lands here.
        return "4*2";
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_4x2_4;
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.widget_4x2_4;
    }

    @Override
    public String getStyleName() {
        return "4x2_4";
    }

    @Override
    public ItemKey getWidgetConfig() {
        return ItemKey.create(1, 3, 0.7f);
    }

}
