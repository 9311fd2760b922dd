/*
 * Robolectric test of the sleep-timer screen: it taps the ten-minute item, leaves with back, then
 * advances the paused main looper past ten minutes. It checks that the shared SleepTimerManager
 * singleton went from running to off and that the ended toast was posted. The timer must outlive
 * the activity, since its state is read after the controller is closed.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.lb.library.ActivityTracker;

import java.time.Duration;

import mediaplayer.mp3.audio.musicplayer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import player2.SleepTimerManager;

/**
 * A sleep timer picked on its screen runs, and when its time is up it ends and says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySleepTest {

    @Test
    public void tenMinuteTimerRunsAndEnds() {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (ActivityController<ActivitySleep> controller = Robolectric.buildActivity(ActivitySleep.class).setup()) {
            ActivitySleep activity = controller.get();
            // The eleven minutes idled below leave one minute of slack over this ten-minute
            // choice.
            activity.findViewById(R.id.sleep_item_10).performClick();
            // Back must finish the screen, which the next line checks while the controller is
            // still open.
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
        assertEquals(SleepTimerManager.TYPE_RUNNING, SleepTimerManager.getInstance().getSleepTimerType());
        // A paused looper runs only the tasks due within the span given, so eleven minutes lets
        // the timer's delayed work run; a span under ten would leave TYPE_RUNNING.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertEquals(SleepTimerManager.TYPE_OFF, SleepTimerManager.getInstance().getSleepTimerType());
        // The toast is compared with the resource string, so the check follows the locale the test
        // runs in.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sleep_timer_ended), ShadowToast.getTextOfLatestToast());
    }
}
