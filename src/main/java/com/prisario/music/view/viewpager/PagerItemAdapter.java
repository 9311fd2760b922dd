package com.prisario.music.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter of view holders: createItem makes the holder of a page, bindItem fills it, and
 * the holders of the pages alive are kept (getHolders). After notifyDataSetChanged a page is made
 * again when its position is gone or isItemChanged says it shows something else.
 */
public abstract class PagerItemAdapter extends PagerAdapter {

    /** The view of one page and the position it shows. */
    public static class PagerItemHolder {
        public final View itemView;
        private int position;

        public PagerItemHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getPosition() {
            return position;
        }
    }

    private final List<PagerItemHolder> holders = new ArrayList<>();

    public abstract PagerItemHolder createItem(int position);

    public abstract void bindItem(PagerItemHolder holder);

    public abstract boolean isItemChanged(PagerItemHolder holder);

    public List<PagerItemHolder> getHolders() {
        return holders;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PagerItemHolder holder = createItem(position);
        holder.position = position;
        container.addView(holder.itemView);
        holders.add(holder);
        bindItem(holder);
        return holder;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        PagerItemHolder holder = (PagerItemHolder) object;
        container.removeView(holder.itemView);
        holders.remove(holder);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((PagerItemHolder) object).itemView == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        PagerItemHolder holder = (PagerItemHolder) object;
        if (holder.position >= getCount() || isItemChanged(holder)) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }
}
