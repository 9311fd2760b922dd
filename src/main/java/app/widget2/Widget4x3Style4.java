/*
 * Fourth 4*3 widget style: base flags plus 0x317, 3 from getMinCells, and the
 * widget_default_album_circle_t preview drawable.
 */
package app.widget2;

import android.content.Context;

import app.widget.BaseWidgetStyle;
import app.widget.ItemKey;
import mediaplayer.mp3.audio.musicplayer.R;

public class Widget4x3Style4 extends BaseWidgetStyle {

    public Widget4x3Style4(Context context) {
        super(context);
    }

    @Override
    public int getFlags() {
        return super.getFlags() | 0x317;
    }

    @Override
    public String getSizeLabel() {
        // Chosen by createStyle for "4*3" with styleId 3.
        return "4*3";
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_4x3_4;
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.widget_4x3_4;
    }

    @Override
    public String getStyleName() {
        return "4x3_4";
    }

    @Override
    public int getMinCells() {
        return 3;
    }

    @Override
    public ItemKey getWidgetConfig() {
        // Across the 4*3 styles from Style1 to Style6, the config's second argument runs 5, 5, 6,
        // 7, 8, 9.
        return ItemKey.create(1, 7, 0.7f);
    }

    @Override
    public int getAlbumCirclePreview() {
        return R.drawable.widget_default_album_circle_t;
    }
}
