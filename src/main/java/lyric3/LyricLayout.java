/*
 * Wraps a string into rows that fit a fixed width and draws them stacked down from a top edge,
 * aligning each row left, centered or right. wrap must run before draw and getTotalHeight, since
 * it fills the shared row list and recomputes the height both read.
 */
package lyric3;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.lyric.LyricWrapper;
import util.DensityUtils;

public class LyricLayout {
    private final List lines = new ArrayList(1);
    private final TextPaint paint;
    private int totalHeight;
    private final int width;
    private final int align, lineSpacing, lineHeight;

    public LyricLayout(TextPaint paint, int width, int lineHeight, int lineSpacing, int align) {
        this.paint = paint;
        this.width = width;
        this.lineSpacing = lineSpacing;
        this.align = align;
        this.lineHeight = lineHeight;
    }

    public void wrap(String text) {
        lines.clear();
        LyricWrapper.splitLines(paint, text, width, lines, true);
        int count = lines.size();
        // Spacing counts only between rows: three rows of height 40 with spacing 10 give 40*3 +
        // 2*10 = 140, and no rows give -lineSpacing.
        totalHeight = lineHeight * count + (count - 1) * lineSpacing;
    }

    public void draw(Canvas canvas, float left, float top, Paint p) {
        // A null paint falls back to the layout's own paint for both measuring and drawing.
        if (p == null) p = paint;
        // The first baseline is centered in a slot of height lineHeight starting at top, and each
        // row then moves down by lineHeight + lineSpacing, matching wrap's height formula.
        float y = DensityUtils.getTextBaseline(p, top + lineHeight / 2f);
        for (Iterator i = lines.iterator(); i.hasNext(); ) {
            String text = (String) i.next();
            float widthStart;
            if (align == 0) widthStart = 0;
            else {
                float lineWidth = p.measureText(text);
                // Align 1 centers and any value other than 0 or 1 right-aligns; a 100-wide row in
                // width 300 starts at 100 centered or 200 right-aligned.
                if (align == 1) widthStart = (width - lineWidth) / 2f;
                else widthStart = width - lineWidth;
            }
            canvas.drawText(text, left + widthStart, y, p);
            y += lineHeight + lineSpacing;
        }
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public int getLineCount() {
        return lines.size();
    }
}
