package lyricsearch;

import loader.LyricRequestDispatcher;

/**
 * The lyric loader used by the lyric search dialog, apart from the one the lyric views share.
 */
public class LyricSearchManager extends LyricRequestDispatcher {

    private static LyricSearchManager instance;

    public static synchronized LyricSearchManager getInstance() {
        if (instance == null) {
            instance = new LyricSearchManager();
        }
        return instance;
    }
}
