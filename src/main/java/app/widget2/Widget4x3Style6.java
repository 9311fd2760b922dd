/*
 * Sixth 4*3 widget style: base flags plus 0x4207, 3 from getMinCells, and an orientation override
 * of 2.
 */
package app.widget2;

import android.content.Context;

import app.widget.BaseWidgetStyle;
import app.widget.ItemKey;
import mediaplayer.mp3.audio.musicplayer.R;

public class Widget4x3Style6 extends BaseWidgetStyle {

    public Widget4x3Style6(Context context) {
        super(context);
    }

    @Override
    public int getFlags() {
        return super.getFlags() | 0x4207;
    }

    @Override
    public int getOrientation() {
        // Widget4x4Style1 and Widget4x4Style3 return the same value; no other style here overrides
        // getOrientation.
        return 2;
    }

    @Override
    public String getSizeLabel() {
        // Chosen by createStyle for "4*3" with styleId 5, the highest id that label maps.
        return "4*3";
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_4x3_6;
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.widget_4x3_6;
    }

    @Override
    public String getStyleName() {
        return "4x3_6";
    }

    @Override
    public int getMinCells() {
        return 3;
    }

    @Override
    public ItemKey getWidgetConfig() {
        return ItemKey.create(1, 9, 0.7f);
    }

}
