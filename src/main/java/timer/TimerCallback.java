package timer;

import com.lb.library.ActivityTracker;

import mediaplayer.mp3.audio.musicplayer.R;

import util.ToastUtils;

/**
 * Run by the sleep timer when its time is up, after playback has been paused or the player
 * closed: tells the user the timer has ended.
 */
public class TimerCallback implements Runnable {

    @Override
    public void run() {
        ToastUtils.show(ActivityTracker.get().getContext(), R.string.sleep_timer_ended);
    }
}
