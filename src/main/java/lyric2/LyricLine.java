/*
 * One lyric line: its time in the track, its text, and the measured layout used to draw it.
 * prepare wraps the text into a LyricLayout and caches it under a style key, typically built with
 * describe, so the layout is rebuilt only when the key changes. Callers set the start and end
 * positions, and LyricText's position lookups read them back.
 */
package lyric2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import lyric3.LyricLayout;

import util.DensityUtils;

public class LyricLine {

    private boolean current;
    private int end;
    private int start;
    private int width;
    private int height;
    private int paintWidth;
    private int index;

    private long time;
    private String text;
    /**
     * True when the text is null or empty. The constructor and setText keep it in step with the
     * text.
     */
    private boolean blank;

    private LyricLayout layout;

    private String styleKey;

    private LyricLine() {
    }

    public LyricLine(long time) {
        this(time, "");
    }

    public LyricLine(long time, String text) {
        super();
        this.text = text;
        this.time = time;
        this.blank = TextUtils.isEmpty(text);
    }

    /**
     * Joins the text size, maximum width, line spacing, gravity and paint color into one key. For
     * size 40.0, width 900, spacing 12 and gravity 17 the key starts "40.0::900:12:17:" followed
     * by the color.
     */
    public static String describe(TextPaint paint, int maxWidth, int lineSpace, int gravity) {
        StringBuilder sb = new StringBuilder();
        sb.append(paint.getTextSize());
        sb.append("::");
        sb.append(maxWidth);
        sb.append(":");
        sb.append(lineSpace);
        sb.append(":");
        sb.append(gravity);
        sb.append(":");
        sb.append(paint.getColor());
        return sb.toString();
    }

    public void prepare(TextPaint paint, boolean isCurrent, int width, int lineSpace, int gravity, String key) {
        // Requires a non-null key. When a layout already exists for the same key, nothing changes,
        // not even the current flag.
        if (layout != null && key.equals(styleKey)) {
            return;
        }
        // The text height is kept in paintWidth, which the layout uses and which getCenterX and
        // getLeftX also read.
        paintWidth = DensityUtils.getTextHeight(paint);
        layout = new LyricLayout(paint, width, paintWidth, lineSpace, gravity);
        layout.wrap(text);
        this.width = layout.getTotalHeight();
        this.height = layout.getLineCount();
        styleKey = key;
        this.current = isCurrent;
    }

    public LyricLine copy() {
        // Copies only the time, text, blank flag and index. The layout, style key, positions and
        // sizes start empty, so draw does nothing on the copy until it is prepared.
        LyricLine lineCopy = new LyricLine();
        lineCopy.index = index;
        lineCopy.time = time;
        lineCopy.text = text;
        lineCopy.blank = blank;
        return lineCopy;
    }

    public void draw(Canvas canvas, float startX, float startY, Paint paint) {
        if (layout != null) {
            layout.draw(canvas, startX, startY, paint);
        }
    }

    public long getTime() {
        return time;
    }

    public int getEnd() {
        return end;
    }

    public int getMiddle() {
        // Integer division rounds toward zero: start 10 and end 25 give 17.
        return (start + end) / 2;
    }

    public int getCenterX() {
        return start + paintWidth / 2;
    }

    public int getWidth() {
        return width;
    }

    public int getIndex() {
        return index;
    }

    public int getLeftX() {
        return end - paintWidth / 2;
    }

    public String getText() {
        return text;
    }

    public int getStart() {
        return start;
    }

    public boolean isCurrent() {
        return current;
    }

    public boolean isBlank() {
        return blank;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setText(String text) {
        this.text = text;
        this.blank = TextUtils.isEmpty(text);
    }

    public void setStart(int start) {
        this.start = start;
    }

    @Override
    public String toString() {
        return "LyricLine{" +
                "beginTime=" + time +
                ", lyricText='" + text + '\'' +
                '}';
    }
}
