/*
 * Second 4*4 widget style: base flags plus 0x317, 3 from getMinCells, a config of 0 with 0.6f, and
 * the widget_default_album_circle_t preview.
 */
package app.widget2;

import android.content.Context;

import app.widget.BaseWidgetStyle;
import app.widget.ItemKey;
import mediaplayer.mp3.audio.musicplayer.R;

public class Widget4x4Style2 extends BaseWidgetStyle {

    public Widget4x4Style2(Context context) {
        super(context);
    }

    @Override
    public int getFlags() {
        return super.getFlags() | 0x317;
    }

    @Override
    public String getSizeLabel() {
        // Chosen by createStyle for "4*4" with styleId 1.
        return "4*4";
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_4x4_2;
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.widget_4x4_2;
    }

    @Override
    public String getStyleName() {
        return "4x4_2";
    }

    @Override
    public int getMinCells() {
        return 3;
    }

    @Override
    public ItemKey getWidgetConfig() {
        // Same arguments as QueueWidgetStyle's config.
        return ItemKey.create(0, 2, 0.6f);
    }
    @Override
    public int getAlbumCirclePreview() {
        return R.drawable.widget_default_album_circle_t;
    }
}
