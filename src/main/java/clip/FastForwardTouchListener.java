/*
 * Turns a held press into repeated callbacks. ACTION_DOWN marks the view pressed, calls the
 * listener at once and posts the repeat runnable to the main-thread handler after FIRST_REPEAT_MS,
 * and the runnable calls again and reposts itself every REPEAT_MS. ACTION_UP or ACTION_CANCEL
 * clears pressedView and removes the pending runnable, which ends the chain.
 */
package clip;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press-and-hold on a rewind or fast-forward button: the listener is told once when the finger
 * goes down, and then every REPEAT_MS while it stays down.
 */
public class FastForwardTouchListener implements View.OnTouchListener {

    public interface Listener {
        void onFastForward(View view);
    }

    private static final long FIRST_REPEAT_MS = 500;
    private static final long REPEAT_MS = 200;

    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View pressedView;
    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            // pressedView also serves as the stop flag: a run that was already dequeued after
            // release finds it null, so it neither calls nor reposts.
            if (pressedView != null) {
                listener.onFastForward(pressedView);
                handler.postDelayed(this, REPEAT_MS);
            }
        }
    };

    public FastForwardTouchListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A disabled view gets its default handling, and no repeat starts.
        if (!view.isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedView = view;
                view.setPressed(true);
                listener.onFastForward(view);
                handler.postDelayed(repeat, FIRST_REPEAT_MS);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedView = null;
                view.setPressed(false);
                handler.removeCallbacks(repeat);
                return true;
            default:
                return true;
        }
    }
}
