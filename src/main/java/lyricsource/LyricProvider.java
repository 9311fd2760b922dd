/*
 * Gives the lyric editor one shared loader, made lazily under the class lock. request only
 * forwards its request, flags and listener to the inherited load method.
 */
package lyricsource;

import app.lyric.LyricLoadListener;
import app.lyric.LyricRequest;
import loader.LyricRequestDispatcher;

/**
 * The lyric loader of the lyric editor.
 */
public class LyricProvider extends LyricRequestDispatcher {

    private static LyricProvider instance;

    public static synchronized LyricProvider getInstance() {
        if (instance == null) {
            instance = new LyricProvider();
        }
        return instance;
    }

    public void request(LyricRequest request, int flags, LyricLoadListener listener) {
        load(request, flags, listener);
    }
}
