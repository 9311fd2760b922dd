/*
 * Builds a SlidingUpPanelLayout by hand in a plain activity, with a content frame and a two-row
 * sheet whose first 64 px row acts as the bar. It lays the panel out at 400x800 and then plays a
 * finger drag upward followed by Back. settle runs the panel's settling animation to its end. A
 * slide listener keeps the last offset, which is 0 when collapsed and 1 when open.
 */
package com.prisario.music.view.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The sliding panel: the mini bar peeks, a drag up opens the panel, Back closes it again. */
@RunWith(RobolectricTestRunner.class)
public class SlidingUpPanelLayoutTest {

    /**
     * Runs 200 frames of 16 ms, 3.2 s of looper time. computeScroll is called each frame because
     * the panel moves only when it is called.
     */
    private static void settle(SlidingUpPanelLayout panel) {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            panel.computeScroll();
        }
    }

    @Test
    public void dragUpOpensThePanelAndBackClosesIt() {
        try (ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup()) {
            Activity activity = controller.get();
            SlidingUpPanelLayout panel = new SlidingUpPanelLayout(activity);
            FrameLayout content = new FrameLayout(activity);
            LinearLayout sheet = new LinearLayout(activity);
            sheet.setOrientation(LinearLayout.VERTICAL);
            // -1 is MATCH_PARENT. This 64 px row is the part that peeks.
            sheet.addView(new View(activity), new LinearLayout.LayoutParams(-1, 64));
            // Weight 1 gives this row all the sheet's remaining height.
            sheet.addView(new View(activity), new LinearLayout.LayoutParams(-1, 0, 1f));
            panel.addView(content, new ViewGroup.LayoutParams(-1, -1));
            panel.addView(sheet, new ViewGroup.LayoutParams(-1, -1));
            // Starts at -1, so a listener that never fired cannot pass either check.
            final float[] offset = {-1f};
            panel.addPanelSlideListener((view, slideOffset) -> offset[0] = slideOffset);
            panel.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            panel.layout(0, 0, 400, 800);

            // Collapsed: only the 64px bar shows, and the content ends above it.
            assertEquals(736, sheet.getTop());
            // 800 - 64 = 736: the content is cut off where the bar begins.
            assertEquals(736, content.getHeight());
            assertFalse(panel.isExpanded());
            // Back is not consumed while collapsed.
            assertFalse(panel.handleBackPressed());

            long time = SystemClock.uptimeMillis();
            // The drag starts at y 760, inside the bar (736 to 800).
            panel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200, 760, 0));
            // Moves from 740 to 100 in 40 px steps, 17 events in all. Event time grows with
            // distance: y 100 arrives at 660 ms.
            for (int y = 740; y >= 100; y -= 40) {
                panel.dispatchTouchEvent(MotionEvent.obtain(time, time + 760 - y, MotionEvent.ACTION_MOVE, 200, y, 0));
            }
            panel.dispatchTouchEvent(MotionEvent.obtain(time, time + 800, MotionEvent.ACTION_UP, 200, 100, 0));
            // Lifting the finger starts the settle to the open position; settle runs it to the
            // top.
            settle(panel);
            assertEquals(0, sheet.getTop());
            assertEquals(1f, offset[0], 0f);
            assertTrue(panel.isExpanded());

            // While open, Back is consumed and starts the collapse.
            assertTrue(panel.handleBackPressed());
            settle(panel);
            assertEquals(736, sheet.getTop());
            assertEquals(0f, offset[0], 0f);
            // The panel is already collapsed, so there is nothing to do and the call returns
            // false.
            assertFalse(panel.collapseIfExpanded());
        }
    }
}
