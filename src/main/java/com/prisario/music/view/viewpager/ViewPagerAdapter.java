package com.prisario.music.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.PagerViewHolder;

/**
 * Pager adapter of holders: createHolder makes a page, bindHolder fills it for its position, and
 * notifyDataChanged fills again in place every live page that no longer shows its item
 * (isViewForItem false).
 */
public abstract class ViewPagerAdapter extends PagerAdapter {
    private final List<PagerViewHolder> holders = new ArrayList<>();

    public abstract PagerViewHolder createHolder(int viewType);

    public abstract void bindHolder(PagerViewHolder holder);

    public abstract boolean isViewForItem(PagerViewHolder holder);

    /** The holders of the pages that exist now. */
    public List<PagerViewHolder> getHolders() {
        return holders;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PagerViewHolder holder = createHolder(0);
        holder.setPosition(position);
        bindHolder(holder);
        container.addView(holder.view);
        holders.add(holder);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PagerViewHolder holder = (PagerViewHolder) object;
        container.removeView(holder.view);
        holders.remove(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((PagerViewHolder) object).view == view;
    }

    @Override
    public int getItemPosition(Object object) {
        PagerViewHolder holder = (PagerViewHolder) object;
        if (holder.getPosition() >= getCount()) {
            return POSITION_NONE;
        }
        if (!isViewForItem(holder)) {
            bindHolder(holder);
        }
        return POSITION_UNCHANGED;
    }
}
