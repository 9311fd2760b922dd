/*
 * Base class for themed bottom-sheet menu dialogs that list menu items in a RecyclerView, with an
 * optional header row and an optional footer row supplied by subclasses. onCreateListView builds
 * the MenuAdapter over getMenuItems(), and each row is a MenuItemHolder that styles its views
 * through applyViewTheme and sends taps to onMenuItemClick. When an item changes,
 * onMenuItemUpdated asks the adapter to redraw only that row. The sheet opens collapsed, with a
 * peek height and maximum height taken as fractions of the screen size. A scroll listener stops
 * the sheet from being dragged while the list itself is being scrolled.
 */
package app.dialogs;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lb.library.CollectionUtils;

import java.util.Arrays;
import java.util.List;

import player2.AudioController;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;
import theme.ThemeManager;

import util.DensityUtils;
import util.ScreenUtils;
import util.DrawableUtils;
import util.ColorUtils;
import util.ViewUtils;

public abstract class BaseBottomListDialog extends MenuDialogHost {

    /**
     * Created in onCreateListView, so onMenuItemUpdated can only run once the list view exists.
     */
    protected MenuAdapter adapter;

    @Override
    public final int getThemeStyle() {
        return ThemeManager.getInstance().getCurrentTheme().getBottomDialogStyle();
    }

    /**
     * Called by the adapter for view type 0, which is used only when hasHeader() is true.
     */
    protected abstract BaseViewHolder createHeaderHolder(LayoutInflater inflater, ViewGroup parent);

    /**
     * Called by the adapter for view type 2, the last position, which is used only when
     * hasFooter() is true.
     */
    protected abstract BaseViewHolder createFooterHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract boolean hasHeader();

    protected abstract boolean hasFooter();

    @Override
    public boolean applyViewTheme(Theme theme, Object source, final View view) {
        if ("bottomTitleRightIcon".equals(source)) {
            // Uses a selected-state list, so the tint follows the view's selected flag, which
            // bind() sets from MenuItem2.selected.
            ImageViewCompat.setImageTintList((ImageView) view,
                    ColorUtils.createSelectedStateList(theme.isBottomDialogLight() ? 0x4d000000 : 0x80ffffff, 0xffff5a5a));
            ViewUtils.setBackground(view, DrawableUtils.createIconSelector(Color.TRANSPARENT, theme.getBottomDialogPressedColor()));
            return true;
        }
        if ("dialogDivider".equals(source)) {
            // Color.WHITE & 0x1affffff keeps white RGB but cuts the alpha to 0x1a, giving
            // 0x1affffff.
            view.setBackgroundColor(theme.isBottomDialogLight() ? 0x1a000000 : Color.WHITE & 0x1affffff);
            return true;
        }
        if ("dialogItemDivider".equals(source)) {
            // Same masking as the dialog divider but with alpha 0x0d, so item dividers are
            // fainter.
            view.setBackgroundColor(theme.isBottomDialogLight() ? 0x0d000000 : Color.WHITE & 0x0dffffff);
            return true;
        }
        if ("dialogTitle".equals(source)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getBottomDialogTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getBottomDialogTextColor()));
            }
            return true;
        }
        if ("dialogTitleExtra".equals(source)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getBottomDialogSecondaryTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getBottomDialogSecondaryTextColor()));
            }
            return true;
        }
        if ("dialogItemImage".equals(source)) {
            ImageViewCompat.setImageTintList((ImageView) view,
                    ColorStateList.valueOf(theme.isBottomDialogLight() ? 0x4d000000 : 0x80ffffff));
            return true;
        }
        if ("dialogItemText".equals(source)) {
            ((TextView) view).setTextColor(theme.getBottomDialogTextColor());
            return true;
        }
        if ("dialogItemBackground".equals(source)) {
            ViewUtils.setBackground(view,
                DrawableUtils.createSelector(Color.TRANSPARENT, theme.getBottomDialogPressedColor()));
            return true;
        }
        if ("dialogSelectBox".equals(source)) {
            ImageViewCompat.setImageTintList((ImageView) view,
                    ColorUtils.createSelectedStateList(theme.getBottomDialogSecondaryTextColor(), theme.getAccentColor()));
            return true;
        }
        // No return here: after the rounded 40dp background is set, control falls through to
        // super.applyViewTheme with the same tag.
        if ("closeText".equals(source)) {
            view.setBackground(
                DrawableUtils.createRoundSelector(0x0dffffff, 0x0dffffff, DensityUtils.dpToPx(activity, 40)));
        }
        return super.applyViewTheme(theme, source, view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Right after the view is set up, the current track from AudioController is passed to
        // onEvent, so the dialog starts in step with playback.
        super.onViewCreated(view, savedInstanceState);
        onEvent(AudioController.getInstance().getCurrentMusic());
    }

    /**
     * Common holder type for header, footer and menu rows. The adapter calls bindExtra for every
     * holder that is not a MenuItemHolder.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public void bindExtra() {

        }
    }

    /**
     * Row for one MenuItem. The item last bound is stored so that a click can report it.
     */
    protected class MenuItemHolder extends BaseViewHolder implements View.OnClickListener {

        protected MenuItem item;
        protected final ImageView iconView;
        protected final ImageView rightIconView;
        protected final TextView titleView;
        protected final TextView subTitleView;
        protected final View dividerView;

        public MenuItemHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.menu_item_image);
            rightIconView = itemView.findViewById(R.id.menu_item_right_icon);
            titleView = itemView.findViewById(R.id.menu_item_text);
            subTitleView = itemView.findViewById(R.id.menu_item_sub_text);
            dividerView = itemView.findViewById(R.id.menu_item_divider);
            itemView.setOnClickListener(this);
            // Theming at creation, with this dialog as the handler, styles the row's tagged views
            // through applyViewTheme above.
            ThemeManager.getInstance().applyTheme(itemView, BaseBottomListDialog.this);
        }

        /**
         * Holders are recycled, so every branch sets the title and the divider, subtitle and
         * right-icon visibility. Otherwise state from an earlier item would show through.
         */
        public void bind(MenuItem item) {
            this.item = item;
            iconView.setImageResource(item.getImageRes());
            if (item instanceof BaseBottomListDialog.MenuItem2) {
                MenuItem2 item2 = (MenuItem2) item;
                // A non-null MenuItem2 title takes priority over the item's title resource.
                if (item2.title != null) {
                    titleView.setText(item2.title);
                } else {
                    titleView.setText(item.getTitleRes());
                }
                Log.d("TAG", "bind: "+item2.subText);
                if (item2.subText != null) {
                    subTitleView.setText(item2.subText);
                    subTitleView.setVisibility(View.VISIBLE);
                } else {
                    subTitleView.setVisibility(View.GONE);
                }
                // An iconRes of 0 means no right icon, so the view is hidden.
                if (item2.iconRes != 0) {
                    rightIconView.setImageResource(item2.iconRes);
                    rightIconView.setVisibility(View.VISIBLE);
                } else {
                    rightIconView.setVisibility(View.GONE);
                }
                // Drives the selected-state tint set up for the right icon and select box.
                rightIconView.setSelected(item2.selected);
                ViewUtils.setVisible(dividerView, !item2.isDividerHidden());
            } else {
                titleView.setText(item.getTitleRes());
                ViewUtils.setVisible(dividerView, true);
                subTitleView.setVisibility(View.GONE);
                rightIconView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Reports the item from the most recent bind, not the adapter position at click time.
            BaseBottomListDialog.this.onMenuItemClick(item);
        }
    }

    @Override
    protected float[] getCornerRadii() {
        // Eight radius values: entries 0 to 3 get 16dp and 4 to 7 stay 0. In Android's usual
        // eight-value corner order (x and y pairs, starting top-left and going clockwise), that
        // rounds only the top-left and top-right corners.
        float[] r = new float[8];
        Arrays.fill(r, 0, 4, DensityUtils.dpToPx(activity, 16));
        return r;
    }

    @Override
    protected int getMaxHeight(Configuration newConfig) {
        if (ScreenUtils.isLandscape(newConfig)) {
            return (int) (ScreenUtils.getScreenHeight(activity) * 0.8f);
        }
        return (int) (ScreenUtils.getScreenWidth(activity) * 0.65f);
    }

    @Override
    protected void setupBehavior(BottomSheetBehavior bottomSheetBehavior, boolean isLandscape, boolean on) {
        // Every call resets the sheet to collapsed before the peek height is recomputed for the
        // current orientation.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        int peekHeight;
        if (isLandscape) {
            peekHeight = (int) (ScreenUtils.getScreenHeight(activity) * 0.68f);
        } else {
            // Portrait peek is 90% of screen width, so 1080px gives 972. Landscape uses 68% of
            // screen height.
            peekHeight = (int) (ScreenUtils.getScreenWidth(activity) * 0.9f);
        }
        bottomSheetBehavior.setPeekHeight(peekHeight);
    }

    /**
     * Menu item with an optional subtitle, right icon, selected flag and hidden divider, all read
     * by MenuItemHolder.bind.
     */
    public static class MenuItem2 extends MenuItem {

        protected int iconRes;
        protected String subText;
        protected boolean selected;
        protected boolean hideDivider;

        /**
         * Protected constructor, so instances come from the factories or from subclasses.
         */
        protected MenuItem2() {
        }

        /**
         * Leaves hideDivider false, so the divider stays visible.
         */
        public static MenuItem2 create(int menuTextRes, int drawableRes) {
            MenuItem2 item = new MenuItem2();
            item.titleRes = menuTextRes;
            item.imageRes = drawableRes;
            return item;
        }

        public static MenuItem2 createWithDivider(int menuTextRes, int drawableRes, boolean hideDivider) {
            MenuItem2 item = new MenuItem2();
            item.titleRes = menuTextRes;
            item.imageRes = drawableRes;
            item.hideDivider = hideDivider;
            return item;
        }

        public boolean isDividerHidden() {
            return hideDivider;
        }

        /**
         * Returns this so calls can be chained after create.
         */
        public MenuItem2 setSubText(String subText) {
            this.subText = subText;
            return this;
        }
    }

    /**
     * Adapter over a raw List of MenuItem objects, with header and footer rows added around it.
     * With a header, list entry i sits at adapter position i + 1.
     */
    public class MenuAdapter extends RecyclerView.Adapter {

        private final List items;
        private final LayoutInflater inflater;

        public MenuAdapter(LayoutInflater inflater, List items) {
            this.inflater = inflater;
            this.items = items;
        }

        @Override
        public int getItemViewType(int position) {
            // View types are 0 for the header, 2 for the footer and 1 for menu rows. With a
            // header, a footer and 3 items, the count is 5: position 0 is the header, 4 is the
            // footer, and 1 to 3 are items 0 to 2.
            if (hasHeader() && position == 0) {
                return 0;
            }
            if (hasFooter() && position == getItemCount() - 1) {
                return 2;
            }
            return 1;
        }

        @Override
        public int getItemCount() {
            // Counts only the menu items; one is then added for each of the header and footer.
            int count = CollectionUtils.getSize(items);
            if (hasHeader()) {
                count++;
            }
            if (hasFooter()) {
                count++;
            }
            return count;
        }

        /**
         * indexOf gives -1 for an item not in the list. With a header that shifts to 0, which
         * fails the >= 1 check; without a header, -1 fails the >= 0 check. So an unknown item
         * changes no row.
         */
        public void refreshItem(MenuItem menuItem) {
            int index = items.indexOf(menuItem);
            if (hasHeader()) {
                index += 1;
            }
            if (index >= (hasHeader() ? 1 : 0)) {
                // The payload routes this through the three-argument onBindViewHolder.
                notifyItemChanged(index, "updateItem");
            }
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return createHeaderHolder(inflater, parent);
            } else if (viewType == 2) {
                return createFooterHolder(inflater, parent);
            }
            // Every view type other than 0 and 2 inflates a standard menu row.
            return new MenuItemHolder(inflater.inflate(R.layout.dialog_base_bottom_list_item, parent, false));
        }

        public void bindItem(BaseViewHolder holder, int position) {
            if (holder instanceof MenuItemHolder) {
                ((MenuItemHolder) holder).bind((MenuItem) items.get(hasHeader() ? position - 1 : position));
            } else {
                holder.bindExtra();
            }
        }


        public void bindItemWithPayloads(BaseViewHolder holder, int position, List payloads) {
            // RecyclerView.Adapter's default payload bind ignores the payloads and calls the
            // two-argument onBindViewHolder, so a payload update rebinds the whole row through
            // bindItem.
            super.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
            bindItem((BaseViewHolder) h, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            bindItemWithPayloads((BaseViewHolder) holder, position, payloads);
        }
    }

    @Override
    protected void onMenuItemUpdated(MenuItem menuItem) {
        super.onMenuItemUpdated(menuItem);
        adapter.refreshItem(menuItem);
    }

    @Override
    protected void onCreateBottomView(LayoutInflater inflater, LinearLayout rootView) {
        super.onCreateBottomView(inflater, rootView);

        // Attaches the close bar to the bottom area; tapping its close text dismisses the dialog.
        inflater.inflate(R.layout.dialog_bottom_music_bottom, rootView, true);
        TextView closeTextView = rootView.findViewById(R.id.dialog_close);
        closeTextView.setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onCreateListView(LayoutInflater inflater, RecyclerView recyclerView) {
        // Items are read once here; refreshItem later looks them up by equality in this same list.
        List items = getMenuItems();

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter = new MenuAdapter(inflater, items));
        recyclerView.addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
                // When a drag starts and the list can still scroll up, sheet dragging is turned
                // off so the gesture scrolls the list instead. Any other scroll state turns sheet
                // dragging back on. The null checks cover a bottomSheetBehavior that has not been
                // set.
                if (newState == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (recyclerView.canScrollVertically(-1) && bottomSheetBehavior != null) {
                        bottomSheetBehavior.setDraggable(false);
                    }
                } else {
                    if (bottomSheetBehavior != null) {
                        bottomSheetBehavior.setDraggable(true);
                    }
                }
            }
        });
    }
}
