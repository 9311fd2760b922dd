/*
 * Holds a task until an ad is ready or a wait limit passes, then until a minimum gap since
 * markShown has elapsed. postWithAd either goes straight to runAfterDelay or starts a one-second
 * polling loop on a main-looper handler. cancel drops any pending poll or delayed run.
 */
package app.helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.prisario.adv.request.RequestBuilder;

import app.ui.UiHelper;
import executor.ThreadPool;
import ads.AdManager;
import util.NetworkUtils;

public class DelayedAdRunner {
    private final Context context;
    private long delayMillis;
    private long lastShownTime;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Message 0 is a poll: arg1 counts elapsed seconds and arg2 is the limit. When
                    // the count reaches the limit, the task is released even if no ad is ready.
                    if (shouldShowAd() || msg.arg1 >= msg.arg2) {
                        runAfterDelay((Runnable) msg.obj);
                    } else {
                        sendMessageDelayed(obtainMessage(0, msg.arg1 + 1, msg.arg2, msg.obj), 1000);
                    }
                    break;
                case 1:
                    ((Runnable) msg.obj).run();
                    break;
            }
        }
    };

    public DelayedAdRunner(Context context) {
        this.context = context;
    }

    private void runAfterDelay(Runnable task) {
        long elapsed = SystemClock.elapsedRealtime() - lastShownTime;
        // Example: with delay 2000 and markShown 500 ms ago, remaining is 1500, so the task is
        // posted 1500 ms later. With no time remaining it runs inline.
        long remaining = delayMillis - elapsed;
        if (remaining > 0) {
            handler.sendMessageDelayed(handler.obtainMessage(1, task), remaining);
        } else {
            task.run();
        }
    }

    private boolean shouldShowAd() {
        // A true result means there is nothing to wait for: ads are off, there is no network, or
        // an enabled ad is already loaded.
        if (!UiHelper.enabled) return true;
        if (!NetworkUtils.isNetworkAvailable(context)) return true;
        if (RequestBuilder.isAdEnabled("ADMOB_APP_OPEN", "enter_app_open_ad") && AdManager.getInstance().isLoaded("ADMOB_APP_OPEN"))
            return true;
        return RequestBuilder.isAdEnabled("ADMOB_INTERSTITIAL_MAIN", "enter_interstitial_ad") && AdManager.getInstance().isLoaded("ADMOB_INTERSTITIAL_MAIN");
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    public void markShown() {
        lastShownTime = SystemClock.elapsedRealtime();
    }

    public void postWithAd(Runnable task, long delay, long retryInterval) {
        if (!ThreadPool.isMainThread()) {
            handler.post(() -> postWithAd(task, delay, retryInterval));
            return;
        }
        // Only one task is pending at a time: a new post drops any earlier poll or delayed run.
        handler.removeCallbacksAndMessages(null);
        delayMillis = delay;
        long since = SystemClock.elapsedRealtime() - lastShownTime;
        if (since >= retryInterval || shouldShowAd()) {
            runAfterDelay(task);
        } else {
            // Example: a retryInterval of 3500 rounds up to 4 seconds. With since at 1200, the
            // count starts at 1 and the first poll comes after 800 ms. Polls then land on whole
            // seconds until the count reaches 4.
            int maxSeconds = (int) ((retryInterval + 999L) / 1000L);
            int elapsedSeconds = (int) (since / 1000L);
            if (elapsedSeconds < maxSeconds) {
                Message message = handler.obtainMessage(0, elapsedSeconds, maxSeconds, task);
                handler.sendMessageDelayed(message, 1000L - since % 1000L);
            }
        }
    }
}
