/*
 * Gets the system vibrator once and pulses it for 100 milliseconds on each vibrate call.
 */
package app.helpers;

import android.content.Context;
import android.os.Vibrator;

public class VibrateHelper {
    private final Vibrator vibrator;

    public VibrateHelper(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrate() {
        vibrator.vibrate(100);
    }
}
