/*
 * Third 4*1 widget style: it shares Widget4x1Style1's 0x119 flag mask but reports 3 from
 * getMinCells, with the widget_4x1_3 layout and preview.
 */
package app.widget2;

import android.content.Context;

import app.widget.BaseWidgetStyle;
import app.widget.ItemKey;
import mediaplayer.mp3.audio.musicplayer.R;

public class Widget4x1Style3 extends BaseWidgetStyle {

    public Widget4x1Style3(Context context) {
        super(context);
    }

    @Override
    public int getFlags() {
        return super.getFlags() | 0x119;
    }

    @Override
    public String getSizeLabel() {
        // Chosen by createStyle for "4*1" with styleId 2.
        return "4*1";
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_4x1_3;
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.widget_4x1_3;
    }

    @Override
    public String getStyleName() {
        return "4x1_3";
    }

    @Override
    public int getMinCells() {
        return 3;
    }

    @Override
    public ItemKey getWidgetConfig() {
        // Same second argument, 2, as QueueWidgetStyle and Widget4x4Style2, although those pass 0
        // and 0.6f.
        return ItemKey.create(1, 2, 0.7f);
    }

}
