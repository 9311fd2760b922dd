/*
 * Pages through a list of PictureColorTheme items in a ViewPagerAdapter, one page per theme, each
 * showing the theme's background image and an icon tinted with its theme color. isViewForItem
 * compares a holder's stored skin with the item at its position by reference. applyToHolders and
 * refreshColorFilters walk the holders from getHolders. The first hands each page view to a
 * callback, and the second reapplies the tint from each skin's current theme color. setItems
 * replaces the list and calls notifyDataChanged.
 */
package app.ui.adapter;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.viewpager.ViewPagerAdapter;
import com.lb.library.CollectionUtils;

import java.util.List;

import app.theme.PictureColorTheme;

import callback.HolderCallback;

import mediaplayer.mp3.audio.musicplayer.R;

import image.ImageBinder;

public class ThemeSelectAdapter extends ViewPagerAdapter {
    private final LayoutInflater inflater;
    private List items;

    public ThemeSelectAdapter(BaseActivity activity) {
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return CollectionUtils.getSize(items);
    }

    @Override
    public boolean isViewForItem(PagerViewHolder holder) {
        // This compares by reference (==), so a page counts as matching only when it shows the
        // same object now at its position.
        return this.items.get(holder.getPosition()) == ((ThemeViewHolder) holder).skin;
    }

    @Override
    public void bindHolder(PagerViewHolder holder) {
        ((ThemeViewHolder) holder).bindSkin((PictureColorTheme) this.items.get(holder.getPosition()));
    }

    @Override
    public PagerViewHolder createHolder(int viewmodel) {
        // No parent is given, so the root's XML layout parameters are not resolved against a
        // container at inflation time.
        return new ThemeViewHolder(inflater.inflate(R.layout.activity_theme_select_item, null, false));
    }

    public void applyToHolders(HolderCallback holderCallback) {
        for (PagerViewHolder holder : (List<PagerViewHolder>) getHolders()) {
            holderCallback.apply(holder.view);
        }
    }

    public void refreshColorFilters() {
        for (PagerViewHolder holder : (List<PagerViewHolder>) getHolders()) {
            ((ThemeViewHolder) holder).refreshColorFilter();
        }
    }

    private static class ThemeViewHolder extends PagerViewHolder {
        private final ImageView imageView, themeTextView;
        private final View overlay;
        private PictureColorTheme skin;

        public ThemeViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.item_skin_image);
            overlay = view.findViewById(R.id.item_skin_overlay);
            themeTextView = view.findViewById(R.id.item_skin_text_theme);
        }

        public void bindSkin(PictureColorTheme skin) {
            this.skin = skin;
            // A null skin leaves the previous image and tint in place.
            if (skin != null) {
                Object wallpaper = skin.getBackgroundSource(2);
                // A Drawable is set directly and an Integer is treated as a resource id. Anything
                // else goes to ImageBinder.load together with a default picture resource.
                if (wallpaper instanceof Drawable) {
                    ImageBinder.setDrawable(imageView, (Drawable) wallpaper);
                } else if (wallpaper instanceof Integer) {
                    ImageBinder.setResource(imageView, (Integer) wallpaper);
                } else {
                    ImageBinder.load(imageView, wallpaper, R.drawable.default_pic_v);
                }
                // LightingColorFilter multiplies each channel by the theme color, so a white icon
                // takes on that color. The add value of 1 only raises blue by one.
                themeTextView.setColorFilter(new LightingColorFilter(skin.getThemeColor(), 1));
            }
        }

        public void refreshColorFilter() {
            if (skin != null) {
                themeTextView.setColorFilter(new LightingColorFilter(skin.getThemeColor(), 1));
            }
        }
    }

    public List getItems() {
        return this.items;
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataChanged();
    }

}
