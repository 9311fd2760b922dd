/*
 * Drives the pattern and number lock views through touches and key presses and checks what reaches
 * their listeners. setUp lays a pattern view out at 300×300 and hooks one listener that appends
 * each completed password to completed and keeps the last too-short size. draw() turns dot indices
 * into a down event, move events and an up event at the dot centres. The number test wires a key
 * pad to a code display: digits go from the keys' listener into the display, and the finished code
 * comes back through the keys' listener.
 */
package com.prisario.video.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import listener.LockListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lock's rules: a pattern needs 4 dots, a number code 4 digits; locked input takes nothing. */
@RunWith(RobolectricTestRunner.class)
public class LockViewsTest {

    private final StringBuilder completed = new StringBuilder();
    /**
     * Starts at -1 so a test can tell a reported size from no call at all.
     */
    private int tooShort = -1;
    private PatternLockView patternView;

    private final LockListener listener = new LockListener() {
        @Override
        public void onLockComplete(String password) {
            completed.append(password);
        }

        @Override
        public void onPatternTooShort(int size) {
            tooShort = size;
        }

        @Override
        public void showTipForMode() {
        }
    };

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        patternView = new PatternLockView(context);
        // The exact 300×300 size and layout give three columns and three rows of 100 px, the grid
        // that draw() aims at.
        patternView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        patternView.layout(0, 0, 300, 300);
        patternView.setOnCompleteListener(listener);
    }

    /** Drags through the centres of the given dots (cells of 100 px). */
    private void draw(int... dots) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Dot d sits at column d % 3 and row d / 3, so dot 5 gives x = 250, y = 150.
            float x = 50 + 100 * (dots[i] % 3);
            float y = 50 + 100 * (dots[i] / 3);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            patternView.onTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
        }
        // The up event repeats the last dot's centre so the gesture ends where it was last drawn.
        int last = dots[dots.length - 1];
        patternView.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP,
                50 + 100 * (last % 3), 50 + 100 * (last / 3), 0));
    }

    @Test
    public void patternOfFourDotsCompletes() {
        draw(0, 1, 2, 5);
        assertEquals("0125", completed.toString());
    }

    @Test
    public void dotPassedOverIsTaken() {
        // Each jump crosses a middle dot: 0→2 passes 1, 2→8 passes 5 and 8→6 passes 7, which gives
        // 0125876.
        draw(0, 2, 8, 6);
        assertEquals("0125876", completed.toString());
    }

    @Test
    public void shortPatternIsRejected() {
        draw(3, 4);
        assertEquals(2, tooShort);
        assertEquals("", completed.toString());
    }

    @Test
    public void lockedPatternTakesNoInput() {
        // With input off, the same four-dot gesture that completes in the first test must leave
        // completed empty.
        patternView.setInputEnabled(false);
        draw(0, 1, 2, 5);
        assertEquals("", completed.toString());
    }

    @Test
    public void fourDigitsCompleteAndLockTheKeys() {
        Context context = RuntimeEnvironment.getApplication();
        NumberLockView keys = new NumberLockView(context);
        NumberPwdView code = new NumberPwdView(context);
        final String[] result = new String[1];
        code.setLockView(keys);
        keys.setOnCompleteListener(new NumberLockView.OnCompleteListener() {
            @Override
            public void onNumberInput(int number) {
                code.addDigit(number);
            }

            @Override
            public void onLockComplete(String password) {
                result[0] = password;
            }
        });
        // 1, 2, 3, delete, 9, 0: the delete key takes the 3 off.
        int[] presses = {1, 2, 3, NumberLockView.KEY_DELETE};
        // The presses go straight to the display, and the two digits left are short of four, so
        // result stays null.
        for (int press : presses) {
            code.addDigit(press);
        }
        assertNull(result[0]);
        keys.getChildAt(8).performClick();   // key 9
        keys.getChildAt(10).performClick();  // key 0
        assertEquals("1290", result[0]);
        // After the fourth digit the key pad refuses clicks until the display is cleared.
        assertFalse(keys.isCanClick());
        code.clear();
        assertTrue(keys.isCanClick());
        assertEquals("", code.getCode());
    }
}
