package com.prisario.music.model.lrc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import lyric2.LyricText;
import lyric3.LyricRenderer;

/**
 * Shows a song's synced lyric lines, the current one highlighted, through a LyricRenderer (the
 * scrolling LyricViewController for lyrics, a message renderer where there are none). The view
 * keeps the look it was given (sizes, colours, alignment, typeface, auto-scroll) and hands it to
 * every renderer it gets, and passes it the play time plus the song's time offset.
 */
public class LyricView extends View {

    public interface OnLyricTextChangeListener {
        void onLyricTextChanged(LyricText lyricText);
    }

    private LyricRenderer renderer;
    private OnLyricTextChangeListener lyricTextChangeListener;
    private float textSize;
    private boolean largerCurrentLine = true;
    private int currentTextColor = 0xFFFFFFFF;
    private int normalTextColor = 0x99FFFFFF;
    private int textAlign = 1;
    private Typeface typeface = Typeface.DEFAULT;
    private boolean autoScroll = true;
    private long currentTime = -1;
    private long timeOffset;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = sp(16);
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the lyrics through renderer, which takes over drawing, scrolling and touches; null
     * clears the view.
     */
    public void setRenderer(LyricRenderer renderer) {
        if (this.renderer != null) {
            this.renderer.detach(this);
        }
        this.renderer = renderer;
        if (renderer != null) {
            renderer.setLineGap(dp(16));
            renderer.setLineSpace(dp(4));
            renderer.setFadeHeight(dp(40));
            renderer.setIndicatorTextSize(sp(12));
            renderer.setIndicatorColor(0xFFFFFFFF);
            renderer.setDragEnabled(true);
            renderer.setDoubleTapEnabled(false);
            applyTextSize();
            // The renderer paints the current line in its text colour, the others in its highlight colour.
            renderer.setHighlightColor(normalTextColor);
            renderer.setTextColor(currentTextColor);
            renderer.setLayoutMode(textAlign);
            renderer.setTypeface(typeface);
            renderer.attach(this);
            renderer.setAutoScroll(autoScroll);
            if (getWidth() > 0) {
                renderer.setBounds(getWidth(), getHeight(), getPaddingLeft(), getPaddingTop(),
                        getPaddingRight(), getPaddingBottom());
            }
            if (currentTime >= 0) {
                renderer.setCurrentTime(currentTime + timeOffset);
            }
        }
        if (lyricTextChangeListener != null) {
            lyricTextChangeListener.onLyricTextChanged(renderer == null ? null : renderer.getLyrics());
        }
        invalidate();
    }

    public LyricRenderer getRenderer() {
        return renderer;
    }

    /** True while the view shows lyric lines, not a message or nothing. */
    public boolean hasLyric() {
        LyricText lyrics = renderer == null ? null : renderer.getLyrics();
        return lyrics != null && lyrics.size() > 0;
    }

    public void setOnLyricTextChangeListener(OnLyricTextChangeListener listener) {
        this.lyricTextChangeListener = listener;
    }

    /** The play time in milliseconds. */
    public void setCurrentTime(long time) {
        currentTime = time;
        if (renderer != null) {
            renderer.setCurrentTime(time + timeOffset);
            invalidate();
        }
    }

    /** Milliseconds added to the play time before a line is looked up. */
    public void setTimeOffset(long offset) {
        timeOffset = offset;
        if (renderer != null && currentTime >= 0) {
            renderer.setCurrentTime(currentTime + timeOffset);
            invalidate();
        }
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        if (renderer != null) {
            renderer.setAutoScroll(autoScroll);
        }
    }

    /** The text size in sp, the current line a little larger. */
    public void setTextSize(float size) {
        setTextSize(size, true);
    }

    /**
     * The text size in sp; with largerCurrentLine the current line is drawn a fifth larger than
     * the others, else all lines are one size.
     */
    public void setTextSize(float size, boolean largerCurrentLine) {
        this.textSize = sp(size);
        this.largerCurrentLine = largerCurrentLine;
        applyTextSize();
        invalidate();
    }

    private void applyTextSize() {
        if (renderer != null) {
            renderer.setTextSize(textSize);
            renderer.setCurrentLineTextSize(largerCurrentLine ? textSize * 1.2f : textSize);
        }
    }

    /** The colour of the current line. */
    public void setCurrentTextColor(int color) {
        currentTextColor = color;
        if (renderer != null) {
            renderer.setTextColor(color);
            invalidate();
        }
    }

    /** The colour of the other lines. */
    public void setNormalTextColor(int color) {
        normalTextColor = color;
        if (renderer != null) {
            renderer.setHighlightColor(color);
            invalidate();
        }
    }

    /** 0 left, 1 centred, 2 right. */
    public void setTextAlign(int align) {
        textAlign = align;
        if (renderer != null) {
            renderer.setLayoutMode(align);
            invalidate();
        }
    }

    /** A Typeface style: 0 normal, 1 bold, 2 italic, 3 bold italic. */
    public void setTextTypeface(int style) {
        typeface = Typeface.defaultFromStyle(style);
        if (renderer != null) {
            renderer.setTypeface(typeface);
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (renderer != null) {
            renderer.setBounds(w, h, getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (renderer != null) {
            renderer.draw(canvas);
        }
    }

    @Override
    public void computeScroll() {
        if (renderer != null) {
            renderer.computeScroll();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (renderer != null && renderer.onTouchEvent(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (renderer != null) {
            renderer.setAutoScroll(false);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (renderer != null) {
            renderer.setAutoScroll(autoScroll);
        }
    }
}
