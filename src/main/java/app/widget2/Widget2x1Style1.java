/*
 * First 2*1 widget style, adding 2 to the base flags and using the widget_2x1_1 layout and
 * preview.
 */
package app.widget2;

import android.content.Context;

import app.widget.BaseWidgetStyle;
import app.widget.ItemKey;
import mediaplayer.mp3.audio.musicplayer.R;

public class Widget2x1Style1 extends BaseWidgetStyle {

    @Override
    public int getFlags() {
        return super.getFlags() | 2;
    }

    public Widget2x1Style1(Context context) {
        super(context);
    }

    @Override
    public String getSizeLabel() {
        // createStyle returns this class for "2*1", and for any size label it does not recognise,
        // unless styleId is 1.
        return "2*1";
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_2x1_1;
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.widget_2x1_1;
    }

    @Override
    public String getStyleName() {
        return "2x1_1";
    }

    @Override
    public ItemKey getWidgetConfig() {
        return ItemKey.create(1, 13, 0.7f);
    }

}
