/*
 * Fifth 4*3 widget style: base flags plus 0x317 and 3 from getMinCells, with the widget_4x3_5
 * layout and preview and no album-circle override.
 */
package app.widget2;

import android.content.Context;

import app.widget.BaseWidgetStyle;
import app.widget.ItemKey;
import mediaplayer.mp3.audio.musicplayer.R;

public class Widget4x3Style5 extends BaseWidgetStyle {

    public Widget4x3Style5(Context context) {
        super(context);
    }

    @Override
    public int getFlags() {
        return super.getFlags() | 0x317;
    }

    @Override
    public String getSizeLabel() {
        // Chosen by createStyle for "4*3" with styleId 4.
        return "4*3";
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_4x3_5;
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.widget_4x3_5;
    }

    @Override
    public String getStyleName() {
        return "4x3_5";
    }

    @Override
    public int getMinCells() {
        return 3;
    }

    @Override
    public ItemKey getWidgetConfig() {
        // Differs from Widget4x3Style4 only in layout, preview, name, config and the missing
        // album-circle preview.
        return ItemKey.create(1, 8, 0.7f);
    }

}
