package app.ui.adapter;

import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import listener.Callback;

/**
 * A list of songs or sets that a typed keyword filters: rows whose text holds the keyword stay.
 * The keyword is handed to subclasses in lower case.
 */
public abstract class SongListAdapter extends BaseListAdapter {

    private List allItems = new ArrayList();
    private String keyword;

    public SongListAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    /** Whether the row's item holds the lower-case keyword. */
    public abstract boolean matchesFilter(Object item, String keyword);

    /** The height of a row of the view type, for the scroll position. */
    protected abstract int getColumnWidth(int viewType);

    @Override
    protected int getItemSpan(int viewType) {
        return getColumnWidth(viewType);
    }

    public String getKeyword() {
        return keyword;
    }

    /** The keyword, to mark it in the rows' texts. */
    public String getLocale() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        applyKeyword();
    }

    /** All rows, before the keyword filters them. */
    public void setItemList(List list) {
        allItems = list == null ? new ArrayList() : list;
        applyKeyword();
    }

    public void setData(List list) {
        setItemList(list);
    }

    /** The rows shown now. */
    public List getMusics() {
        return items;
    }

    public void setCallback(Callback callback) {
        setOnItemClickListener(callback);
    }

    private void applyKeyword() {
        if (keyword == null || keyword.isEmpty()) {
            setItems(new ArrayList(allItems));
            return;
        }
        String key = keyword.toLowerCase(Locale.getDefault());
        List shown = new ArrayList();
        for (Object item : allItems) {
            if (matchesFilter(item, key)) {
                shown.add(item);
            }
        }
        setItems(shown);
    }
}
