/*
 * A 3-column grid of twelve text keys built in code; a tap on a key with an Integer tag goes to
 * the listener's onNumberInput unless setCanClick(false) has locked the keys. The listener can
 * also be read back through getOnCompleteListener, so another view can deliver onLockComplete to
 * it, and showError and clear swap the text colour of every key.
 */
package com.prisario.video.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * The number keys of the lock: 1 to 9, then 0 and a delete key. Each press goes to the listener
 * as onNumberInput (the digit, or -1 for delete); NumberPwdView collects them and reports the
 * finished code through the same listener. showError colours the keys red until clear.
 */
public class NumberLockView extends GridLayout implements View.OnClickListener {

    /**
     * Value sent to onNumberInput by the delete key; it is below every digit, so it cannot be
     * mistaken for one.
     */
    public static final int KEY_DELETE = -1;

    public interface OnCompleteListener {
        void onNumberInput(int number);

        void onLockComplete(String password);
    }

    private static final int ERROR_COLOR = 0xFFFF0000;
    private static final int KEY_COLOR = 0xFFFFFFFF;

    private OnCompleteListener listener;
    private boolean canClick = true;

    public NumberLockView(Context context) {
        this(context, null);
    }

    public NumberLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        // Integer.MIN_VALUE marks the empty cell left of 0 in the bottom row; it gets no text, tag
        // or click listener, only a disabled place in the grid.
        int[] keys = {1, 2, 3, 4, 5, 6, 7, 8, 9, Integer.MIN_VALUE, 0, KEY_DELETE};
        // Each key is 64 dp square; at density 2.0 that is 128 px.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (int key : keys) {
            TextView keyView = new TextView(context);
            keyView.setGravity(Gravity.CENTER);
            keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            keyView.setTextColor(KEY_COLOR);
            if (key == Integer.MIN_VALUE) {
                keyView.setEnabled(false);
            } else {
                keyView.setText(key == KEY_DELETE ? "\u232B" : String.valueOf(key));
                keyView.setTag(key);
                keyView.setOnClickListener(this);
            }
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setGravity(Gravity.CENTER);
            // Weight 1 on an undefined column lets the grid spread the three keys of each row
            // evenly across its width.
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            addView(keyView, params);
        }
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public OnCompleteListener getOnCompleteListener() {
        return listener;
    }

    /** While false, key presses are ignored. */
    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public boolean isCanClick() {
        return canClick;
    }

    public void showError() {
        setKeyColor(ERROR_COLOR);
    }

    /** Ends the error look. */
    public void clear() {
        setKeyColor(KEY_COLOR);
    }

    private void setKeyColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(ColorStateList.valueOf(color));
        }
    }

    @Override
    public void onClick(View v) {
        // Only tagged keys carry a value; the tag is the key's number boxed as an Integer, for
        // example 7, or -1 for delete.
        if (canClick && listener != null && v.getTag() instanceof Integer) {
            listener.onNumberInput((Integer) v.getTag());
        }
    }
}
