package com.prisario.music.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

/**
 * Holds two children: the first is the screen's content, the second a panel that slides up over
 * it. Collapsed, only the panel's mini player bar shows at the bottom and the content ends above
 * it; dragged up, the panel covers the whole layout.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /** Told of every move of the panel: 0 is collapsed, 1 fully expanded. */
    public interface PanelListener {
        void onPanelSlide(View panel, float slideOffset);
    }

    private final ViewDragHelper dragHelper;
    private final List<PanelListener> listeners = new ArrayList<>();
    private float slideOffset;
    private boolean firstLayout = true;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void addPanelSlideListener(PanelListener listener) {
        listeners.add(listener);
    }

    public float getSlideOffset() {
        return slideOffset;
    }

    /** True while the panel is not fully collapsed. */
    public boolean isExpanded() {
        return slideOffset > 0f;
    }

    /**
     * Collapses the panel when it is open. Returns whether it was open, so Back is consumed only
     * then.
     */
    public boolean collapseIfExpanded() {
        if (!isExpanded()) {
            return false;
        }
        smoothSlideTo(0f);
        return true;
    }

    public boolean handleBackPressed() {
        return collapseIfExpanded();
    }

    public boolean closePanelIfOpen() {
        return collapseIfExpanded();
    }

    public boolean collapsePanelIfOpen() {
        return collapseIfExpanded();
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    /**
     * The height the collapsed panel shows: the mini player bar (main_fragment_banner), or else
     * the panel's first child.
     */
    private int getPeekHeight() {
        View panel = getPanel();
        if (panel == null) {
            return 0;
        }
        View bar = panel.findViewById(R.id.main_fragment_banner);
        if (bar == null && panel instanceof ViewGroup && ((ViewGroup) panel).getChildCount() > 0) {
            bar = ((ViewGroup) panel).getChildAt(0);
        }
        return bar != null ? bar.getMeasuredHeight() : 0;
    }

    private int getCollapsedTop() {
        return getMeasuredHeight() - getPaddingBottom() - getPeekHeight();
    }

    private int getExpandedTop() {
        return getPaddingTop();
    }

    private int topForOffset(float offset) {
        return (int) (getCollapsedTop() - offset * (getCollapsedTop() - getExpandedTop()));
    }

    private void smoothSlideTo(float offset) {
        View panel = getPanel();
        if (panel == null) {
            return;
        }
        if (!isLaidOut() || firstLayout) {
            setSlideOffset(offset);
            requestLayout();
            return;
        }
        if (dragHelper.smoothSlideViewTo(panel, panel.getLeft(), topForOffset(offset))) {
            postInvalidateOnAnimation();
        }
    }

    private void setSlideOffset(float offset) {
        offset = Math.max(0f, Math.min(1f, offset));
        if (offset == slideOffset) {
            return;
        }
        slideOffset = offset;
        View panel = getPanel();
        for (PanelListener listener : new ArrayList<>(listeners)) {
            listener.onPanelSlide(panel, offset);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = width - getPaddingLeft() - getPaddingRight();
        int childHeight = height - getPaddingTop() - getPaddingBottom();
        View panel = getPanel();
        if (panel != null) {
            panel.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
        if (getChildCount() > 0) {
            // The content ends where the collapsed panel begins.
            int contentHeight = panel != null ? childHeight - getPeekHeight() : childHeight;
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, contentHeight), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        View panel = getPanel();
        if (panel != null) {
            int panelTop = topForOffset(slideOffset);
            panel.layout(left, panelTop, left + panel.getMeasuredWidth(), panelTop + panel.getMeasuredHeight());
        }
        firstLayout = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View panel = getPanel();
        if (panel != null) {
            // Touches on the panel stay on it and don't reach the content under it.
            panel.setClickable(true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        firstLayout = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View panel = getPanel();
        if (panel == null) {
            return super.onTouchEvent(event);
        }
        // Only touches that start on the panel move it; the content keeps its own.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && !dragHelper.isViewUnder(panel, (int) event.getX(), (int) event.getY())) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getPanel();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getCollapsedTop() - getExpandedTop();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return Math.max(getExpandedTop(), Math.min(getCollapsedTop(), top));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            int range = getCollapsedTop() - getExpandedTop();
            setSlideOffset(range > 0 ? (getCollapsedTop() - top) / (float) range : 0f);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A fling picks the side it goes to; a slow release the nearer one.
            boolean expand = yvel < 0 || (yvel == 0 && slideOffset > 0.5f);
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), topForOffset(expand ? 1f : 0f));
            postInvalidateOnAnimation();
        }
    }
}
