/*
 * Second 4*2 widget style: base flags plus 0x317, 2 from getMinCells, and a config of 0 with 0.6f.
 */
package app.widget2;

import android.content.Context;

import app.widget.BaseWidgetStyle;
import app.widget.ItemKey;
import mediaplayer.mp3.audio.musicplayer.R;

public class Widget4x2Style2 extends BaseWidgetStyle {

    public Widget4x2Style2(Context context) {
        super(context);
    }

    @Override
    public int getFlags() {
        return super.getFlags() | 0x317;
    }

    @Override
    public String getSizeLabel() {
        // createStyle returns this class for "4*2" when styleId is 0, so it is the first 4*2
        // choice despite its name.
        return "4*2";
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_4x2_2;
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.widget_4x2_2;
    }

    @Override
    public String getStyleName() {
        return "4x2_2";
    }

    @Override
    public int getMinCells() {
        return 2;
    }

    @Override
    public ItemKey getWidgetConfig() {
        return ItemKey.create(0, 1, 0.6f);
    }

}
