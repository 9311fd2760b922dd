/*
 * Keeps a fixed cycle of five video play modes and answers three things about a mode: which one
 * follows the player's present mode, its display name and its icon. nextMode reads the present
 * mode from PlaybackController and finds it with equals, so both the order and the repeat mode
 * must match an entry.
 */
package mode;

import com.lb.library.ActivityTracker;

import mediaplayer.mp3.audio.musicplayer.R;
import playback.PlaybackController;

/**
 * The video queue's play modes: their names and icons, and the next one of the cycle (repeat all,
 * shuffle, repeat one, play the queue once, play one video).
 */
public final class PlayModeHelper {
    /**
     * The array order is the order the modes come in, and the last entry leads back to the first.
     */
    private static final PlayMode[] CYCLE = {
            PlayMode.create(PlayMode.ORDER_SEQUENCE, PlayMode.REPEAT_ALL),
            PlayMode.create(PlayMode.ORDER_SHUFFLE, PlayMode.REPEAT_ALL),
            PlayMode.create(PlayMode.ORDER_SEQUENCE, PlayMode.REPEAT_ONE),
            PlayMode.create(PlayMode.ORDER_SEQUENCE, PlayMode.REPEAT_NONE),
            PlayMode.create(PlayMode.ORDER_SEQUENCE, PlayMode.REPEAT_SINGLE)
    };

    private PlayModeHelper() {
    }

    /** The mode after the video player's present one. */
    public static PlayMode nextMode() {
        PlayMode mode = PlaybackController.getInstance().getPlayMode();
        for (int i = 0; i < CYCLE.length; i++) {
            if (CYCLE[i].equals(mode)) {
                // For example, shuffle with repeat all at index 1 gives index 2, repeat one in
                // order; index 4 wraps to 0.
                return CYCLE[(i + 1) % CYCLE.length];
            }
        }
        // A mode matching no entry, such as shuffle with repeat one, restarts the cycle at repeat
        // all in order.
        return CYCLE[0];
    }

    public static String getName(PlayMode mode) {
        return ActivityTracker.getInstance().getApplication().getString(getNameRes(mode));
    }

    private static int getNameRes(PlayMode mode) {
        // Shuffle is tested first, so a shuffled mode gets the shuffle name whatever its repeat
        // mode.
        if (mode.isShuffle()) {
            return R.string.shuffle_all;
        }
        switch (mode.getRepeatMode()) {
            case PlayMode.REPEAT_ONE:
                return R.string.play_mode_repeat_one;
            case PlayMode.REPEAT_NONE:
                return R.string.play_mode_order;
            case PlayMode.REPEAT_SINGLE:
                return R.string.play_mode_single;
            // Repeat all and any unlisted repeat value share this name.
            default:
                return R.string.play_mode_repeat_all;
        }
    }

    public static int getIconRes(PlayMode mode) {
        if (mode.isShuffle()) {
            return R.drawable.vector_play_mode_shuffle;
        }
        return PlayModeUtil.getModeIcon(mode);
    }
}
