package com.prisario.music.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter for LoopViewPager built on view holders: pages are made by createView, filled
 * by bindView, and reused once they leave the pager. After notifyDataSetChanged a live page is
 * filled again when needsRebind says its item changed.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ViewHolder> recycled = new ArrayList<>();

    public abstract int getItemCount();

    public abstract ViewHolder createView(int viewType);

    public abstract void bindView(ViewHolder holder);

    /** Whether a live page shows something other than its item now. */
    public abstract boolean needsRebind(ViewHolder holder);

    /** The pages now in the pager. */
    public List<ViewHolder> getHolders() {
        return new ArrayList<>(holders);
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewHolder holder = recycled.isEmpty() ? createView(0) : recycled.remove(recycled.size() - 1);
        holder.position = position;
        bindView(holder);
        container.addView(holder.itemView);
        holders.add(holder);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewHolder holder = (ViewHolder) object;
        container.removeView(holder.itemView);
        holders.remove(holder);
        recycled.add(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((ViewHolder) object).itemView == view;
    }

    @Override
    public int getItemPosition(Object object) {
        ViewHolder holder = (ViewHolder) object;
        if (holder.position >= getItemCount()) {
            return POSITION_NONE;
        }
        if (needsRebind(holder)) {
            bindView(holder);
        }
        return POSITION_UNCHANGED;
    }

    public abstract static class ViewHolder {
        public final View itemView;
        private int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The item this page shows. */
        public int getPosition() {
            return position;
        }
    }
}
