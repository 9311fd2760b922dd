/*
 * Second 2*1 widget style: it adds 3 to the base flags, reports 3 from getMinCells and supplies
 * its own album-circle preview drawable.
 */
package app.widget2;

import android.content.Context;

import app.widget.BaseWidgetStyle;
import app.widget.ItemKey;
import mediaplayer.mp3.audio.musicplayer.R;

public class Widget2x1Style2 extends BaseWidgetStyle {

    @Override
    public int getFlags() {
        return super.getFlags() | 3;
    }

    public Widget2x1Style2(Context context) {
        super(context);
    }

    @Override
    public String getSizeLabel() {
        // Picked by createStyle only when styleId is 1 under the "2*1" label or under any label it
        // does not recognise.
        return "2*1";
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_2x1_2;
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.widget_2x1_2;
    }

    @Override
    public String getStyleName() {
        return "2x1_2";
    }

    @Override
    public int getMinCells() {
        return 3;
    }

    @Override
    public ItemKey getWidgetConfig() {
        return ItemKey.create(1, 11, 0.7f);
    }

    @Override
    public int getAlbumCirclePreview() {
        return R.drawable.widget_preview_album_circle;
    }
}
