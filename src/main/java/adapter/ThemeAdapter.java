/*
 * Lists widget backgrounds as square picture cells in a RecyclerView, keeping the chosen one as
 * the base adapter's extra value. bindContent shows a stored picture when the item has a key and
 * its picture loads, the add icon for an empty item, and a bundled drawable otherwise.
 * refreshState frames the cell that matches the choice, as decided by isSame.
 */
package adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BaseListAdapter;
import app.widget.AppWidgetsHelper;
import app.widget.ItemKey;
import mediaplayer.mp3.audio.musicplayer.R;
import theme.ThemeManager;
import util.DensityUtils;
import util.DrawableUtils;

/**
 * The backgrounds a widget can take: first the slot that picks a picture from the gallery
 * (showing the size's custom picture when there is one), then the bundled colours and images.
 * The chosen one is framed in the accent colour.
 */
public class ThemeAdapter extends BaseListAdapter {

    public ThemeAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    public void setSelected(ItemKey item) {
        setExtra(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        int size = DensityUtils.dp2px(parent.getContext(), 56);
        // Square 56 dp cells; CENTER_CROP below fills each cell whatever the picture's shape.
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        int padding = DensityUtils.dp2px(parent.getContext(), 3);
        view.setPadding(padding, padding, padding, padding);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ThemeHolder(this, view);
    }

    private static boolean isSame(ItemKey a, Object selected) {
        // A null choice or one of another type never matches.
        if (!(selected instanceof ItemKey)) {
            return false;
        }
        ItemKey b = (ItemKey) selected;
        // A custom picture matches the gallery slot that shows it.
        if (a.getKey() != null && b.getKey() != null) {
            // Two keyed items match on the key alone, whatever else differs; when either has no
            // key, plain equals decides.
            return a.getKey().equals(b.getKey());
        }
        return a.equals(b);
    }

    private static class ThemeHolder extends BaseViewHolder {
        private final ImageView imageView;

        ThemeHolder(BaseListAdapter adapter, ImageView itemView) {
            super(adapter, itemView);
            imageView = itemView;
        }

        @Override
        public void bindContent(Object content) {
            ItemKey item = (ItemKey) content;
            // Keyless items skip loading. A keyed item whose picture does not load falls through
            // to the next two cases.
            Bitmap bitmap = item.getKey() == null ? null : AppWidgetsHelper.loadBackgroundBitmap(item.getKey());
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else if (item.isEmpty()) {
                imageView.setImageResource(R.drawable.vector_editor_add);
            } else {
                // Here the value of getCount() is used as a drawable resource id.
                imageView.setImageResource(item.getCount());
            }
        }

        @Override
        public void refreshState() {
            boolean selected = isSame((ItemKey) item, getAdapter().getExtra());
            itemView.setSelected(selected);
            // An unselected cell gets a null background, so a reused view loses an earlier frame.
            itemView.setBackground(selected ? DrawableUtils.roundStrokeRect(DensityUtils.dp2px(itemView.getContext(), 6),
                    DensityUtils.dp2px(itemView.getContext(), 2), ThemeManager.getInstance().getCurrentTheme().getAccentColor(), 0) : null);
        }
    }
}
