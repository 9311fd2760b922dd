package ticker;

import android.view.View;

/**
 * Runs a task on a view's thread, first after a delay and then at a fixed interval, between
 * start() and stop().
 */
public final class ViewTicker {
    private final View view;
    private final long delayMillis;
    private final long intervalMillis;
    private final Runnable task;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            view.postDelayed(this, intervalMillis);
            task.run();
        }
    };

    private ViewTicker(View view, long delayMillis, long intervalMillis, Runnable task) {
        this.view = view;
        this.delayMillis = delayMillis;
        this.intervalMillis = intervalMillis;
        this.task = task;
    }

    /**
     * Makes a stopped ticker; start() starts it.
     */
    public static ViewTicker create(View view, long delayMillis, long intervalMillis, Runnable task) {
        return new ViewTicker(view, delayMillis, intervalMillis, task);
    }

    /**
     * Starts ticking from the delay again; a running ticker is restarted.
     */
    public void start() {
        view.removeCallbacks(tick);
        running = true;
        view.postDelayed(tick, delayMillis);
    }

    public void stop() {
        running = false;
        view.removeCallbacks(tick);
    }
}
