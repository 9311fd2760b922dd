package com.prisario.music.model.image;

/** The album whose cover is looked for online: its name and its artist. */
public class AlbumData {

    public final String name;
    public final String artist;

    public AlbumData(String name, String artist) {
        this.name = name;
        this.artist = artist;
    }
}
