/*
 * Contract between a lyric view and the object that lays out, scrolls and draws its lyrics: the
 * view attaches and detaches it, forwards bounds, touch events and scroll ticks, and pushes
 * playback time and style settings.
 */
package lyric3;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.prisario.music.model.lrc.view.LyricView;

import lyric2.LyricText;

public interface LyricRenderer {
    /**
     * attach must come before touch handling or auto-scroll, since the implementation posts
     * callbacks on the attached view.
     */
    void attach(LyricView view);

    void detach(LyricView view);

    void setBounds(int width, int height, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom);

    boolean onTouchEvent(LyricView view, MotionEvent event);

    void setLineSpace(int lineSpace);

    void setCurrentLineTextSize(float size);

    void setTextSize(float size);

    void setFadeHeight(int height);

    void setHighlightColor(int color);

    void setTextColor(int color);

    void setIndicatorTextSize(float size);

    void setIndicatorColor(int color);

    void setHighlightLimit(int limit);

    void setLineGap(int gap);

    void setLayoutMode(int mode);

    void setAutoScroll(boolean enabled);

    void setDragEnabled(boolean enabled);

    void setDoubleTapEnabled(boolean enabled);

    void computeScroll();

    boolean isScrollable();

    void setCurrentTime(long time);

    void setTypeface(Typeface typeface);

    LyricText getLyrics();

    void draw(Canvas canvas);
}
