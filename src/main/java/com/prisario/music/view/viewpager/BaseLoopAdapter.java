package com.prisario.music.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter of holders: createItem makes a page for a position, bindItem fills it, and on a
 * data change a live page whose item changed (isItemChanged) is filled again in place.
 */
public abstract class BaseLoopAdapter extends PagerAdapter {

    public static class LoopHolder {
        public final View itemView;
        private int position;

        public LoopHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getPosition() {
            return position;
        }
    }

    private final List<LoopHolder> holders = new ArrayList<>();

    public abstract LoopHolder createItem(int position);

    public abstract void bindItem(LoopHolder holder);

    public abstract boolean isItemChanged(LoopHolder holder);

    /** The holders of the pages that exist now. */
    public List<LoopHolder> getHolders() {
        return holders;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LoopHolder holder = createItem(position);
        holder.position = position;
        bindItem(holder);
        container.addView(holder.itemView);
        holders.add(holder);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LoopHolder holder = (LoopHolder) object;
        container.removeView(holder.itemView);
        holders.remove(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((LoopHolder) object).itemView == view;
    }

    @Override
    public int getItemPosition(Object object) {
        LoopHolder holder = (LoopHolder) object;
        if (holder.position >= getCount()) {
            return POSITION_NONE;
        }
        if (isItemChanged(holder)) {
            bindItem(holder);
        }
        return POSITION_UNCHANGED;
    }
}
