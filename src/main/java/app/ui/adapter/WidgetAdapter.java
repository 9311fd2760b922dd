/*
 * Lists LayoutSpec items on top of BaseListAdapter, which supplies the list, click dispatch and
 * binding order. Each row shows a title, a "size: name" line and a WidgetPreviewDrawable wrapped
 * around a cached drawable, whose size is chosen from the spec's name. The holder also registers
 * itself with ThemeManager as a NativeAdListener and styles views tagged "itemBackgroundColor" or
 * "itemAdd" itself.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.widget.LayoutSpec;

import res.DrawableCache;

import mediaplayer.mp3.audio.musicplayer.R;

import skin.NativeAdListener;
import theme.Theme;
import theme.ThemeManager;

import preview.WidgetPreviewDrawable;

import util.DensityUtils;
import util.DrawableUtils;

public class WidgetAdapter extends BaseListAdapter {
    public WidgetAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public WidgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are BaseViewHolder subclasses, as BaseListAdapter's casts require.
        return new WidgetViewHolder(this, inflater.inflate(R.layout.activity_widget_item, parent, false));
    }

    public static class WidgetViewHolder extends BaseViewHolder implements NativeAdListener {
        private final ImageView imageView;
        private final TextView titleView, sizeView;

        public WidgetViewHolder(BaseListAdapter adapter, View itemView) {
            super(adapter, itemView);
            imageView = itemView.findViewById(R.id.item_image);
            titleView = itemView.findViewById(R.id.item_title);
            sizeView = itemView.findViewById(R.id.item_size);
            ThemeManager.getInstance().register(itemView, this);
        }

        @Override
        public void bindContent(Object content) {
            bindItem((LayoutSpec) content);
        }

        public void bindItem(LayoutSpec item) {
            // The getters are used as they stand: getRows gives the title text, getName the size
            // text and getColumns the cached drawable key.
            titleView.setText(item.getRows());
            // The size line is the string resource followed by ": " and the name, so a name "4*2"
            // ends the line in ": 4*2".
            sizeView.setText(R.string.size);
            sizeView.append(": ");
            sizeView.append(item.getName());
            WidgetPreviewDrawable drawable = new WidgetPreviewDrawable(DrawableCache.getDrawable(itemView.getContext(), item.getColumns()));
            // "1*1" is checked first because it also ends with "1". Otherwise a name ending in
            // "1", such as "4*1", gets 64dp, one ending in "2", such as "4*2", gets 80dp, and any
            // other name passes 0.
            if ("1*1".equals(item.getName())) {
                drawable.setSize(DensityUtils.dp2px(itemView.getContext(), 76));
            } else if (item.getName().endsWith("1")) {
                drawable.setSize(DensityUtils.dp2px(itemView.getContext(), 64));
            } else if (item.getName().endsWith("2")) {
                drawable.setSize(DensityUtils.dp2px(itemView.getContext(), 80));
            } else {
                drawable.setSize(0);
            }
            imageView.setImageDrawable(drawable);
        }

        @Override
        public boolean applyTheme(Theme theme, Object tag, View view) {
            if ("itemBackgroundColor".equals(tag)) {
                // Dark themes get black at alpha 0x0D (about 5%), and others get white at the same
                // alpha, in a rounded rectangle with 12dp corners.
                view.setBackground(DrawableUtils.roundRect(DensityUtils.dp2px(view.getContext(), 12), theme.isDark() ? 0x0D000000 : 0x0DFFFFFF));
                return true;
            }
            if ("itemAdd".equals(tag)) {
                int borderWidth = DensityUtils.dp2px(view.getContext(), 1.5f);
                // The button gets a 1.5dp stroke and text in the theme color, with 50dp corners
                // and a white fill at alpha 0x33. Tags other than these two return false.
                view.setBackground(DrawableUtils.roundStrokeRect(DensityUtils.dp2px(view.getContext(), 50), borderWidth, theme.getThemeColor(), 0x33FFFFFF));
                ((TextView) view).setTextColor(theme.getThemeColor());
                return true;
            }
            return false;
        }

        @Override
        public void refreshState() {

        }
    }
}
