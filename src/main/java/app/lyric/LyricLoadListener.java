/*
 * Callbacks for a lyric load: request start, result delivery, a per-request validity check, and
 * search permission.
 */
package app.lyric;

import android.content.Context;

import lyric2.LyricText;

public interface LyricLoadListener {

    void onRequestStart(LyricRequest request);

    void onLyricResult(LyricRequest request, LyricText lyricText);

    boolean isRequestValid(LyricRequest request);

    boolean canSearchLyric(Context context);

}
