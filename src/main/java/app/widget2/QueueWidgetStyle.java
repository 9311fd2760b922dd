/*
 * Queue list widget style that uses the widget_queue layout and adds 0x4b17 to the base flags.
 * Each queue row is styled by the base class first, then its divider background is recolored by
 * selection state. getItemColor supplies selection-dependent colors for the divider and artist ids
 * and defers every other id to BaseWidgetStyle.
 */
package app.widget2;

import android.content.Context;
import android.widget.RemoteViews;

import app.widget.BaseWidgetStyle;
import app.widget.ItemKey;
import app.widget.ScanRequest;
import mediaplayer.mp3.audio.musicplayer.R;

public class QueueWidgetStyle extends BaseWidgetStyle {

    public QueueWidgetStyle(Context context) {
        super(context);
    }

    @Override
    public int getFlags() {
        return super.getFlags() | 0x4b17;
    }

    @Override
    protected void applyQueueItemStyle(RemoteViews views, ScanRequest request, boolean selected) {
        super.applyQueueItemStyle(views, request, selected);
        // Runs after the base styling, so this background wins if the base also sets one on the
        // divider view.
        views.setInt(R.id.widget_queue_item_divider, "setBackgroundColor",
                getItemColor(R.id.widget_queue_item_divider, selected));
    }

    @Override
    public String getSizeLabel() {
        // Matches the "List" branch of WidgetStyleFactory.createStyle, while getStyleName's "LIST"
        // is the createStyleByName key.
        return "List";
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_queue;
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.widget_queue;
    }

    @Override
    public String getStyleName() {
        return "LIST";
    }

    @Override
    public int getItemColor(int id, boolean selected) {
        if (id == R.id.widget_queue_item_divider) {
            // These are ARGB ints: a low-alpha black when selected and a low-alpha white
            // otherwise. The artist colors below follow the same pattern with a higher alpha.
            return selected ? 0x0D000000 : 0x0DFFFFFF;
        }
        if (id == R.id.widget_queue_item_artist) {
            return selected ? 0x8A000000 : 0xB3FFFFFF;
        }
        return super.getItemColor(id, selected);
    }

    @Override
    public ItemKey getWidgetConfig() {
        return ItemKey.create(0, 2, 0.6f);
    }

}
