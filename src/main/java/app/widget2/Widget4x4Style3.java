/*
 * Third 4*4 widget style: base flags plus 0x317, an orientation of 2 and 3 from getMinCells, with
 * the widget_4x4_3 layout and preview.
 */
package app.widget2;

import android.content.Context;

import app.widget.BaseWidgetStyle;
import app.widget.ItemKey;
import mediaplayer.mp3.audio.musicplayer.R;

public class Widget4x4Style3 extends BaseWidgetStyle {

    public Widget4x4Style3(Context context) {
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
        // Chosen by createStyle for "4*4" with styleId 2.
        return "4*4";
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_4x4_3;
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.widget_4x4_3;
    }

    @Override
    public String getStyleName() {
        return "4x4_3";
    }

    @Override
    public int getMinCells() {
        return 3;
    }

    @Override
    public ItemKey getWidgetConfig() {
        // No other style's config here uses 14 as its second argument.
        return ItemKey.create(1, 14, 0.7f);
    }

}
