package toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows ToastBuilder toasts from any thread, one at a time: a new toast replaces the one still
 * showing, so repeated taps do not queue them up.
 */
public class ClickGuard {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Toast current;

    public static void show(final ToastBuilder builder) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.cancel();
                }
                current = builder.build();
                current.show();
            }
        });
    }
}
