package ui.state;

import android.os.Handler;

import video.hide.ListSettings;

/**
 * Gate that is re-enabled when the app goes to the background: after one minute when the list setting mode is 1, else at once.
 */
public class ResumeDelayGate{

    // 暂停延迟1分钟是否可以连续播放
    private boolean enabled = true;
        private static ResumeDelayGate instance;
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            enabled = true;
        }
    };

    private Handler handler;

    private ResumeDelayGate() {
        // Handler() binds to the constructing thread's Looper, so resetRunnable runs there.
        handler = new Handler();
    }

    public static synchronized ResumeDelayGate getInstance() {
        if (instance == null) {
            instance = new ResumeDelayGate();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * PlaybackStartListener passes the active count here. At 0 the gate reopens after 60000 ms
     * (one minute) in mode 1, or at once otherwise. Any other count cancels a pending reopen.
     */
    public void onStateChanged(int oldState) {
        if (oldState == 0) {
            if (ListSettings.getInstance().getMode() == 1) {
                handler.postDelayed(resetRunnable, 60000);
            } else {
                enabled = true;
            }
        } else {
            handler.removeCallbacks(resetRunnable);
        }
    }

    /** While the gate is open, the private videos ask for the lock again. */
    public boolean isLockRequired() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
