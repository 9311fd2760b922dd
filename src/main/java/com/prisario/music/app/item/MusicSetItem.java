package com.prisario.music.app.item;

import com.prisario.music.entity.MusicSet;

/**
 * A row for an album, artist, folder or playlist. Its title and description are what a search
 * matches; the lists draw the row's own texts (a folder's name and path, an album's artist).
 */
public class MusicSetItem extends FolderItem {

    private final MusicSet musicSet;

    public MusicSetItem(MusicSet musicSet) {
        this.musicSet = musicSet;
    }

    public MusicSet getMusicSet() {
        return musicSet;
    }

    @Override
    public boolean isMusicItem() {
        return false;
    }

    @Override
    public String getTitle() {
        return musicSet.getName();
    }

    @Override
    public String getDescription() {
        return musicSet.getPath() != null ? musicSet.getPath() : musicSet.getArtist();
    }

    @Override
    protected Object getData() {
        return musicSet;
    }
}
