/*
 * Routes lyric work to concrete classes: it creates the lyric parser, builds an online lyric
 * request from title, artist and duration, and opens the online lyric screen for a song with given
 * text.
 */
package app.ui;

import com.prisario.music.activity.ActivityOnlineLyric;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import lyric3.LyricIndicator;
import lyric3.LyricPlayIndicator;

import net.jalvovia.HttpResult;

import onlinelyric.LyricRequests;

public abstract class LyricFactory {
    public static LyricIndicator createLyricParser() {
        return new LyricPlayIndicator();
    }

    public static HttpResult createOnlineLyric(String title, String artist, long duration) {
        return LyricRequests.create(title, artist, duration);
    }

    public static void openOnlineLyric(BaseActivity baseActivity, Music music, String text) {
        ActivityOnlineLyric.start(baseActivity, music, text);
    }
}
