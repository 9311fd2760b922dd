/*
 * Wraps one Music so that a song can sit beside sets in FolderItem lists; equality, hashing and
 * search matching all go through the wrapped song, its title and its artist.
 */
package com.prisario.music.app.item;

import com.prisario.music.entity.Music;

/**
 * A song row: the title, and the artist as its second line.
 */
public class MusicItem extends FolderItem {

    private final Music music;

    public MusicItem(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }

    @Override
    public boolean isMusicItem() {
        return true;
    }

    @Override
    public String getTitle() {
        return music.getTitle();
    }

    @Override
    public String getDescription() {
        return music.getArtist();
    }

    @Override
    protected Object getData() {
        return music;
    }
}
