/*
 * Builds a themed bottom sheet that lists menu items and passes taps on to a subclass.
 * onCreateContentView runs the onReadArguments hook when arguments exist, inflates the layout and
 * caps the title width. It then lets setupTitleViews fill the header and fills a vertical
 * RecyclerView from createMenuItems through MenuAdapter. Each MenuViewHolder binds one MenuItem2
 * and calls onMenuItemClick with it when clicked. Views are registered with ThemeManager with this
 * dialog as listener, so applyTheme colors them by tag.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BMusicActivity;
import com.lb.library.CollectionUtils;

import app.dialogs.BaseBottomSheet;

import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import skin.NativeAdListener;
import theme.Theme;
import theme.ThemeManager;

import util.DrawableUtils;
import util.ScreenUtils;
import util.ViewHelper;

public abstract class BaseBottomMenuDialog extends BaseBottomSheet implements NativeAdListener {
    /**
     * Holds the whole inflated root, not only the title area; the RecyclerView is also looked up
     * from it.
     */
    protected View titleParentView;
    protected TextView titleView;
    protected TextView subTitleView;

    /**
     * Called once per content view creation. The returned list backs the adapter directly and must
     * hold only MenuItem2 objects, because onBindViewHolder casts each entry.
     */
    protected abstract List createMenuItems();

    protected abstract void onMenuItemClick(MenuItem2 menuItem2);

    private class MenuAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private List items;

        public MenuAdapter(LayoutInflater layoutInflater, List list) {
            this.inflater = layoutInflater;
            this.items = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false so that RecyclerView adds the row itself.
            return new MenuViewHolder(this.inflater.inflate(R.layout.dialog_base_bottom_menu_item_new, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ((MenuViewHolder) viewHolder).bind((MenuItem2) this.items.get(i));
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.getSize(this.items);
        }
    }

    protected static class MenuItem2 {
        private int iconRes;
        private int titleRes;

        public int getTitleRes() {
            return this.titleRes;
        }

        public static MenuItem2 create(int titleRes, int iconRes) {
            MenuItem2 item = new MenuItem2();
            item.iconRes = iconRes;
            item.titleRes = titleRes;
            return item;
        }
    }

    /**
     * Keeps the last bound item, so a click reports the item this row currently shows, even after
     * the row is recycled.
     */
    private class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MenuItem2 item;
        private ImageView imageView;
        private TextView textView;

        public MenuViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.menu_item_image);
            this.textView = view.findViewById(R.id.menu_item_text);
            view.setOnClickListener(this);
            // Each row is registered when created, so its views get theme colors through
            // applyTheme.
            ThemeManager.getInstance().register(view, BaseBottomMenuDialog.this);
        }

        public void bind(MenuItem2 menuItem2) {
            this.item = menuItem2;
            this.imageView.setImageResource(menuItem2.iconRes);
            this.textView.setText(menuItem2.titleRes);
        }

        @Override
        public void onClick(View view) {
            BaseBottomMenuDialog.this.onMenuItemClick(this.item);
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object obj, View view) {
        // "dialogItem" sets TextView text and ImageView tint to the theme text color. Other view
        // types are left untouched, but the tag still counts as handled. Unknown tags return
        // false.
        if ("dialogItem".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTextColor()));
            }
            return true;
        } else if ("dialogItemBackground".equals(obj)) {
            ViewHelper.setBackground(view, DrawableUtils.createBackground(0, theme.getBackgroundColor()));
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setMaxWidth(getMaxWidth(configuration));
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Arguments are read before anything is inflated, so subclasses can use them in
        // setupTitleViews and createMenuItems.
        Bundle arguments = getArguments();
        if (arguments != null) {
            onReadArguments(arguments);
        }
        View inflate = layoutInflater.inflate(R.layout.dialog_base_bottom_menu_new, null);
        this.titleParentView = inflate;
        View findViewById = inflate.findViewById(R.id.bottom_menu_title_parent);
        TextView textView = findViewById.findViewById(R.id.bottom_menu_title);
        this.titleView = textView;
        // The cast requires the host activity to be a BMusicActivity.
        textView.setMaxWidth(getMaxWidth(((BMusicActivity) this.activity).getResources().getConfiguration()));
        this.subTitleView = findViewById.findViewById(R.id.bottom_menu_sub_title);
        setupTitleViews(findViewById, (ImageView) findViewById.findViewById(R.id.bottom_menu_title_image), this.titleView, this.subTitleView, (ImageView) findViewById.findViewById(R.id.bottom_menu_title_icon));
        List createMenuItems = createMenuItems();
        RecyclerView recyclerView = this.titleParentView.findViewById(R.id.bottom_menu_recycler);
        // Orientation 1 is vertical, and the list is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, 1, false));
        recyclerView.setAdapter(new MenuAdapter(layoutInflater, createMenuItems));
        ThemeManager.getInstance().register(this.titleParentView, this);
        return this.titleParentView;
    }

    protected int getMaxWidth(Configuration configuration) {
        // Orientation 2 is landscape, which uses the long screen side. For example, portrait with
        // a 1080 px short side gives (int)(1080 × 0.68) = 734.
        return (int) ((configuration.orientation == 2 ? ScreenUtils.getLongSide(this.activity) : ScreenUtils.getShortSide(this.activity)) * 0.68f);
    }

    @Override
    protected Drawable getBackground() {
        return ThemeManager.getInstance().getTheme().getDialogBackground();
    }

    /**
     * Empty hook for subclasses; it is called only when getArguments() is non-null.
     */
    public void onReadArguments(Bundle bundle) {
    }

    /**
     * Empty hook; subclasses fill the header views here, before the menu list is built.
     */
    protected void setupTitleViews(View titleParent, ImageView titleImage, TextView titleText, TextView subTitleText, ImageView titleIcon) {
    }
}
