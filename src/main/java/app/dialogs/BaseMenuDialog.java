/*
 * Builds a menu dialog whose rows come from the list returned by getMenuItems and are drawn by a
 * private RecyclerView adapter. onCreate first hands the arguments Bundle to the restoreState
 * chain. onCreateListView then takes the row list once and binds it, and each tap goes through the
 * onMenuItemClick chain to onItemSelected. Row looks come from tags on each row's views, which
 * applyViewTheme maps to theme colours, and from isItemSelected and hasDividerAfter. Each hook
 * chain just forwards to the next name, so overriding any link replaces the rest of that chain.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;
import theme.ThemeManager;

import util.ColorUtils;
import util.DrawableUtils;
import util.ViewUtils;

/**
 * Menu dialog: the arguments are read first, then the menu rows (MenuDialogHost.MenuItem2) are
 * listed one under the other; a tap hands the row to onMenuItemClick. Each hook of a kind falls
 * back to the next, so subclasses override whichever name they use.
 */
public abstract class BaseMenuDialog extends MenuDialogHost {
    /**
     * Raw list filled by onCreateListView; it is null until then, which RowAdapter and
     * onMenuItemUpdated both allow for.
     */
    protected List items;
    protected RecyclerView.Adapter adapter;
    private DialogInterface.OnDismissListener onDismissListener;

    /** Told when the dialog goes away, however it is closed. */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The fragment's own dismiss handling runs first; the listener, if one was set, is told
        // after it.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so fields the restore hooks fill are set
        // before the parent classes' onCreate runs. A dialog shown without arguments skips the
        // hooks.
        Bundle args = getArguments();
        if (args != null) {
            restoreState(args);
        }
        super.onCreate(savedInstanceState);
    }

    // ----- Arguments -----

    public void restoreState(Bundle args) {
        readArguments(args);
    }

    public void readArguments(Bundle args) {
        onRestoreData(args);
    }

    public void onRestoreData(Bundle args) {
    }

    // ----- Rows -----

    @Override
    protected List getMenuItems() {
        return createMenuItems();
    }

    protected List createMenuItems() {
        return buildMenuItems();
    }

    protected List buildMenuItems() {
        return createOptions();
    }

    protected List createOptions() {
        return createSortItems();
    }

    /**
     * End of the row chain: an empty list, so a dialog that overrides none of these hooks shows no
     * rows.
     */
    protected List createSortItems() {
        return new ArrayList();
    }

    @Override
    protected void onCreateListView(LayoutInflater inflater, RecyclerView recyclerView) {
        // The list is taken once here; later changes to it show only through onMenuItemUpdated or
        // a notification on adapter.
        items = getMenuItems();
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(adapter = new RowAdapter(inflater));
    }

    /** Shows the item's row again after its state changed. */
    @Override
    protected void onMenuItemUpdated(MenuItem item) {
        super.onMenuItemUpdated(item);
        // indexOf compares with equals and finds only the first match, so a row listed twice is
        // redrawn at its first place. An item not in the list, or a call before the list exists,
        // gives -1, and nothing is redrawn.
        int index = items == null ? -1 : items.indexOf(item);
        if (index >= 0 && adapter != null) {
            adapter.notifyItemChanged(index);
        }
    }

    // ----- Clicks -----

    @Override
    protected void onMenuItemClick(MenuItem item) {
        // Plain MenuItem rows that are not MenuItem2 are ignored; the cast picks the MenuItem2
        // overload below.
        if (item instanceof MenuItem2) {
            onMenuItemClick((MenuItem2) item);
        }
    }

    protected void onMenuItemClick(MenuItem2 item) {
        onMenuItemSelected(item);
    }

    protected void onMenuItemSelected(MenuItem2 item) {
        onItemSelected(item);
    }

    protected void onItemSelected(MenuItem2 item) {
    }

    /** Where the dialogs opened from a row are shown. */
    protected FragmentManager getHostFragmentManager() {
        return getDialogFragmentManager();
    }

    // ----- Theme -----

    @Override
    public boolean applyViewTheme(Theme theme, Object tag, View view) {
        // Each tag matches the setTag calls in RowHolder (and the close button's tag in
        // BaseBottomSheetDialog), and returning true marks the view as styled. The selected-state
        // lists pair a normal colour with the accent, so a row that bind marks selected turns
        // accent-coloured.
        if ("dialogItemImage".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view,
                    ColorUtils.createSelectedStateList(theme.isBottomDialogLight() ? 0x99000000 : 0xccffffff, theme.getAccentColor()));
            return true;
        }
        if ("dialogItemText".equals(tag)) {
            ((TextView) view).setTextColor(ColorUtils.createSelectedStateList(theme.getBottomDialogTextColor(), theme.getAccentColor()));
            return true;
        }
        if ("dialogSelectBox".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view,
                    ColorUtils.createSelectedStateList(theme.getBottomDialogSecondaryTextColor(), theme.getAccentColor()));
            return true;
        }
        if ("dialogItemBackground".equals(tag)) {
            ViewUtils.setBackground(view, DrawableUtils.createSelector(Color.TRANSPARENT, theme.getBottomDialogPressedColor()));
            return true;
        }
        if ("dialogItemDivider".equals(tag)) {
            // A faint line: translucent black on a light sheet, translucent white on a dark one.
            view.setBackgroundColor(theme.isBottomDialogLight() ? 0x1a000000 : 0x1affffff);
            return true;
        }
        if ("dialogTitle".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getBottomDialogTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getBottomDialogTextColor()));
            }
            return true;
        }
        // A view with this tag that is not a TextView is left unchanged but still counts as
        // handled.
        if ("dialogTitleExtra".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getBottomDialogSecondaryTextColor());
            }
            return true;
        }
        // Tags not listed above go on to the parent's hook.
        return super.applyViewTheme(theme, tag, view);
    }

    private class RowAdapter extends RecyclerView.Adapter<RowHolder> {
        private final LayoutInflater inflater;

        RowAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RowHolder(inflater.inflate(R.layout.dialog_base_bottom_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            holder.bind((MenuItem) items.get(position));
        }

        @Override
        public int getItemCount() {
            // Zero while items is null, before onCreateListView has set it.
            return items == null ? 0 : items.size();
        }
    }

    private class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView imageView;
        final ImageView rightIconView;
        final TextView titleView;
        final TextView subTextView;
        final View dividerView;
        MenuItem item;

        RowHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.menu_item_image);
            rightIconView = itemView.findViewById(R.id.menu_item_right_icon);
            titleView = itemView.findViewById(R.id.menu_item_text);
            subTextView = itemView.findViewById(R.id.menu_item_sub_text);
            dividerView = itemView.findViewById(R.id.menu_item_divider);
            // Tags are set before applyTheme so that this pass paints the new row through
            // applyViewTheme. The pass runs once per holder, not on every bind.
            itemView.setTag("dialogItemBackground");
            imageView.setTag("dialogItemImage");
            rightIconView.setTag("dialogSelectBox");
            titleView.setTag("dialogItemText");
            dividerView.setTag("dialogItemDivider");
            itemView.setOnClickListener(this);
            ThemeManager.getInstance().applyTheme(itemView, BaseMenuDialog.this);
        }

        /**
         * Every view is reset on each bind because holders are reused for other rows. A title
         * string wins over the title resource, the sub text is always hidden, and the right icon
         * shows only for a MenuItem2 with a non-zero iconRes.
         */
        void bind(MenuItem item) {
            this.item = item;
            if (item.title != null) {
                titleView.setText(item.title);
            } else {
                titleView.setText(item.getTitleRes());
            }
            imageView.setImageResource(item.getImageRes());
            subTextView.setVisibility(View.GONE);
            int rightIcon = item instanceof MenuItem2 ? ((MenuItem2) item).iconRes : 0;
            if (rightIcon != 0) {
                rightIconView.setImageResource(rightIcon);
                rightIconView.setVisibility(View.VISIBLE);
            } else {
                rightIconView.setVisibility(View.GONE);
            }
            // setSelected switches the selected-state colour lists built in applyViewTheme to the
            // accent colour.
            boolean selected = isItemSelected(item);
            titleView.setSelected(selected);
            imageView.setSelected(selected);
            rightIconView.setSelected(selected);
            dividerView.setVisibility(hasDividerAfter(item) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // item has static type MenuItem, so this calls the MenuItem overload, which filters
            // the item and forwards it to the MenuItem2 chain.
            onMenuItemClick(item);
        }
    }

    /** The row shows as chosen (accent colour). */
    protected boolean isItemSelected(MenuItem item) {
        // Default: no row shows as chosen. BaseBottomSheetDialog returns BaseOption's checked flag
        // instead.
        return false;
    }

    /** A divider line closes the row's group. */
    protected boolean hasDividerAfter(MenuItem item) {
        // Default: no dividers. BaseBottomSheetDialog returns BaseOption's dividerAfter flag
        // instead.
        return false;
    }
}
