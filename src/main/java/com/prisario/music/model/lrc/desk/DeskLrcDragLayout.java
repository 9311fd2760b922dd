package com.prisario.music.model.lrc.desk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * The part of the desk lyric window that moves it: a drag reports each vertical step, a touch that
 * does not move past the touch slop is a single tap. Touches on the buttons inside still reach
 * them until a drag starts.
 */
public class DeskLrcDragLayout extends LinearLayout {

    public interface OnTouchAndClickListener {
        void onActionDown(View view);

        void onSingleTap(View view);

        void onDrag(View view, float deltaY);

        void onActionUp(View view);
    }

    private final int touchSlop;
    private OnTouchAndClickListener listener;
    private float downY;
    private float lastY;
    private boolean dragging;

    public DeskLrcDragLayout(Context context) {
        this(context, null);
    }

    public DeskLrcDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnTouchAndClickListener(OnTouchAndClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Down and up are reported even when a child button takes the touch, so the controls stay
        // up while any part of the window is in use.
        if (listener != null) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                listener.onActionDown(this);
            }
        }
        boolean handled = super.dispatchTouchEvent(event);
        if (listener != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                listener.onActionUp(this);
            }
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getRawY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getRawY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = event.getRawY();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getRawY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging && listener != null) {
                    listener.onDrag(this, event.getRawY() - lastY);
                }
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && listener != null) {
                    listener.onSingleTap(this);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
