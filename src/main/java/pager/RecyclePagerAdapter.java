package pager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.PageHolder;

/**
 * Pager adapter of holders that keeps the pages it took down, by view type, and uses them again
 * for new positions. onCreateHolder makes a page, onBindHolder fills it for its position; on a data
 * change a live page that no longer holds its item (isHolderCurrent false) is filled again in
 * place.
 */
public abstract class RecyclePagerAdapter extends PagerAdapter {
    private final List<PageHolder> holders = new ArrayList<>();
    private final SparseArray<List<PageHolder>> recycled = new SparseArray<>();

    public abstract PageHolder onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindHolder(PageHolder holder);

    public abstract boolean isHolderCurrent(PageHolder holder);

    public int getItemViewType(int position) {
        return 0;
    }

    /** The holders of the pages that exist now. */
    public List<PageHolder> getHolders() {
        return holders;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        List<PageHolder> pool = recycled.get(viewType);
        PageHolder holder = pool != null && !pool.isEmpty() ? pool.remove(pool.size() - 1)
                : onCreateHolder(container, viewType);
        holder.setViewType(viewType);
        holder.setPosition(position);
        onBindHolder(holder);
        container.addView(holder.itemView);
        holders.add(holder);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PageHolder holder = (PageHolder) object;
        container.removeView(holder.itemView);
        holders.remove(holder);
        List<PageHolder> pool = recycled.get(holder.getViewType());
        if (pool == null) {
            recycled.put(holder.getViewType(), pool = new ArrayList<>());
        }
        pool.add(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((PageHolder) object).itemView == view;
    }

    @Override
    public int getItemPosition(Object object) {
        PageHolder holder = (PageHolder) object;
        if (holder.getPosition() >= getCount()) {
            return POSITION_NONE;
        }
        if (!isHolderCurrent(holder)) {
            onBindHolder(holder);
        }
        return POSITION_UNCHANGED;
    }
}
