/*
 * Checks that, with the equalizer switched off, a tap in the middle of the bass knob on the
 * equalizer screen shows a popup tip naming the equalizer. The decor view is measured and laid out
 * by hand before the tap, so the knob has a size and a place on screen to aim at.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import equalizer.EqualizerSettings;
import mediaplayer.mp3.audio.musicplayer.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** With the equalizer off, a tap on its controls shows the tip to switch it on. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerTipTest {

    @Before
    public void setUp() {
        MusicTestSupport.init();
        testing.PlayerReady.await();
    }

    @Test
    public void tapOnTheControlsOfAnEqualizerSwitchedOffShowsTheTip() {
        EqualizerSettings.getInstance().setEnabled(false, true);
        try (ActivityController<ActivityEqualizer> screen = Robolectric.buildActivity(ActivityEqualizer.class).setup()) {
            ActivityEqualizer activity = screen.get();
            View root = activity.getWindow().getDecorView();
            // Exact specs of 480 by 2400 pixels give each view a real size; without this pass the
            // width, height and screen location could stay zero and the tap would land at the
            // origin.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 2400);
            View bass = activity.findViewById(R.id.equalizer_bass_rotate);
            int[] at = new int[2];
            bass.getLocationOnScreen(at);
            // The tap point is the knob's centre. With the knob at (40, 600) and 200 px wide and
            // high, the tap lands at (140, 700).
            float x = at[0] + bass.getWidth() / 2f;
            float y = at[1] + bass.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            // Runs the queued main-thread work, so the tip has been shown before the latest popup
            // window is read.
            shadowOf(Looper.getMainLooper()).idle();
            PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertNotNull(tip);
            assertTrue(tip.isShowing());
            assertNotNull(MusicTestSupport.withText(tip.getContentView(), activity.getString(R.string.equalizer)));
        }
    }
}
