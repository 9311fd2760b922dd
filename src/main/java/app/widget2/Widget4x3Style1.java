/*
 * First 4*3 widget style: base flags plus 0x4317, 2 from getMinCells, and a config of 0 with 0.6f.
 */
package app.widget2;

import android.content.Context;

import app.widget.BaseWidgetStyle;
import app.widget.ItemKey;
import mediaplayer.mp3.audio.musicplayer.R;

public class Widget4x3Style1 extends BaseWidgetStyle {

    public Widget4x3Style1(Context context) {
        super(context);
    }

    @Override
    public int getFlags() {
        return super.getFlags() | 0x4317;
    }

    @Override
    public String getSizeLabel() {
        // createStyle returns this class for "4*3" when styleId is 0 or any value outside 1 to 5,
        // for example 9 or -1.
        return "4*3";
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_4x3_1;
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.widget_4x3_1;
    }

    @Override
    public String getStyleName() {
        return "4x3_1";
    }

    @Override
    public int getMinCells() {
        return 2;
    }

    @Override
    public ItemKey getWidgetConfig() {
        return ItemKey.create(0, 5, 0.6f);
    }

}
