/*
 * Catches two window-wide events before the children see them: a touch outside the window and the
 * back key. Both are consumed and turned into a single hide-controls callback. Any other event is
 * dispatched as usual.
 */
package com.prisario.music.model.lrc.desk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Root of the desk lyric window. A touch outside the window or the back key asks to hide the
 * controls.
 */
public class DeskLrcRootLayout extends FrameLayout {

    public interface OnActionListener {
        void onHideControls(android.view.View view);
    }

    private OnActionListener actionListener;

    public DeskLrcRootLayout(Context context) {
        super(context);
    }

    public DeskLrcRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // ACTION_OUTSIDE arrives only when the window watches outside touches. It is consumed here
        // even with no listener set, so children never get it.
        if (event.getActionMasked() == MotionEvent.ACTION_OUTSIDE) {
            if (actionListener != null) {
                actionListener.onHideControls(this);
            }
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Both the down and the up of back are consumed, so the key never reaches default
            // handling. The listener runs once, on the up.
            if (event.getAction() == KeyEvent.ACTION_UP && actionListener != null) {
                actionListener.onHideControls(this);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
