package com.prisario.music.entity;

/**
 * A song of the play queue as a row of its own: the queue may hold one song more than once, so
 * such rows are told apart by their place in the queue, not by the song.
 */
public class DuplicateMusic extends Music {

    public DuplicateMusic(Music music) {
        music.copyTo(this);
    }
}
