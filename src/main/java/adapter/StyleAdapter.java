/*
 * Lists widget styles as preview pictures in a RecyclerView, keeping the chosen style as the base
 * adapter's extra value. Each holder binds its style's preview icon. In refreshState, a holder
 * frames itself when its item equals that extra.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BaseListAdapter;
import app.widget.WidgetStyle;
import theme.ThemeManager;
import util.DensityUtils;
import util.DrawableUtils;

/**
 * The styles of one widget size, each shown by its preview picture; the chosen one is framed in
 * the accent colour.
 */
public class StyleAdapter extends BaseListAdapter {

    public StyleAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    public void setSelected(WidgetStyle style) {
        setExtra(style);
    }

    /**
     * The position of the chosen style, -1 when it is not listed.
     */
    public int getSelectedPosition() {
        // indexOf compares with equals, the same test refreshState uses to frame a row.
        return items == null ? -1 : items.indexOf(getExtra());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        // A fixed 72 dp height with adjustViewBounds lets each preview's width follow the shape of
        // its picture.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(parent.getContext(), 72)));
        view.setAdjustViewBounds(true);
        int padding = DensityUtils.dp2px(parent.getContext(), 3);
        view.setPadding(padding, padding, padding, padding);
        return new StyleHolder(this, view);
    }

    private static class StyleHolder extends BaseViewHolder {
        StyleHolder(BaseListAdapter adapter, ImageView itemView) {
            super(adapter, itemView);
        }

        @Override
        public void bindContent(Object content) {
            ((ImageView) itemView).setImageResource(((WidgetStyle) content).getPreviewIcon());
        }

        @Override
        public void refreshState() {
            // An unselected row gets a null background, so a frame does not linger on a reused
            // view.
            boolean selected = item.equals(getAdapter().getExtra());
            itemView.setSelected(selected);
            // The frame is a rounded stroke drawable built from 6 dp, 2 dp and the current theme's
            // accent colour.
            itemView.setBackground(selected ? DrawableUtils.roundStrokeRect(DensityUtils.dp2px(itemView.getContext(), 6),
                    DensityUtils.dp2px(itemView.getContext(), 2), ThemeManager.getInstance().getCurrentTheme().getAccentColor(), 0) : null);
        }
    }
}
