package com.prisario.music.app.item;

import android.text.TextUtils;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of rows in the search lists (songs, albums, artists, folders or playlists). It
 * keeps all its items and the sub-list that matches the current search text, and whether it is
 * expanded.
 */
public class MusicGroup {

    private final int title;
    private final List<FolderItem> items = new ArrayList<>();
    private final List<FolderItem> subItems = new ArrayList<>();
    private String searchText;
    private boolean expanded;

    public MusicGroup(int title) {
        this.title = title;
    }

    /** The string resource of the group's title. */
    public int getTitle() {
        return title;
    }

    public void setItems(List<Music> musics) {
        setMusics(musics);
    }

    public void setMusics(List<Music> musics) {
        items.clear();
        if (musics != null) {
            for (Music music : musics) {
                items.add(new MusicItem(music));
            }
        }
        filter(searchText);
    }

    public void setSets(List<MusicSet> sets) {
        items.clear();
        if (sets != null) {
            for (MusicSet set : sets) {
                items.add(new MusicSetItem(set));
            }
        }
        filter(searchText);
    }

    /** Every item of the group, whatever the search text. */
    public List<FolderItem> getItems() {
        return items;
    }

    /** The items that match the search text, all of them when there is none. */
    public List<FolderItem> getSubItems() {
        return subItems;
    }

    public List<FolderItem> getFlatItems() {
        return getSubItems();
    }

    /** Keeps the items holding the text; an empty text keeps all. */
    public void filter(String text) {
        searchText = text;
        subItems.clear();
        for (FolderItem item : items) {
            if (TextUtils.isEmpty(text) || item.matches(text)) {
                subItems.add(item);
            }
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
