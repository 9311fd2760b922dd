/*
 * Supplies one page per ThemeCategory to a pager, each page holding a grid of themes driven by its
 * own ThemeListAdapter. The current theme, the item click listener and the extra-column flag are
 * kept here, and every page holder reads them when it is created. setTheme and setExtraColumn push
 * later changes to holders that already exist, while setListener only reaches holders created
 * after it. insertTheme and removeTheme edit the theme lists of selected categories in place and
 * notify only the affected grid rows.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.PictureColorTheme;

import app.theme.ThemeCategory;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.CollectionUtils;

import java.util.List;

import decoration.SpaceItemDecoration;

import listener.Callback;

import mediaplayer.mp3.audio.musicplayer.R;

import pager.RecyclePagerAdapter;

import util.ScreenUtils;

public class ThemePagerAdapter extends RecyclePagerAdapter {

    private final BaseActivity activity;
    private final LayoutInflater inflater;
    private PictureColorTheme theme;
    private Callback listener;
    /**
     * List of ThemeCategory, one per page, indexed by holder position.
     */
    private List pages;
    private boolean extraColumn;

    public ThemePagerAdapter(BaseActivity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public boolean isHolderCurrent(PageHolder holder) {
        ThemeCategory data = (ThemeCategory) pages.get(holder.getPosition());
        // Identity check: a holder is current only if it still shows the exact category object now
        // at its position. Replacing the list through setPages therefore makes old holders stale.
        return data == ((ThemePageHolder) holder).pageData;
    }

    @Override
    public void onBindHolder(PageHolder holder) {
        ((ThemePageHolder) holder).bindPage((ThemeCategory) pages.get(holder.getPosition()));
    }

    @Override
    public PageHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ThemePageHolder(inflater.inflate(R.layout.activity_theme_pager_item, parent, false));
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(pages);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (CollectionUtils.isOutOfRange(pages, position)) {
            // Positions outside the list get a fixed fallback title.
            return "Unknown";
        }
        ThemeCategory data = (ThemeCategory) pages.get(position);
        return data.getLabel(activity);
    }

    public void insertTheme(PictureColorTheme theme) {
        for (PageHolder viewHolder : (List<PageHolder>) getHolders()) {
            ThemePageHolder themePageHolder = (ThemePageHolder) viewHolder;
            ThemeCategory themeCategory = themePageHolder.pageData;
            if (themeCategory != null && themeCategory.isSelected()) {
                List<PictureColorTheme> themes = themeCategory.getThemes();
                // Index 1 puts the new theme right after the add tile that
                // ThemeListAdapter.setData places at index 0 of a selected category. A list with
                // fewer than two entries is not touched.
                if (themes.size() > 1) {
                    themes.add(1, theme);
                    themePageHolder.notifyPageItemInserted(1);
                }
            }
        }
    }

    public PictureColorTheme getTheme() {
        return theme;
    }

    public List getPages() {
        return pages;
    }

    public void removeTheme(PictureColorTheme theme) {
        for (PageHolder viewHolder : (List<PageHolder>) getHolders()) {
            ThemePageHolder themePageHolder = (ThemePageHolder) viewHolder;
            ThemeCategory themeCategory = themePageHolder.pageData;
            if (themeCategory != null && themeCategory.isSelected()) {
                List<PictureColorTheme> themes = themeCategory.getThemes();
                int indexOf = themes.indexOf(theme);
                if (indexOf >= 0) {
                    // The index is looked up within each category, so each page's grid is told its
                    // own position.
                    themes.remove(indexOf);
                    themePageHolder.notifyPageItemRemoved(indexOf);
                }
            }
        }
    }

    public void setTheme(PictureColorTheme theme) {
        this.theme = theme;
        for (PageHolder viewHolder : (List<PageHolder>) getHolders()) {
            ((ThemePageHolder) viewHolder).syncTheme();
        }
    }

    public void setExtraColumn(boolean extraColumn) {
        this.extraColumn = extraColumn;
        for (PageHolder viewHolder : (List<PageHolder>) getHolders()) {
            ((ThemePageHolder) viewHolder).updateColumns();
        }
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public void setPages(List list) {
        pages = list;
        // After the pager refresh, existing holders are rebound to the category now at their
        // position. Holders whose position falls outside the new list keep their old data.
        notifyDataSetChanged();
        for (PageHolder viewHolder : (List<PageHolder>) getHolders()) {
            ThemePageHolder themePageHolder = (ThemePageHolder) viewHolder;
            int position = themePageHolder.getPosition();
            if (!CollectionUtils.isOutOfRange(list, position)) {
                themePageHolder.bindPage((ThemeCategory) list.get(position));
            }
        }
    }

    private class ThemePageHolder extends PageHolder {
        private final RecyclerView recycler;
        private final ThemeListAdapter adapter;
        private ThemeCategory pageData;

        public ThemePageHolder(View itemView) {
            super(itemView);
            // The page container itself takes no clicks; only the grid's items are clickable.
            itemView.setOnClickListener(null);
            itemView.setClickable(false);

            recycler = itemView.findViewById(R.id.theme_recycler_view);
            // The span count comes from the flag at creation time; updateColumns later replaces
            // the manager if the flag or the orientation has changed.
            recycler.setLayoutManager(new GridLayoutManager(itemView.getContext(), columnCount(itemView.getContext(), extraColumn)));
            // Item spacing reuses the recycler's left padding.
            recycler.addItemDecoration(new SpaceItemDecoration(recycler.getPaddingLeft()));
            adapter = new ThemeListAdapter(inflater);
            adapter.setCurrentTheme(theme);
            adapter.setOnItemClickListener(listener);
            recycler.setAdapter(adapter);
        }

        private int columnCount(Context context, boolean extraColumn) {
            // Landscape gives 4 columns and portrait 3, plus one when extraColumn is set; for
            // example, portrait with the flag gives 4.
            int columns = ScreenUtils.isLandscape(context) ? 4 : 3;
            return extraColumn ? columns + 1 : columns;
        }

        public void bindPage(ThemeCategory category) {
            // pageData must be set first, because isHolderCurrent, insertTheme and removeTheme
            // read it to tell which category this holder shows.
            pageData = category;
            adapter.setData(category);
            syncTheme();
            updateColumns();
        }

        public void syncTheme() {
            // A reference comparison avoids calling setCurrentTheme when the grid already holds
            // this exact theme.
            if (adapter.getExtra() != theme) {
                adapter.setCurrentTheme(theme);
            }
        }

        public void notifyPageItemInserted(int position) {
            // Only selected categories react, and the position must fall inside the grid's current
            // count, which already includes the inserted theme.
            if (pageData != null && pageData.isSelected() && position >= 0 && position < adapter.getItemCount()) {
                adapter.notifyItemInserted(position);
            }
        }

        public void updateColumns() {
            int columns = columnCount(itemView.getContext(), extraColumn);
            GridLayoutManager layoutManager = (GridLayoutManager) recycler.getLayoutManager();
            // A new GridLayoutManager is created only when the span count differs, so repeated
            // calls do not reset the grid.
            if (layoutManager == null || layoutManager.getSpanCount() != columns) {
                recycler.setLayoutManager(new GridLayoutManager(itemView.getContext(), columns));
            }
        }

        public void notifyPageItemRemoved(int position) {
            // No range check here; removeTheme only calls this with an index it has just removed.
            adapter.notifyItemRemoved(position);
        }
    }
}
