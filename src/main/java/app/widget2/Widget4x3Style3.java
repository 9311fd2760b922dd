/*
 * Third 4*3 widget style, adding 0x4316 to the base flags with the widget_4x3_3 layout and
 * preview.
 */
package app.widget2;

import android.content.Context;

import app.widget.BaseWidgetStyle;
import app.widget.ItemKey;
import mediaplayer.mp3.audio.musicplayer.R;

public class Widget4x3Style3 extends BaseWidgetStyle {

    public Widget4x3Style3(Context context) {
        super(context);
    }

    @Override
    public int getFlags() {
        return super.getFlags() | 0x4316;
    }

    @Override
    public String getSizeLabel() {
        // Chosen by createStyle for "4*3" with styleId 2. Its config, (1, 6, 0.7f), is identical
        // to Widget4x4Style1's.
        return "4*3";
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_4x3_3;
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.widget_4x3_3;
    }

    @Override
    public String getStyleName() {
        return "4x3_3";
    }

    @Override
    public ItemKey getWidgetConfig() {
        return ItemKey.create(1, 6, 0.7f);
    }

}
