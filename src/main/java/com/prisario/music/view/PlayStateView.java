/*
 * Draws a small equalizer-style animation of vertical bars that rise and fall while music plays.
 * onSizeChanged lays the bars out into linePoints, onDraw renders them as lines, and a
 * self-reposting Runnable moves each bar's top end every 30 ms. setPaused and setVisibility decide
 * whether that Runnable runs, and the audio controller's play state and the current theme feed it
 * once the view is attached. The MusicStateListener callbacks other than theme and edit mode do
 * nothing here.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.music.entity.Music;

import theme.Theme;
import theme.ThemeManager;

import player2.AudioController;

import app.dialogs.MusicStateListener;

import util.DensityUtils;

public class PlayStateView extends View implements MusicStateListener {
    private int barCount = 4;
    /**
     * Four floats per bar in drawLines order: x, top y, x, bottom y; only the top y (index 1 + i *
     * 4) is animated.
     */
    private float[] linePoints;
    private final float strokeWidth;
    /**
     * True means the bar's top is moving up (growing), false means moving down toward its bottom.
     */
    private boolean[] barDirections;
    /**
     * Pixels the top end moves per tick: a twelfth of the content height, so a full sweep takes
     * about 12 ticks (about 360 ms).
     */
    private float scrollSpeed;
    private int color = 0xfff0f0f0;
    private Paint paint;
    private boolean paused = true;
    private boolean visible = true;

    public PlayStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = DensityUtils.dp2px(context, 3f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void onMusicListChanged() {

    }

    @Override
    public void onPlayStateChanged(int state) {

    }

    @Override
    public void onMusicChanged(Music music) {

    }

    @Override
    public void onInitData() {
    }

    @Override
    public void onEvent(Object event) {
    }

    @Override
    public void applyTheme(Theme theme) {
        setColor(theme.getThemeColor());
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        // Edit mode on gives paused false, so the bars animate only while edit mode is on.
        setPaused(!editMode);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isInEditMode guard keeps the layout editor from touching the controller and theme
        // singletons.
        if (!isInEditMode()) {
            // Syncs the paused state with the current playback before registering, so the bars
            // match at once.
            setPaused(!AudioController.getInstance().isPlaying());
            applyTheme(ThemeManager.getInstance().getCurrentTheme());
            AudioController.getInstance().addListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            removeCallbacks(animator);
            AudioController.getInstance().removeListener(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // linePoints is built in onSizeChanged; each group of four floats is one bar from its top
        // to its bottom.
        canvas.drawLines(linePoints, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutBars(w, h);
    }

    private void layoutBars(int w, int h) {
        // Skips zero sizes, leaving any earlier arrays in place.
        if (w <= 0 || h <= 0) {
            return;
        }
        linePoints = new float[barCount * 4];
        barDirections = new boolean[barCount];
        // Example: w = 100, strokeWidth 6, four bars, no padding gives barWidth (100 - 24) / 4 =
        // 19, and centres at 12.5, 37.5, 62.5, 87.5.
        float barWidth = (w - strokeWidth * barCount - getPaddingLeft() - getPaddingRight()) / barCount;
        scrollSpeed = (h - getPaddingTop() - getPaddingBottom()) / 12F;
        // initial bar height as a fraction of the content height
        float baseHeight = 0.8F;
        float offsetX = getPaddingLeft() + barWidth / 2 + strokeWidth / 2;
        float offsetY = h - getPaddingBottom();
        int index = 0;
        boolean direction = false;
        for (int i = 0; i < barCount; i++) {
            linePoints[index++] = offsetX;
            linePoints[index++] = offsetY - (h - getPaddingTop() - getPaddingBottom()) * baseHeight;
            linePoints[index++] = offsetX;
            linePoints[index++] = offsetY;
            offsetX += strokeWidth + barWidth;
            // Directions alternate, starting with the first bar rising.
            barDirections[i] = (direction = !direction);
            // Heights step by 1 / barCount and wrap past 1; with four bars they are 0.8, 0.05,
            // 0.3, 0.55 of the content height.
            baseHeight += 1F / barCount;
            if (baseHeight > 1) {
                baseHeight -= 1;
            }
        }
    }

    public void setColor(int color) {
        if (this.color == color) {
            return;
        }
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    public void setNum(int num) {
        // Same count returns before validation; counts below 2 throw.
        if (barCount == num) {
            return;
        }

        if (num < 2) {
            throw new IllegalArgumentException("illegal num in PlayStateView!");
        }
        barCount = num;
        layoutBars(getWidth(), getHeight());
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        updateAnimation();
    }

    /**
     * Overload taking a boolean; it maps to VISIBLE or GONE and also starts or stops the
     * animation.
     */
    public void setVisibility(boolean visible) {
        this.visible = visible;
        if (visible) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        updateAnimation();
    }

    private void updateAnimation() {
        // Removing first keeps at most one animator chain queued when this is called repeatedly.
        removeCallbacks(animator);
        if (visible && !paused) {
            post(animator);
        }
    }

    private Runnable animator = new Runnable() {

        @Override
        public void run() {
            // Re-posts itself before the null check, so it keeps ticking every 30 ms even before
            // the first layout.
            PlayStateView.this.removeCallbacks(animator);
            PlayStateView.this.postDelayed(this, 30);
            if (barDirections == null) {
                return;
            }
            for (int i = 0; i < barCount; i++) {
                if (barDirections[i]) {
                    linePoints[1 + i * 4] -= scrollSpeed;
                    // The top stops at the top padding and then turns back down.
                    if (linePoints[1 + i * 4] <= getPaddingTop()) {
                        linePoints[1 + i * 4] = getPaddingTop();
                        barDirections[i] = false;
                    }
                } else {
                    linePoints[1 + i * 4] += scrollSpeed;
                    // Going down, the top stops at the bottom y, leaving a bar of zero length, and
                    // then turns back up.
                    if (linePoints[1 + i * 4] >= linePoints[3 + i * 4]) {
                        linePoints[1 + i * 4] = linePoints[3 + i * 4];
                        barDirections[i] = true;
                    }
                }
            }
            invalidate();
        }
    };
}
