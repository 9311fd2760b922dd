/*
 * Keeps one letter per list item, in data order, and rebuilds the bar's letters from them whenever
 * data is bound or the layout changes. Every setData, updateIndex and set*Index overload ends in
 * bind, which replaces the letters and the enabled flag; only set*Index can pass false. While the
 * list scrolls, the bar highlights the letter of the first visible item, and a touched letter
 * scrolls the list to that letter's first item. A PositionMapper, when set, converts between
 * adapter and data positions in both directions, and release detaches both listeners.
 */
package com.prisario.music.view.index;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.LyricFile;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import adapter.PositionMapper;

/**
 * Fills a RecyclerIndexBar with the first letters of a list (songs by title, sets by name, lyric
 * files by title; "#" for anything not A-Z) and scrolls the list to the first item of a touched
 * letter. The bar shows only while the list is in letter order and has more than one letter.
 */
public class IndexBarController implements RecyclerIndexBar.OnIndexSelectedListener {

    private final RecyclerView recyclerView;
    private final RecyclerIndexBar indexBar;
    private PositionMapper positionMapper;
    /**
     * One entry per bound item, at the item's data position; each entry is "A".."Z" or "#".
     */
    private final List<String> itemLetters = new ArrayList<>();
    private boolean enabled = true;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            // onScrolled also fires for layout passes while the list is idle, and only real
            // scrolling updates the highlight.
            if (rv.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                highlightFirstVisible();
            }
        }
    };

    public IndexBarController(RecyclerView recyclerView, RecyclerIndexBar indexBar) {
        this.recyclerView = recyclerView;
        this.indexBar = indexBar;
        if (indexBar != null) {
            indexBar.setOnIndexSelectedListener(this);
            // The bar stays hidden until updateBar finds letters worth showing.
            indexBar.setVisibility(View.GONE);
        }
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void setPositionMapper(PositionMapper positionMapper) {
        this.positionMapper = positionMapper;
    }

    public void setData(List<?> items) {
        bind(items, true);
    }

    public void setData(int setId, List<?> items) {
        bind(items, true);
    }

    public void setData(MusicSet set, List<?> items) {
        bind(items, true);
    }

    public void updateIndex(int setId, List<?> items) {
        bind(items, true);
    }

    public void updateIndex(MusicSet set, List<?> items) {
        bind(items, true);
    }

    public void setFolderIndex(int setId, List<?> items, boolean enabled) {
        bind(items, enabled);
    }

    public void setSetIndex(MusicSet set, List<?> items, boolean enabled) {
        bind(items, enabled);
    }

    /** Shows the letters again, after the list was laid out anew. */
    public void refresh() {
        updateBar();
    }

    public void onLayoutChanged() {
        updateBar();
    }

    public void onLayoutManagerChanged() {
        updateBar();
    }

    public void release() {
        recyclerView.removeOnScrollListener(scrollListener);
        if (indexBar != null) {
            indexBar.setOnIndexSelectedListener(null);
        }
        itemLetters.clear();
    }

    private void bind(List<?> items, boolean enabled) {
        this.enabled = enabled;
        itemLetters.clear();
        if (items != null) {
            for (Object item : items) {
                itemLetters.add(letterOf(labelOf(item)));
            }
        }
        updateBar();
    }

    private void updateBar() {
        if (indexBar == null) {
            return;
        }
        List<String> letters = new ArrayList<>();
        boolean ordered = true;
        String last = null;
        for (String letter : itemLetters) {
            // Letters are collected as runs. A letter that comes back after another one means the
            // items are not grouped: A,A,B,C gives A,B,C and is shown, while A,B,A stops here and
            // hides the bar. The check covers grouping only, so B,A,C still counts as ordered.
            if (!letter.equals(last)) {
                if (letters.contains(letter)) {
                    ordered = false;
                    break;
                }
                letters.add(letter);
                last = letter;
            }
        }
        // The bar needs at least two letters; with one letter or none it stays hidden.
        if (!enabled || !ordered || letters.size() < 2) {
            indexBar.setVisibility(View.GONE);
            return;
        }
        indexBar.setLetters(letters);
        indexBar.setVisibility(View.VISIBLE);
        highlightFirstVisible();
    }

    private void highlightFirstVisible() {
        if (indexBar == null || indexBar.getVisibility() != View.VISIBLE) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            return;
        }
        int adapterPosition = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // Header rows and similar are mapped to data positions, and a negative result is treated
        // as the first item.
        int dataPosition = positionMapper != null ? positionMapper.toDataPosition(adapterPosition) : adapterPosition;
        dataPosition = Math.max(0, dataPosition);
        if (dataPosition < itemLetters.size()) {
            indexBar.setSelectedLetter(itemLetters.get(dataPosition));
        }
    }

    @Override
    public void onIndexSelected(String letter) {
        // indexOf finds the first item with that letter, which with grouped runs is the start of
        // its run.
        int dataPosition = itemLetters.indexOf(letter);
        if (dataPosition < 0) {
            return;
        }
        int adapterPosition = positionMapper != null ? positionMapper.dataToAdapterPosition(dataPosition) : dataPosition;
        // Stopping a fling first keeps it from carrying the list away from the jump.
        recyclerView.stopScroll();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // GridLayoutManager is a LinearLayoutManager, so both take offset 0, which puts the item
        // at the top rather than just somewhere in sight.
        if (manager instanceof GridLayoutManager || manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(adapterPosition, 0);
        } else {
            recyclerView.scrollToPosition(adapterPosition);
        }
    }

    private static String labelOf(Object item) {
        if (item instanceof Music) {
            return ((Music) item).getTitle();
        }
        if (item instanceof MusicSet) {
            return ((MusicSet) item).getName();
        }
        if (item instanceof LyricFile) {
            return ((LyricFile) item).getTitle();
        }
        return item == null ? null : item.toString();
    }

    private static String letterOf(String label) {
        if (label != null) {
            String trimmed = label.trim();
            if (!trimmed.isEmpty()) {
                // Only the first non-blank character counts, upper-cased with the root locale;
                // digits, symbols, non-Latin letters, null labels and blank labels all become "#".
                char c = trimmed.toUpperCase(Locale.ROOT).charAt(0);
                if (c >= 'A' && c <= 'Z') {
                    return String.valueOf(c);
                }
            }
        }
        return "#";
    }
}
