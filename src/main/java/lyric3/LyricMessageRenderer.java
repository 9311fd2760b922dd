/*
 * Draws one fixed message in place of lyrics. The message is wrapped to the padded bounds the
 * first time it is drawn, and the wrapped lines are kept until the bounds, text size or typeface
 * change. Most lyric settings (scrolling, time, indicator, fade, drag) are accepted and ignored,
 * because the message neither scrolls nor follows playback. The view given to attach is the one
 * redrawn when a setter changes colours, tip style or layout.
 */
package lyric3;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.prisario.music.model.lrc.view.LyricView;

import java.util.ArrayList;
import java.util.List;

import app.lyric.LyricWrapper;
import lyric2.LyricText;

/**
 * Shows one message, centred in the lyric view, in place of lyrics. A tap on the view runs the
 * click listener when there is one. With the action enabled the message is drawn in the highlight
 * colour and underlined, to show that it can be tapped.
 */
public class LyricMessageRenderer implements LyricRenderer {

    private final String message;
    private final View.OnClickListener clickListener;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    /**
     * The message wrapped to the bounds' width. Empty means not yet wrapped, so clearing this list
     * makes the next draw wrap the message again.
     */
    private final List<String> lines = new ArrayList<>();
    private LyricView view;
    private boolean actionEnabled;
    private boolean tipStyle;
    private int textColor = 0x99FFFFFF;
    private int highlightColor = 0xFFFFFFFF;
    private int lineGap;
    /**
     * 0 aligns each line to the left, 1 centres it, and any other value aligns it to the right.
     */
    private int layoutMode = 1;
    /**
     * Where the pointer went down. On release this is compared against the touch slop to tell a
     * tap from a drag.
     */
    private float downX;
    private float downY;

    public LyricMessageRenderer(String message) {
        this(message, null);
    }

    public LyricMessageRenderer(String message, View.OnClickListener clickListener) {
        // Null becomes empty, so draw can test isEmpty; an empty message draws nothing.
        this.message = message == null ? "" : message;
        this.clickListener = clickListener;
    }

    public void setActionEnabled(boolean enabled) {
        actionEnabled = enabled;
        invalidate();
    }

    /** A tip (a hint rather than a message) is drawn at half the strength of the text colour. */
    public void setTipStyle(boolean tipStyle) {
        this.tipStyle = tipStyle;
        invalidate();
    }

    private void invalidate() {
        if (view != null) {
            view.invalidate();
        }
    }

    @Override
    public void attach(LyricView view) {
        this.view = view;
    }

    @Override
    public void detach(LyricView view) {
        // Only the attached view is forgotten, so detaching some other view leaves the current one
        // in place.
        if (this.view == view) {
            this.view = null;
        }
    }

    @Override
    public void setBounds(int width, int height, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // The bounds are the view minus its padding. A new width makes the wrapped lines stale, so
        // they are cleared to be rewrapped.
        bounds.set(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
        lines.clear();
    }

    @Override
    public boolean onTouchEvent(LyricView view, MotionEvent event) {
        // Without a listener every event is left to the view.
        if (clickListener == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // The down must be consumed for the matching up to arrive here.
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                // A tap counts only when the pointer moved no more than the slop on each axis.
                // With a slop of 16 and a down at (100, 50), an up at (110, 60) clicks and an up
                // at (120, 50) does not.
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    clickListener.onClick(view);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public void setLineSpace(int lineSpace) {
    }

    @Override
    public void setCurrentLineTextSize(float size) {
    }

    @Override
    public void setTextSize(float size) {
        paint.setTextSize(size);
        lines.clear();
        invalidate();
    }

    @Override
    public void setFadeHeight(int height) {
    }

    @Override
    public void setHighlightColor(int color) {
        highlightColor = color;
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    @Override
    public void setIndicatorTextSize(float size) {
    }

    @Override
    public void setIndicatorColor(int color) {
    }

    @Override
    public void setHighlightLimit(int limit) {
    }

    @Override
    public void setLineGap(int gap) {
        lineGap = gap;
    }

    @Override
    public void setLayoutMode(int mode) {
        layoutMode = mode;
        invalidate();
    }

    @Override
    public void setAutoScroll(boolean enabled) {
    }

    @Override
    public void setDragEnabled(boolean enabled) {
    }

    @Override
    public void setDoubleTapEnabled(boolean enabled) {
    }

    @Override
    public void computeScroll() {
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public void setCurrentTime(long time) {
    }

    @Override
    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        lines.clear();
        invalidate();
    }

    /**
     * A message has no lyric lines.
     */
    @Override
    public LyricText getLyrics() {
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn before the view has a width, and nothing for an empty message.
        if (bounds.width() <= 0 || message.isEmpty()) {
            return;
        }
        if (lines.isEmpty()) {
            LyricWrapper.splitLines(paint, message, bounds.width(), lines, true);
        }
        paint.setColor(actionEnabled ? highlightColor : textColor);
        if (tipStyle) {
            // Halves the alpha of the colour just chosen: the default text colour 0x99FFFFFF has
            // alpha 153 and is drawn at 76.
            paint.setAlpha(paint.getAlpha() / 2);
        }
        paint.setUnderlineText(actionEnabled);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        // The block is n line heights plus half the line gap between each pair. With a line height
        // of 40, three lines and a gap of 20, that is 120 + 10 * 2 = 140.
        float total = lineHeight * lines.size() + lineGap / 2f * (lines.size() - 1);
        // The top of the block sits half its height above the centre. Ascent is negative, so
        // subtracting it moves y down from that top to the first baseline.
        float y = bounds.centerY() - total / 2f - metrics.ascent;
        for (String line : lines) {
            float width = paint.measureText(line);
            float x;
            if (layoutMode == 0) {
                x = bounds.left;
            } else if (layoutMode == 1) {
                x = bounds.left + (bounds.width() - width) / 2f;
            } else {
                x = bounds.right - width;
            }
            canvas.drawText(line, x, y, paint);
            // Each later baseline is one line height plus half the gap lower, which matches the
            // total used for centring.
            y += lineHeight + lineGap / 2f;
        }
    }
}
