/*
 * Contract for an indicator drawn beside lyrics while they are dragged: it reserves side space in
 * the layout bounds, draws a highlight band behind the lines, then a time label.
 */
package lyric3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import lyric2.LyricText;

public interface LyricIndicator {
    void init(Context context);

    void drawHighlight(Canvas canvas, Rect viewBounds, float scrollOffset, LyricText lyrics);

    void drawTime(Canvas canvas, Rect viewBounds, float scrollOffset, LyricText lyrics);

    void reserveSpace(Rect bounds);

    void setTextSize(float size);

    void setColor(int color);

    void setOffset(int offset);

    void setGravity(int gravity);
}
