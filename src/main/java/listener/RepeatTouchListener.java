/*
 * Touch events drive a self-scheduling loop on the main looper. ACTION_DOWN stores the held view,
 * fires once and queues the repeat runnable, which fires and requeues itself while heldView is
 * set. stop clears heldView and drops the queued runnable, which ends the loop. The constructor
 * chosen sets exactly one of the two listeners.
 */
package listener;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Repeats an action while a view is held down: once at the touch, then every interval
 * milliseconds until the finger lifts or leaves the view. OnRepeatListener hears each step;
 * OnHoldListener hears it with the number of steps so far, 1 for the first.
 */
public class RepeatTouchListener implements View.OnTouchListener {

    public interface OnRepeatListener {
        void onFastForward(View view);
    }

    public interface OnHoldListener {
        void onHoldRepeat(View view, int count);
    }

    /**
     * The first repeat waits longer than the interval, so a quick tap fires only once; with
     * interval 300, a one-second hold fires at 0, 400, 700 and 1000 ms, four times.
     */
    private static final long FIRST_DELAY = 400;
    private static final long HOLD_INTERVAL = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long interval;
    private final OnRepeatListener repeatListener;
    private final OnHoldListener holdListener;
    private View heldView;
    private int count;

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            // Once stop has cleared heldView, the runnable neither fires nor queues itself again.
            if (heldView != null) {
                fire();
                handler.postDelayed(this, interval);
            }
        }
    };

    public RepeatTouchListener(long interval, OnRepeatListener listener) {
        this.interval = interval;
        this.repeatListener = listener;
        this.holdListener = null;
    }

    public RepeatTouchListener(OnHoldListener listener) {
        this.interval = HOLD_INTERVAL;
        this.repeatListener = null;
        this.holdListener = listener;
    }

    private void fire() {
        // count is reset at ACTION_DOWN and raised before the call, so the hold listener sees 1,
        // 2, 3 and so on.
        count++;
        if (repeatListener != null) {
            repeatListener.onFastForward(heldView);
        } else {
            holdListener.onHoldRepeat(heldView, count);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                heldView = view;
                count = 0;
                view.setPressed(true);
                fire();
                handler.postDelayed(repeat, FIRST_DELAY);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Event coordinates are relative to the view, so any point outside 0 to width or 0
                // to height means the finger left it; later moves are still consumed.
                if (event.getX() < 0 || event.getY() < 0 || event.getX() > view.getWidth() || event.getY() > view.getHeight()) {
                    stop(view);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stop(view);
                return true;
            default:
                return false;
        }
    }

    private void stop(View view) {
        heldView = null;
        handler.removeCallbacks(repeat);
        view.setPressed(false);
    }
}
