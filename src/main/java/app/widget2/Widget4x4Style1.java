/*
 * First 4*4 widget style: base flags plus 0x317 and an orientation of 2, with the widget_4x4_1
 * layout and preview.
 */
package app.widget2;

import android.content.Context;

import app.widget.BaseWidgetStyle;
import app.widget.ItemKey;
import mediaplayer.mp3.audio.musicplayer.R;

public class Widget4x4Style1 extends BaseWidgetStyle {

    public Widget4x4Style1(Context context) {
        super(context);
    }

    @Override
    public int getFlags() {
        return super.getFlags() | 0x317;
    }

    @Override
    public int getOrientation() {
        return 2;
    }

    @Override
    public String getSizeLabel() {
        // createStyle's default for "4*4" when styleId is neither 1 nor 2.
        return "4*4";
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_4x4_1;
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.widget_4x4_1;
    }

    @Override
    public String getStyleName() {
        return "4x4_1";
    }

    @Override
    public ItemKey getWidgetConfig() {
        // Same config as Widget4x3Style3.
        return ItemKey.create(1, 6, 0.7f);
    }
}
