package lyric;

import app.netease.NetEaseSong;

/**
 * One song that the online lyric search found; its lyric can be downloaded.
 */
public class LyricItem {

    private final NetEaseSong song;

    public LyricItem(NetEaseSong song) {
        this.song = song;
    }

    public NetEaseSong getSong() {
        return song;
    }

    public String getTitle() {
        return song.getTitle();
    }

    public String getArtist() {
        return song.getArtist();
    }
}
