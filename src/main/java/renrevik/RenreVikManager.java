/*
 * Keeps the current song, its loaded lyrics and the playback position in one shared instance, and
 * pushes the matching line or the song title into the floating overlay. setMusic replaces the
 * song, clears old lyrics and asks LyricLoader for new ones, while onLyricResult stores only
 * results for that song. setPosition and lyric arrival both go through refreshLyric, which picks
 * the line for the position and writes only when it changes. The setters save a setting first,
 * then tell the overlay to reapply only the part that setting touches.
 */
package renrevik;

import android.content.Context;
import android.content.res.Configuration;

import com.prisario.music.entity.Music;

import app.lyric.LyricLoadListener;
import app.lyric.LyricLoader;
import app.lyric.LyricRequest;

import lyric2.LyricText;

public class RenreVikManager implements LyricLoadListener {

    /*
    单例相关
     */
    private static volatile RenreVikManager instance;

    /**
     * Loaded once in the constructor and handed to the overlay, so both read the same values.
     */
    private final RenreVikSettings settings = new RenreVikSettings();
    private final RenreVikOverlay overlay;
    /**
     * Null until lyrics for the current song arrive, and reset to null whenever the song changes.
     */
    private LyricText lyrics;
    private LyricRequest song;
    /**
     * Last position given to setPosition, reused when lyrics arrive later so the right line shows
     * straight away.
     */
    private int position;

    /**
     * Double-checked locking, which relies on the field being volatile so another thread never
     * sees a half-built instance.
     */
    public static RenreVikManager getInstance() {
        if (instance == null) {
            synchronized (RenreVikManager.class) {
                if (instance == null) {
                    instance = new RenreVikManager();
                }
            }
        }
        return instance;
    }

    /*
    构造方法
     */
    private RenreVikManager() {
        settings.load();
        overlay = new RenreVikOverlay(settings);
    }

    public RenreVikSettings getSettings() {
        return settings;
    }

    private void refreshLyric(int position) {
        if (overlay.isAttached()) {
            if (song == null) {
                return;
            }
            // Without lyrics, or with any display type other than 0, the title is shown.
            if (lyrics == null || settings.getDisplayType() != 0) {
                overlay.setLyricText(song.getMusicTitle());
                return;
            }
            int index = lyrics.indexAt(position);
            if (lyrics.getCurrentIndex() != index) {
                lyrics.setCurrentIndex(index);
                String text = index == -1 ? song.getMusicTitle() : lyrics.getLine(index).getText();
                overlay.setLyricText(text);
            }
        }
    }

    /*
    歌词下载回调
     */
    @Override
    public void onRequestStart(LyricRequest request) {

    }

    @Override
    public void onLyricResult(LyricRequest request, LyricText lyric) {
        // Drops results for an earlier song that arrive after setMusic has moved on.
        if (request.equals(song)) {
            lyrics = lyric;
            refreshLyric(position);
        }
    }

    @Override
    public boolean isRequestValid(LyricRequest request) {
        return true;
    }

    @Override
    public boolean canSearchLyric(Context context) {
        return false;
    }

    /*
    配置变化回调
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (overlay.isAttached()) {
            overlay.updateLayout();
        }
    }

    /*
    配置修改API
     */
    public void setLyricVisible(boolean visible) {
        overlay.setTipMode(visible);
    }

    /**
     * Stores the flag, then attaches or removes the overlay to match it.
     */
    public void setEnabled(boolean value) {
        settings.setEnabled(value, true);
        if (value) {
            showOverlay();
        } else {
            hideOverlay();
        }
    }

    public void setFontIndex(int value) {
        settings.setFontIndex(value, true);
        if (lyrics != null) {
            // No line has this index, so the current line is written again even when the title
            // stood in its place.
            lyrics.setCurrentIndex(Integer.MIN_VALUE);
        }
        refreshLyric(position);
    }

    public void setBoldText(boolean value) {
        settings.setBoldText(value, true);
        overlay.updateLayout();
    }

    public void setTextSize(float value) {
        settings.setTextSize(value, true);
        overlay.updateTextSize();
    }

    public void setGravity(int value) {
        settings.setGravity(value, true);
        overlay.updateGravity();
    }

    public void setTextColor(int value) {
        settings.setTextColor(value, true);
        overlay.updateColors();
    }

    public void setBackgroundAlpha(float value) {
        settings.setBackgroundAlpha(value, true);
        overlay.updateBackgroundAlpha();
    }

    public void setTextShadow(boolean value) {
        settings.setTextShadow(value, true);
        overlay.refreshText();
    }

    public void setWidth(float value) {
        settings.setWidth(value, true);
        overlay.updateLayout();
    }

    public void setYOffset(float value) {
        settings.setYOffset(value, true);
        overlay.updateLayout();
    }

    public void setLineSpacing(float value) {
        settings.setLineSpacing(value, true);
        overlay.updateLayout();
    }

    /*
    Overlay UI相关操作
     */
    public void showIfEnabled() {
        if (settings.isEnabled()) {
            showOverlay();
        }
    }

    /**
     * Does nothing when already attached. After showing, it writes the title or line for position
     * 0 and asks for lyrics again.
     */
    private void showOverlay() {
        if (!overlay.isAttached()) {
            overlay.show();
            if (song != null) {
                refreshLyric(0);
                LyricLoader.requestLyric(song, this);
            }
        }
    }

    public void hideOverlay() {
        if (overlay.isAttached()) {
            overlay.removeOverlay();
        }
    }

    /**
     * Resets the style settings, then reapplies colors, background, text size and layout to the
     * existing view.
     */
    public void refreshStyle() {
        settings.resetStyle();
        overlay.updateColors();
        overlay.updateBackgroundAlpha();
        overlay.updateTextSize();
        overlay.updateLayout();
    }

    /*
    数据API
     */
    public void setPosition(int position) {
        this.position = position;
        refreshLyric(this.position);
    }

    /**
     * Setting the same song again keeps its lyrics. When detached, no request is made here;
     * showOverlay makes it once the overlay appears.
     */
    public void setMusic(Music music) {
        LyricRequest request = new LyricRequest(music);
        if (!request.equals(song)) {
            song = request;
            lyrics = null;
            if (overlay.isAttached()) {
                refreshLyric(0);
                LyricLoader.requestLyric(song, this);
            }
        }
    }
}
