/*
 * Second 3*2 widget style: base flags plus 0x203, the widget_3x2_2 layout and preview, and 2 from
 * getMinCells.
 */
package app.widget2;

import android.content.Context;

import app.widget.BaseWidgetStyle;
import app.widget.ItemKey;
import mediaplayer.mp3.audio.musicplayer.R;

public class Widget3x2Style2 extends BaseWidgetStyle {

    public Widget3x2Style2(Context context) {
        super(context);
    }

    @Override
    public int getFlags() {
        return super.getFlags() | 0x203;
    }

    @Override
    public String getSizeLabel() {
        // Reached from createStyle only with styleId 1 under "3*2".
        return "3*2";
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_3x2_2;
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.widget_3x2_2;
    }

    @Override
    public String getStyleName() {
        // The uppercase X must match createStyleByName's key exactly.
        return "3X2_2";
    }

    @Override
    public int getMinCells() {
        return 2;
    }

    @Override
    public ItemKey getWidgetConfig() {
        return ItemKey.create(1, 10, 0.7f);
    }

}
