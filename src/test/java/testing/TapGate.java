package testing;

import android.os.SystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.shadows.ShadowSystemClock;

/**
 * The program lets taps through a shared one-second gate (video.hide.ClickUtil) whose last tap
 * time outlives each test, while each test's clock starts again.
 */
public final class TapGate {

    /** Moves the clock a second past the last tap let through, so the next tap counts. */
    public static void pass() {
        try {
            Field last = video.hide.ClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            long ahead = Math.max(0, last.getLong(null) - SystemClock.elapsedRealtime());
            ShadowSystemClock.advanceBy(Duration.ofMillis(ahead + 1001));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
