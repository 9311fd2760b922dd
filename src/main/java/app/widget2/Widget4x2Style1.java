/*
 * First 4*2 widget style by name, adding 0x207 to the base flags with the widget_4x2_1 layout and
 * preview.
 */
package app.widget2;

import android.content.Context;

import app.widget.BaseWidgetStyle;
import app.widget.ItemKey;
import mediaplayer.mp3.audio.musicplayer.R;

public class Widget4x2Style1 extends BaseWidgetStyle {

    public Widget4x2Style1(Context context) {
        super(context);
    }

    @Override
    public int getFlags() {
        return super.getFlags() | 0x207;
    }

    @Override
    public String getSizeLabel() {
        // createStyle maps styleId 1, not 0, to this class under "4*2". Its config matches
        // Widget1x1Style's, (1, 0, 0.7f).
        return "4*2";
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_4x2_1;
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.widget_4x2_1;
    }

    @Override
    public String getStyleName() {
        return "4x2_1";
    }

    @Override
    public ItemKey getWidgetConfig() {
        return ItemKey.create(1, 0, 0.7f);
    }

}
