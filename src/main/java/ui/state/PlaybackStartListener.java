/*
 * Forwards active counts from activity tracker events to ResumeDelayGate and starts
 * AutoPlayManager at most once until the active count drops to zero.
 */
package ui.state;

import com.prisario.music.activity.base.BMusicActivity;
import com.lb.library.ActivityTracker;

import playback.AutoPlayManager;

/**
 * 此类用于处理播放启动的状态变化
 */
public class PlaybackStartListener implements ActivityTracker.ActivityStateListener {

    /**
     * Static, so the once-only auto-play flag is shared by every instance of this listener.
     */
    private static boolean bAutoPlay = true;

    @Override
    public void onActivityEvent(ActivityTracker.ActivityEvent dataBean) {
        // Forward the foreground/background state to the resume gate
        if (dataBean.getType() == 2 || dataBean.getType() == 5) {
            ResumeDelayGate.getInstance().onStateChanged(dataBean.getActiveCount());
        }
        if (dataBean.getType() == 3 && bAutoPlay && dataBean.getActivity() instanceof BMusicActivity && ((BMusicActivity) dataBean.getActivity()).isFullScreen()) {
            AutoPlayManager.getInstance().start();
            bAutoPlay = false;
        }
        if (dataBean.getType() == 5) {
            if (!bAutoPlay) {
                // Re-armed only by a type 5 event that reports zero active activities.
                bAutoPlay = dataBean.getActiveCount() == 0;
            }
        }
    }

}
