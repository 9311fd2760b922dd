/*
 * Lets the user slide the first child sideways to dismiss it. onInterceptTouchEvent decides when a
 * mostly horizontal move should be taken from the children. onTouchEvent then moves the content
 * with the finger, and on release animates it out and notifies the listener, or springs it back.
 * Both methods share downX, downY and dragging, so a drag begun in one is finished by the other.
 */
package com.prisario.music.model.lock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the lock screen content, which the user slides sideways to dismiss. Let go past a third
 * of the width, the content slides out and the listener is told; short of that it slides back. A
 * child that scrolls sideways itself, such as the lyric view while dragged, can turn the slide
 * off for a while with setDisallowInterceptTouchEvent.
 */
public class DragDismissLayout extends FrameLayout {

    public interface OnSlideCompleteListener {
        void onSlideComplete(View view);
    }

    /**
     * Distance in pixels a finger must travel before a move counts as a drag.
     */
    private final int touchSlop;
    private OnSlideCompleteListener listener;
    /**
     * While true, onInterceptTouchEvent returns false, so children keep every move. It stays set
     * until called again with false.
     */
    private boolean disallowIntercept;
    private boolean dragging;
    private float downX;
    private float downY;

    public DragDismissLayout(Context context) {
        this(context, null);
    }

    public DragDismissLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideCompleteListener(OnSlideCompleteListener listener) {
        this.listener = listener;
    }

    public void setDisallowInterceptTouchEvent(boolean disallow) {
        this.disallowIntercept = disallow;
    }

    /**
     * Only the first child is slid. With no children, both touch methods return false and nothing
     * moves.
     */
    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (disallowIntercept || getContent() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // Takes the gesture only when horizontal travel beats both the slop and the
                // vertical travel. With a slop of 8 px, dx 20 and dy 5 starts a drag, while dx 20
                // and dy 30 is left to a child that scrolls.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = getContent();
        if (content == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Claiming the down when no child took it keeps the later moves coming here, so a
                // drag can start from an empty area.
                return true;
            case MotionEvent.ACTION_MOVE:
                // After an intercept, dragging is already true. Otherwise the drag starts once
                // horizontal travel passes the slop, with no vertical check.
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    content.setTranslationX(event.getX() - downX);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float dx = content.getTranslationX();
                    // Only a lift past a third of the width dismisses, and a cancel always springs
                    // back. On a 900 px layout, dx -350 beats 300 and the content slides to -900.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3f) {
                        content.animate().translationX(Math.signum(dx) * getWidth()).setDuration(150)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // Clearing the listener stops it firing again when the
                                        // same view animates later, such as on a spring-back.
                                        content.animate().setListener(null);
                                        if (listener != null) {
                                            listener.onSlideComplete(content);
                                        }
                                    }
                                }).start();
                    } else {
                        content.animate().translationX(0).setDuration(150).setListener(null).start();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
