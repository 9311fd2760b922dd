/*
 * Style for the 1*1 widget, built by the "1*1" branch of createStyle or from the name "1x1".
 */
package app.widget2;

import android.content.Context;

import app.widget.BaseWidgetStyle;
import app.widget.ItemKey;
import mediaplayer.mp3.audio.musicplayer.R;

public class Widget1x1Style extends BaseWidgetStyle {

    public Widget1x1Style(Context context) {
        super(context);
    }

    @Override
    public int getFlags() {
        // Returns 0 outright instead of extending super.getFlags(), so none of the base flag bits
        // are set for this style.
        return 0;
    }

    @Override
    public String getSizeLabel() {
        return "1*1";
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_1x1;
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.welcome_icon;
    }

    @Override
    public String getStyleName() {
        return "1x1";
    }

    @Override
    public ItemKey getWidgetConfig() {
        return ItemKey.create(1, 0, 0.7f);
    }

}
