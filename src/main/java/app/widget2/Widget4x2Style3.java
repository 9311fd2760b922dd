/*
 * Third 4*2 widget style: base flags plus 0x317, the same mask as Widget4x2Style2, with 3 from
 * getMinCells and its own album-circle preview.
 */
package app.widget2;

import android.content.Context;

import app.widget.BaseWidgetStyle;
import app.widget.ItemKey;
import mediaplayer.mp3.audio.musicplayer.R;

public class Widget4x2Style3 extends BaseWidgetStyle {

    public Widget4x2Style3(Context context) {
        super(context);
    }

    @Override
    public int getFlags() {
        return super.getFlags() | 0x317;
    }

    @Override
    public String getSizeLabel() {
        // Chosen by createStyle for "4*2" with styleId 2.
        return "4*2";
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_4x2_3;
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.widget_4x2_3;
    }

    @Override
    public String getStyleName() {
        return "4x2_3";
    }

    @Override
    public int getMinCells() {
        return 3;
    }

    @Override
    public ItemKey getWidgetConfig() {
        return ItemKey.create(1, 4, 0.7f);
    }

    @Override
    public int getAlbumCirclePreview() {
        // Shares this drawable with Widget2x1Style2. The circle overrides in the 4*1, 4*3 and 4*4
        // styles use widget_default_album_circle_t instead.
        return R.drawable.widget_preview_album_circle;
    }
}
