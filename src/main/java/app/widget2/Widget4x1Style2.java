/*
 * Second 4*1 widget style, with base flags plus 0x118 and the widget_4x1_2 layout and preview.
 */
package app.widget2;

import android.content.Context;

import app.widget.BaseWidgetStyle;
import app.widget.ItemKey;
import mediaplayer.mp3.audio.musicplayer.R;

public class Widget4x1Style2 extends BaseWidgetStyle {

    public Widget4x1Style2(Context context) {
        super(context);
    }

    @Override
    public int getFlags() {
        return super.getFlags() | 0x118;
    }

    @Override
    public String getSizeLabel() {
        // Chosen by createStyle for "4*1" with styleId 1.
        return "4*1";
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_4x1_2;
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.widget_4x1_2;
    }

    @Override
    public String getStyleName() {
        return "4x1_2";
    }

    @Override
    public ItemKey getWidgetConfig() {
        // In every style here, a first argument of 1 is paired with 0.7f and a first argument of 0
        // with 0.6f.
        return ItemKey.create(1, 1, 0.7f);
    }

}
