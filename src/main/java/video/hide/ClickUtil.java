/*
 * Debounces taps: isNotFastClick accepts a tap, and records its time, only if more than 1000 ms of
 * elapsedRealtime have passed since the last accepted one.
 */
package video.hide;

import android.os.SystemClock;

public abstract class ClickUtil {

    private static long lastClickTime;

    public static boolean isNotFastClick() {
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
            return true;
        } else {
            return false;
        }
    }

}
