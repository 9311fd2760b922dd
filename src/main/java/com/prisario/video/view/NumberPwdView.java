package com.prisario.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The code entered on the number keys, shown as 4 dots (filled ones are entered). The fourth
 * digit ends the entry: the keys are locked and the code goes to the keys' listener as
 * onLockComplete. clear empties it and frees the keys again.
 */
public class NumberPwdView extends View {

    private static final int LENGTH = 4;

    private final StringBuilder code = new StringBuilder();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private NumberLockView lockView;
    private static final int DOT_COLOR = 0xFFFFFFFF;

    public NumberPwdView(Context context) {
        this(context, null);
    }

    public NumberPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setLockView(NumberLockView lockView) {
        this.lockView = lockView;
    }

    /** A digit 0 to 9 is added; NumberLockView.KEY_DELETE takes the last one off. */
    public void addDigit(int number) {
        if (number == NumberLockView.KEY_DELETE) {
            if (code.length() > 0 && code.length() < LENGTH) {
                code.deleteCharAt(code.length() - 1);
                invalidate();
            }
            return;
        }
        if (number < 0 || number > 9 || code.length() >= LENGTH) {
            return;
        }
        code.append(number);
        invalidate();
        if (code.length() == LENGTH && lockView != null) {
            lockView.setCanClick(false);
            if (lockView.getOnCompleteListener() != null) {
                lockView.getOnCompleteListener().onLockComplete(code.toString());
            }
        }
    }

    public void updateInput(int number) {
        addDigit(number);
    }

    public String getCode() {
        return code.toString();
    }

    public void clear() {
        code.setLength(0);
        if (lockView != null) {
            lockView.clear();
            lockView.setCanClick(true);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (LENGTH * 36 * density), widthMeasureSpec),
                resolveSize((int) (36 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dots sit side by side in the middle, at most 36 dp apart.
        float step = Math.min(getWidth() / (float) LENGTH, 36 * getResources().getDisplayMetrics().density);
        float left = (getWidth() - step * LENGTH) / 2f;
        float radius = Math.min(step, getHeight()) * 0.2f;
        paint.setColor(DOT_COLOR);
        for (int i = 0; i < LENGTH; i++) {
            paint.setStyle(i < code.length() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(left + step * (i + 0.5f), getHeight() / 2f, radius, paint);
        }
    }
}
