/*
 * Lays out and draws lyric lines in a view, keeps the current line centered as playback time
 * advances, and lets the user drag, fling or tap a line to seek. layoutLines gives each line a
 * start and end in content coordinates; scrollOffset shifts content onto the view and stays within
 * minScroll..maxScroll from computeTargetOffset. Gestures drive an OverScroller whose position
 * computeScroll copies into scrollOffset. While dragging, scrolling is true and the indicator
 * shows; hideRunnable clears it after release and restarts auto-scroll, which in mode 5 moves the
 * lyrics up one pixel per tick.
 */
package lyric3;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import androidx.core.graphics.ColorUtils;

import app.ui.LyricFactory;
import com.prisario.music.model.lock.DragDismissLayout;
import com.prisario.music.model.lrc.view.LyricView;

import anim.Lerp;
import lyric2.LyricLine;
import lyric2.LyricText;
import math.MathUtils;
import player2.AudioController;
import util.ViewHelper;

public class LyricViewController implements LyricRenderer {

    /**
     * textPaint draws the current line and fadePaint the others, with an edge-fade shader outside
     * mode 5; solidPaint is an opaque copy of the highlight color used for the line crossing the
     * view center while dragging.
     */
    private final TextPaint textPaint, fadePaint, solidPaint;

    /**
     * scrollOffset is added to each line's content position to get its view position; scrollAccum
     * collects vertical moves below touchSlop before a drag starts.
     */
    private float fadeHeight, //渐变边缘高度
            touchSlop,
            maxScroll, minScroll, //最大最小滚动值
            scrollAccum,
            scrollOffset; //滚动值
    /**
     * lineGap separates lines and lineSpace separates wrapped rows within a line, except in mode 5
     * where lineGap serves both; layoutMode also sets the indicator's gravity.
     */
    private int lineGap, lineSpace, layoutMode = 1;
    /**
     * -1 makes the first setCurrentTime call, even with time 0, count as a change.
     */
    private long currentTime = -1;
    /**
     * scrolling is true from the first drag step until hideRunnable runs; it shows the indicator
     * and stops automatic recentering.
     */
    private boolean touchEnabled, autoScroll, scrolling, doubleTapEnabled;
    /**
     * The drag-dismiss ancestor is looked up once on the first touch, and a missing one is not
     * searched for again.
     */
    private boolean dragLayoutFound;
    private DragDismissLayout dragLayout;
    private LyricLine currentLine;
    private LyricView lyricView;
    private OverScroller scroller;
    private GestureDetector gestureDetector;

    private final LyricIndicator indicator;
    //歌词边界，即view的可见区域
    private final Rect viewBounds, lyricBounds, clipBounds;
    private final LyricText lyricData;

    public LyricViewController(LyricText lyricData) {
        this.lyricData = lyricData;
        viewBounds = new Rect();
        lyricBounds = new Rect();
        clipBounds = new Rect();

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        fadePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        solidPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        indicator = LyricFactory.createLyricParser();
    }

    /**
     * 计算滚动目标偏移
     */
    private float computeTargetOffset(boolean refreshScrollable) {
        // Lays out every line first, so each call also refreshes line positions and clipBounds;
        // returns 0 when there is no width, no current line or no lyrics.
        if (!layoutLines())
            return 0; //如果没有测量完成

        // The old range is kept to map the current position proportionally into the new one.
        float oldMaxScroll = maxScroll;
        float oldMinScroll = minScroll;
        float targetScroll;

        boolean isScroll = lyricData.getMode() == 5;

        float middleOffset, lastItemMiddleOffset;

        if (lyricData.size() == 1) {
            middleOffset = lyricData.getLine(0).getMiddle();
            lastItemMiddleOffset = lyricData.getLine(lyricData.size() - 1).getMiddle();
        } else {
            middleOffset = lyricData.getLine(0).getMiddle();
            lastItemMiddleOffset = lyricData.getLine(lyricData.size() - 1).getMiddle();
        }

        if (isScroll) {
            //滚动歌词
            int lyricHeight = lyricData.getLine(lyricData.size() - 1).getEnd();
            // In mode 5 the content height is the last line's end; shorter content is centered by
            // a fixed offset, so content 300 high in a 500-high clip gives 100 for both bounds.
            int clipHeight = clipBounds.height();
            float extraGap = fadePaint.getTextSize() + lineGap;

            if (lyricHeight < clipHeight) {
                //歌词高度小，不需要滚动，居中显示
                float offset = (clipHeight - lyricHeight) / 2f;
                minScroll = maxScroll = offset;
            } else {
                //滚动直到最后一行出现
                maxScroll = extraGap * 2;
                minScroll = clipBounds.bottom - lineGap - lastItemMiddleOffset; //滚动到最后一行可以显示
            }
        } else {
            // Other modes let each of the first and last line middles reach the clip center; with
            // center 400, first middle 20 and last middle 1020, maxScroll is 380 and minScroll
            // -620.
            maxScroll = clipBounds.centerY() - middleOffset;
            minScroll = clipBounds.centerY() - lastItemMiddleOffset;
        }

        // After a size or layout change the fractional position is kept, a quarter of the way from
        // min to max stays a quarter, but only when both the old and new ranges have positive
        // length.
        if (refreshScrollable && oldMaxScroll > oldMinScroll && maxScroll > minScroll) {
            //以当前的进度的比例重新计算偏移量
            float fraction = Lerp.inverse(oldMinScroll, oldMaxScroll, scrollOffset);
            targetScroll = Lerp.lerp(minScroll, maxScroll, fraction);
        } else {
            // Otherwise mode 5 starts at the top bound and other modes center the current line's
            // middle; the result is then clamped to the range.
            targetScroll = isScroll ? maxScroll : clipBounds.centerY() - currentLine.getMiddle(); //滚动到当前位置
        }
        return MathUtils.clamp(targetScroll, minScroll, maxScroll);

    }

    private boolean layoutLines() {
        // Positions lines top to bottom in content coordinates starting at 0; returns false when
        // there is nothing to lay out.
        if (lyricBounds.width() <= 0 || currentLine == null || lyricData.size() == 0) {
            return false;
        }

        boolean isScroll = lyricData.getMode() == 5;
        int layout = layoutMode, maxHeight = 0;
        clipBounds.set(lyricBounds);
        // Indicator space is reserved only when dragging is enabled, narrowing the width lines
        // wrap to.
        if (touchEnabled) {
            indicator.reserveSpace(clipBounds);
        }

        int layoutWidth = clipBounds.width();

        // Descriptions for the current and faded paints are computed once before the loop and
        // passed to each line's prepare.
        String currentDesc = LyricLine.describe(textPaint, layoutWidth, lineSpace, layout);
        String fadeDesc = LyricLine.describe(fadePaint, layoutWidth, lineSpace, layout);
        for (int i = 0; i < lyricData.size(); i++) {
            LyricLine line = lyricData.getLine(i);
            // Mode 5 lays every line out with the faded paint and lineGap as row spacing; other
            // modes give only the current line textPaint.
            if (isScroll) {
                String desc = LyricLine.describe(fadePaint, layoutWidth, lineGap, layout);
                line.prepare(fadePaint, false, layoutWidth, lineGap, layout, desc);
            } else {
                if (line == currentLine) line.prepare(textPaint, true, layoutWidth, lineSpace, layout, currentDesc);
                else line.prepare(fadePaint, false, layoutWidth, lineSpace, layout, fadeDesc);
            }
            // Blank lines take no height: they span lineGap centered on the running position, so
            // with lineGap 20 at 200 a blank line spans 190..210 and the next line starts at 220.
            if (line.isBlank()) {
                line.setStart(maxHeight - lineGap / 2);
                line.setEnd(maxHeight + lineGap / 2);
            } else {
                // A line with getWidth() 60 starting at 0 spans 0..60, and the next starts at 60 +
                // lineGap.
                line.setStart(maxHeight);
                maxHeight += line.getWidth();
                line.setEnd(maxHeight);
            }
            maxHeight += lineGap;
        }

        // maxHeight ends with a trailing lineGap, so the check fails when content adds nothing
        // beyond it, as with a single blank line.
        return maxHeight > lineGap;
    }

    /**
     * Ends a drag immediately instead of waiting for the delayed hide, cancelling any pending one.
     */
    private void resumeAutoHide() {
        if (scrolling) {
            lyricView.removeCallbacks(hideRunnable);
            hideRunnable.run();
        }
    }

    /**
     * 隐藏指示器，恢复自动滚动
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing scrolling lets setCurrentTime recenter again and stops draw from showing
            // the indicator.
            scrolling = false;
            invalidateView();
            if (lyricView != null && autoScroll) {
                // Removing before posting keeps only one auto-scroll loop queued.
                lyricView.removeCallbacks(autoScrollRunnable);
                lyricView.post(autoScrollRunnable);
            }
        }
    };

    /**
     * Self-reposting loop that in mode 5 lowers scrollOffset by one pixel every 30 ms, holding at
     * minScroll; it stops reposting once the view is detached, auto-scroll is off or the mode
     * changes.
     */
    private final Runnable autoScrollRunnable = new Runnable() {
        private long frameDelay;

        @Override
        public void run() {
            // 更新歌词位置
            if (lyricView != null && autoScroll && lyricData.getMode() == 5) {
                if (scroller != null && !scroller.isFinished()) {
                    // A running fling or smooth scroll is cancelled so computeScroll does not
                    // overwrite the drift.
                    scroller.abortAnimation();
                }
                scrollOffset = MathUtils.clamp(scrollOffset - 1f, minScroll, maxScroll);
                invalidateView();
                if (frameDelay == 0) {
                    frameDelay = (long) (1000f / fadePaint.getTextSize());
                }
                lyricView.postDelayed(this, 30);
            }
        }
    };

    /**
     * Uses postInvalidate so callers need not be on the UI thread; does nothing while detached.
     */
    private void invalidateView() {
        if (lyricView != null) {
            lyricView.postInvalidate();
        }
    }

    private void updateFadeShader() {
        //重新设置渐变颜色
        if (viewBounds.isEmpty() || fadeHeight <= 0 || lyricData.getMode() == 5) {
            fadePaint.setShader(null);
        } else {
            // Vertical gradient over the whole view, transparent at top and bottom and full color
            // fadeHeight in from each edge: fadeHeight 100 on a 1000-high view gives stops 0, 0.1,
            // 0.9, 1.
            float centerOffset = viewBounds.centerX();
            int centerColor = fadePaint.getColor();
            int startColor = ColorUtils.setAlphaComponent(centerColor, 0);
            float fadeOffset = fadeHeight / viewBounds.height();

            LinearGradient shader = new LinearGradient(centerOffset, viewBounds.top, centerOffset, viewBounds.bottom,
                    new int[]{startColor, centerColor, centerColor, startColor},
                    new float[]{0, fadeOffset, 1 - fadeOffset, 1}, Shader.TileMode.CLAMP);
            fadePaint.setShader(shader);
        }
    }

    /**
     * Jumps without animation; the scroller is aborted first so computeScroll does not overwrite
     * the new offset.
     */
    private void setScrollOffset(float offset) {
        if (scroller != null) {
            scroller.abortAnimation();
        }
        scrollOffset = offset;
        invalidateView();
    }

    /**
     * Marks a drag in progress and cancels both the pending hide and the auto-scroll loop.
     */
    private void pauseAutoHide() {
        scrolling = true;
        lyricView.removeCallbacks(hideRunnable);
        lyricView.removeCallbacks(autoScrollRunnable);
    }

    /**
     * Flings from where an unfinished animation would have ended, so repeated flicks build on each
     * other; the fling is bounded to the scroll range.
     */
    private void flingScroll(int velocity) {
        if (scroller != null && velocity != 0) {
            int start;
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
                start = scroller.getFinalY();
            } else start = (int) scrollOffset;
            scroller.fling(0, start, 0, velocity, 0, 0, (int) minScroll, (int) maxScroll);
            invalidateView();
        }
    }

    /**
     * dy uses the gesture distance sign, positive when the finger moves up, so it is subtracted
     * and lyrics follow the finger; start 100, dy 30 gives end 70 unless clamped.
     */
    private void smoothScrollBy(int dy) {
        if (scroller != null && dy != 0) {
            int start;
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
                start = scroller.getFinalY();
            } else start = (int) scrollOffset;
            int end = (int) MathUtils.clamp(start - dy, minScroll, maxScroll);
            scroller.startScroll(0, start, 0, end - start);
            invalidateView();
        }
    }

    /**
     * The target is used as given, without clamping to the scroll range.
     */
    private void smoothScrollTo(int position) {
        if (scroller == null) {
            return;
        }
        int start;
        if (!scroller.isFinished()) {
            start = scroller.getFinalY();
            scroller.abortAnimation();
        } else start = (int) scrollOffset;
        scroller.startScroll(0, start, 0, position - start);
        invalidateView();
    }

    @Override
    public void setLineGap(int lineGap) {
        // The gap also becomes the indicator's extra band height; it takes effect at the next
        // layout, which draw performs.
        this.lineGap = lineGap;
        indicator.setOffset(lineGap);
    }

    @Override
    public void setLayoutMode(int layoutMode) {
        // The mode also sets indicator gravity, which changes which side loses width.
        this.layoutMode = layoutMode;
        indicator.setGravity(layoutMode);
    }

    @Override
    public void setBounds(int width, int height, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // viewBounds uses view coordinates from 0,0 and lyricBounds subtracts padding; the shader
        // and scroll position are then recomputed, keeping the proportional position.
        viewBounds.set(0, 0, width, height);
        lyricBounds.set(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);

        updateFadeShader();
        setScrollOffset(computeTargetOffset(true));
    }

    @Override
    public void setHighlightLimit(int limit) {
    }

    @Override
    public void draw(Canvas canvas) {
        // 歌词须测量完成后才能绘制
        if (!layoutLines()) {
            return;
        }
        // The indicator shows only with dragging enabled, a drag in progress and
        // lyricData.isActive() false; its band is drawn before the lines so it sits underneath,
        // and the time after.
        boolean showIndicator = touchEnabled && scrolling && !lyricData.isActive();
        if (showIndicator) {
            indicator.drawHighlight(canvas, viewBounds, scrollOffset, lyricData);
        }

        float centerY = viewBounds.centerY();
        boolean anotherColor = lyricData.getMode() != 5;
        float renderLeft = clipBounds.left;
        // Lines are in increasing content order, so the loop stops at the first line starting
        // below the clip and skips those ending above it.
        for (int i = 0; i < lyricData.size(); i++) {
            LyricLine line = lyricData.getLine(i);
            // 剔除下屏幕的歌词
            float lineStart = line.getStart() + scrollOffset;
            if (lineStart > clipBounds.bottom) {
                break;
            }
            // 剔除上屏幕的歌词
            float lineEnd = line.getEnd() + scrollOffset;
            if (lineEnd < clipBounds.top) {
                continue;
            }
            // While dragging outside mode 5, the first drawn line whose end lies below the view
            // center uses solidPaint unless it is the current line; anotherColor then turns off so
            // no later line is affected.
            boolean hasDividedColor = scrolling && anotherColor && centerY < lineEnd;
            anotherColor &= !hasDividedColor;
            line.draw(canvas, renderLeft, lineStart, hasDividedColor ? (line.isCurrent() ? null : solidPaint) : null);
        }
        if (showIndicator) {
            indicator.drawTime(canvas, viewBounds, scrollOffset, lyricData);
        }
    }

    @Override
    public boolean isScrollable() {
        return true;
    }

    @Override
    public void setCurrentLineTextSize(float size) {
        // A new text size changes line heights, so the range and proportional position are
        // recomputed.
        textPaint.setTextSize(size);
        setScrollOffset(computeTargetOffset(true));
    }

    @Override
    public void setTextSize(float textSize) {
        // solidPaint keeps the faded size since it replaces fadePaint for one line while dragging.
        fadePaint.setTextSize(textSize);
        solidPaint.setTextSize(textSize);

        setScrollOffset(computeTargetOffset(true));
    }

    @Override
    public void setFadeHeight(int fadeHeight) {
        // The fade shader depends on this height, so it is rebuilt here.
        this.fadeHeight = fadeHeight;

        updateFadeShader();
    }

    @Override
    public void setTypeface(Typeface typeface) {
        // No relayout is requested; the next draw relays out with the new typeface.
        textPaint.setTypeface(typeface);
        fadePaint.setTypeface(typeface);
        solidPaint.setTypeface(typeface);
    }

    @Override
    public LyricText getLyrics() {
        return lyricData;
    }

    @Override
    public void setIndicatorTextSize(float size) {
        indicator.setTextSize(size);
    }

    @Override
    public void setDragEnabled(boolean enabled) {
        // Also decides whether layout reserves indicator space and whether touches are handled.
        this.touchEnabled = enabled;
    }

    @Override
    public void setAutoScroll(boolean enable) {
        // Restarts the loop at once when enabled and attached; when disabled, the loop's own check
        // also stops it.
        this.autoScroll = enable;
        if (lyricView != null) {
            lyricView.removeCallbacks(autoScrollRunnable);
            if (autoScroll) {
                lyricView.post(autoScrollRunnable);
            }
        }
    }

    @Override
    public void attach(LyricView lyricView) {
        this.lyricView = lyricView;
        if (scroller == null) {
            scroller = new OverScroller(lyricView.getContext(), new DecelerateInterpolator());
        }
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(lyricView.getContext(), gestureListener);
            if (doubleTapEnabled) {
                gestureDetector.setOnDoubleTapListener(gestureListener);
            }
            touchSlop = ViewConfiguration.get(this.lyricView.getContext()).getScaledTouchSlop();
        }
        // The indicator loads its icon and sizes only on its first init.
        indicator.init(lyricView.getContext());


        if (autoScroll) {
            lyricView.removeCallbacks(autoScrollRunnable);
            lyricView.post(autoScrollRunnable);
        }
    }

    @Override
    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    @Override
    public void detach(LyricView lyricView) {
        // Stops the auto-scroll loop and any animation; dropping the view makes later runnables
        // and invalidations no-ops.
        if (autoScroll) {
            this.lyricView.removeCallbacks(autoScrollRunnable);
        }
        if (this.scroller != null) {
            scroller.abortAnimation();
        }
        this.lyricView = null;
    }

    @Override
    public boolean onTouchEvent(LyricView lyricView, MotionEvent event) {
        // Touches are handled only with dragging enabled and the view enabled; otherwise any drag
        // ends, auto-scroll restarts, and false lets the event go elsewhere.
        if (touchEnabled && lyricView.isEnabled()) {
            // Auto-scroll pauses during any handled touch and resumes through hideRunnable.
            if (autoScroll) {
                this.lyricView.removeCallbacks(autoScrollRunnable);
            }
            if (!dragLayoutFound) {
                dragLayout = (DragDismissLayout) ViewHelper.findAncestor(lyricView, DragDismissLayout.class);
                dragLayoutFound = true;
            }
            int action = event.getAction();
            // On down the drag-dismiss ancestor is told not to intercept so vertical drags reach
            // the lyrics; on up or cancel interception is allowed again for it and the direct
            // parent.
            if (action == MotionEvent.ACTION_DOWN) {
                if (dragLayout != null) {
                    dragLayout.setDisallowInterceptTouchEvent(true);
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (dragLayout != null) {
                    dragLayout.setDisallowInterceptTouchEvent(false);
                }
                this.lyricView.getParent().requestDisallowInterceptTouchEvent(false);
            }
            boolean result = gestureDetector.onTouchEvent(event);
            // After a drag the indicator stays 3000 ms past release; a release without a drag
            // resumes auto-scroll at once.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (scrolling) {
                    this.lyricView.postDelayed(hideRunnable, 3000);
                } else {
                    hideRunnable.run();
                }
            }
            return result;
        } else {
            resumeAutoHide();
            if (autoScroll) {
                this.lyricView.removeCallbacks(autoScrollRunnable);
                this.lyricView.post(autoScrollRunnable);
            }
            return false;
        }
    }

    @Override
    public void setCurrentTime(long time) {
        // Only a changed time re-finds the current line and target; while dragging, the offset is
        // left to the user.
        if (currentTime != time) {
            currentTime = time;
            currentLine = lyricData.findLine(currentTime, true);
            float targetOffset = computeTargetOffset(false);
            if (!scrolling) {
                // An offset of exactly 0 counts as never positioned and jumps instantly; only mode
                // 0 animates to a new target, other modes keep their offset.
                if (scrollOffset == 0) {
                    // 歌词还没准备好，滚动到合适的位置
                    setScrollOffset(targetOffset);
                } else if (lyricData.getMode() == 0 && scrollOffset != targetOffset) {
                    smoothScrollTo((int) targetOffset);
                }

            }
        }
        // In mode 5 with auto-scroll, time 0 restarts the drift from the top bound even when the
        // time is unchanged.
        if (autoScroll && time == 0 && lyricData.getMode() == 5) {
            lyricView.removeCallbacks(autoScrollRunnable);
            scrollOffset = maxScroll;
            lyricView.post(autoScrollRunnable);
        }
    }

    @Override
    public void setHighlightColor(int color) {
        // In mode 5, alphas below 178.5 (70% of 255) gain 51 (20%), capped at 255: alpha 100
        // becomes 151.
        if (lyricData.getMode() == 5) {
            if (Color.alpha(color) < 255 * 0.7f) {
                color = ColorUtils.setAlphaComponent(color, Math.min(255, (int) (Color.alpha(color) + 255 * 0.2f)));
            }
        }
        fadePaint.setColor(color);
        // solidPaint gets the same color fully opaque, and the shader is rebuilt since it bakes in
        // the color.
        solidPaint.setColor(ColorUtils.setAlphaComponent(color, 255));
        updateFadeShader();
    }

    @Override
    public void setDoubleTapEnabled(boolean doubleTapEnabled) {
        // Read by onSingleTapConfirmed on each tap, while the detector's double-tap listener is
        // set only when attach first creates it.
        this.doubleTapEnabled = doubleTapEnabled;
    }

    @Override
    public void setLineSpace(int lineSpace) {
        // No relayout is requested; the next draw picks up the new spacing.
        this.lineSpace = lineSpace;
    }

    /**
     * Direction of each gesture is decided once from its first scroll step and kept until the next
     * down.
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Touch down stops any animation and resets the per-gesture state.
            scroller.abortAnimation();
            scrollAccum = 0;
            directionPending = true;
            verticalScroll = false;
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Ends the drag, cancels the pending hide and performs clicks on the view.
            scrolling = false;
            lyricView.removeCallbacks(hideRunnable);
            if (lyricView != null) {
                lyricView.performClick();
                lyricView.performClick();
            }
            return true;
        }

        private boolean directionPending;
        private boolean verticalScroll;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (directionPending) {
                directionPending = false;
                // A first step more vertical than horizontal claims the gesture from the parent; a
                // horizontal one ends an ongoing drag at once.
                verticalScroll = Math.abs(distanceY) > Math.abs(distanceX);
                if (verticalScroll) {
                    // 请求外部的滚动容器不拦截事件
                    lyricView.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (scrolling) {
                    resumeAutoHide();
                }
            }
            if (verticalScroll) {
                // 未开始滚动时，小于touchSlop的距离先累积
                if (!scrolling) {
                    if (Math.abs(distanceY) < touchSlop) {
                        scrollAccum += distanceY;
                        return true;
                    }
                    // The first step at or beyond touchSlop scrolls by the accumulated small steps
                    // only: steps 3 and 4 with slop 8, then 10, scroll by 7.
                    distanceY = scrollAccum;
                    scrollAccum = 0;
                }
                // 显示指示器并停止自动隐藏
                pauseAutoHide();
                smoothScrollBy((int) distanceY);
                return true;
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only vertical gestures fling; horizontal ones return false.
            if (verticalScroll) {
                // 用户快速滑动歌词，歌词也开始滚动，类似ListView的效果
                // 显示指示器并停止自动隐藏
                pauseAutoHide();
                flingScroll((int) velocityY);
                return true;
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The tap's y is converted to content coordinates to find the tapped line.
            LyricLine hitLine = lyricData.findLineAt(e.getY() - scrollOffset, true);
            // 未启用双击时才做检查
            if (!doubleTapEnabled && hitLine != null) {
                // Without double tap, a tap seeks only during a drag and only on the line under
                // the indicator, whose extent widened by lineGap must contain the view center;
                // with double tap on, any tapped line seeks.
                float centerY = viewBounds.centerY() - scrollOffset;
                // 要求用户点击歌词指示器才响应该点击事件
                if (!scrolling
                        || centerY < hitLine.getStart() - lineGap
                        || centerY > hitLine.getEnd() + lineGap) {
                    hitLine = null;
                }
            }
            // 控制歌词跳转
            if (hitLine != null) {
                // Seeking ends the drag, recenters through setCurrentTime, then seeks the player
                // to that line's time; other taps become a click on the view.
                scrolling = false;
                lyricView.removeCallbacks(hideRunnable);
                setCurrentTime(hitLine.getTime());
                invalidateView();
                AudioController.getInstance().seekTo((int) currentTime, true);
            } else if (lyricView != null) {
                lyricView.performClick();
            }
            return true;
        }
    };

    @Override
    public void computeScroll() {
        // Copies the scroller's position into scrollOffset while an animation runs, requesting
        // another frame each time; attach must have created the scroller.
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            invalidateView();
        }
    }

    @Override
    public void setIndicatorColor(int color) {
        indicator.setColor(color);
    }
}
