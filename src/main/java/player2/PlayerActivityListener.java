package player2;

import com.lb.library.ActivityTracker;
import com.prisario.music.service.MusicPlayService;

/**
 * Watches the app's screens for the music player: when the last screen is gone while nothing
 * plays, the playback service and its notification end.
 */
public class PlayerActivityListener implements ActivityTracker.ActivityStateListener {

    @Override
    public void onActivityEvent(ActivityTracker.ActivityEvent event) {
        if (event.getType() == 6 && ActivityTracker.get().getTopActivity() == null
                && MusicPlayService.isRunning() && !AudioController.getInstance().isPlaying()) {
            MusicPlayService.startCommand(event.getActivity().getApplicationContext(), MusicPlayService.ACTION_EXIT);
        }
    }
}
