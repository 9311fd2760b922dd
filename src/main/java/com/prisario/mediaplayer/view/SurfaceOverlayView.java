/*
 * Sits over the video, feeds each touch to a GestureDetector and forwards taps, double taps and
 * sideways swipes to the Callback. It also owns a centred tip text and a loading circle that it
 * builds itself. A swipe becomes a horizontal drag when it first moves more sideways than up or
 * down. From then on each scroll and the final up or cancel report the distance from the touch
 * point. The dragging flag is set in the detector's listener and cleared in onTouchEvent.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Lies over the video picture: turns taps and swipes on the picture into player actions (a tap
 * shows or hides the controls, a double tap plays or pauses, a sideways swipe seeks) and shows a
 * short tip and a loading circle in the middle.
 */
public class SurfaceOverlayView extends FrameLayout {

    public interface Callback {
        void onSingleTap();

        void onDoubleTap();

        /** moveX: how far the finger went sideways since the swipe began; event ends it on up. */
        void onHorizontalDrag(MotionEvent event, float moveX);
    }

    /**
     * How long a tip stays, in milliseconds.
     */
    private static final long TIP_DURATION = 1500;

    private final TextView tipView;
    private final ProgressBar loadingView;
    private final GestureDetector detector;
    private Callback callback;
    private float downX;
    private boolean dragging;

    /**
     * Held as one instance so showTip can cancel a pending hide.
     */
    private final Runnable hideTip = new Runnable() {
        @Override
        public void run() {
            tipView.setVisibility(View.GONE);
        }
    };

    public SurfaceOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipView = new TextView(context);
        tipView.setTextColor(0xFFFFFFFF);
        tipView.setBackgroundColor(0x99000000);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        tipView.setPadding(padding, padding / 2, padding, padding / 2);
        tipView.setVisibility(View.GONE);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes the view keep the gesture, so later tap and scroll
                // events arrive.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (callback != null) {
                    callback.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (callback != null) {
                    callback.onDoubleTap();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The start event can be null here, and no distance can be measured without it.
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // The direction is decided once per swipe. Example: dx 30 against dy 10 starts a
                // drag, while a swipe that starts mostly vertical never becomes one.
                if (!dragging && Math.abs(dx) > Math.abs(e2.getY() - e1.getY())) {
                    dragging = true;
                    // Measuring from the down point makes moveX count from the touch, not from the
                    // point where the swipe was seen as sideways.
                    downX = e1.getX();
                }
                if (dragging && callback != null) {
                    callback.onHorizontalDrag(e2, e2.getX() - downX);
                }
                return dragging;
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The detector has no end-of-scroll callback, so the drag is closed here with a last
        // report carrying the up or cancel event.
        if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            dragging = false;
            if (callback != null) {
                callback.onHorizontalDrag(event, event.getX() - downX);
            }
        }
        return handled || super.onTouchEvent(event);
    }

    /** Shows text in the middle of the video for a moment. */
    public void showTip(CharSequence text) {
        tipView.setText(text);
        tipView.setVisibility(View.VISIBLE);
        // Restarts the timer so each new tip stays for the full duration.
        removeCallbacks(hideTip);
        postDelayed(hideTip, TIP_DURATION);
    }

    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending hide so it does not run after the view leaves the window.
        removeCallbacks(hideTip);
        super.onDetachedFromWindow();
    }
}
