package mode;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.helpers.MusicPreferences;

import mediaplayer.mp3.audio.musicplayer.R;

/**
 * Saves and cycles the music play mode, and gives its icons and hints. The saved value is the
 * repeat mode, plus 100 when shuffling; the stored default 1 is "repeat the whole queue, in order".
 * The mode button cycles the repeat mode (whole queue, one track, queue once, track once); the
 * random button turns shuffle on and off.
 */
public final class PlayModeUtil {
    private static final int SHUFFLE_FLAG = 100;
    private static final int[] REPEAT_CYCLE = {
            PlayMode.REPEAT_ALL, PlayMode.REPEAT_ONE, PlayMode.REPEAT_NONE, PlayMode.REPEAT_SINGLE
    };

    private PlayModeUtil() {
    }

    public static PlayMode load() {
        int value = MusicPreferences.getInstance().getPlayMode();
        boolean shuffle = value >= SHUFFLE_FLAG / 2;
        int repeat = shuffle ? value - SHUFFLE_FLAG : value;
        return PlayMode.create(shuffle ? PlayMode.ORDER_SHUFFLE : PlayMode.ORDER_SEQUENCE, repeat);
    }

    public static void save(PlayMode mode) {
        MusicPreferences.getInstance().setPlayMode(mode.getRepeatMode() + (mode.isShuffle() ? SHUFFLE_FLAG : 0));
    }

    /**
     * The saved mode with shuffle turned over.
     */
    public static PlayMode next() {
        PlayMode mode = load();
        return PlayMode.create(mode.isShuffle() ? PlayMode.ORDER_SEQUENCE : PlayMode.ORDER_SHUFFLE, mode.getRepeatMode());
    }

    public static PlayMode getRandomMode() {
        return next();
    }

    /**
     * The saved mode with the next repeat mode of the cycle; shuffle stays as it is.
     */
    public static PlayMode getNextMode() {
        PlayMode mode = load();
        int index = 0;
        for (int i = 0; i < REPEAT_CYCLE.length; i++) {
            if (REPEAT_CYCLE[i] == mode.getRepeatMode()) {
                index = (i + 1) % REPEAT_CYCLE.length;
                break;
            }
        }
        return PlayMode.create(mode.getOrder(), REPEAT_CYCLE[index]);
    }

    public static PlayMode nextMode() {
        return getNextMode();
    }

    public static PlayMode getLoopMode() {
        return getNextMode();
    }

    public static int getModeIcon(PlayMode mode) {
        switch (mode.getRepeatMode()) {
            case PlayMode.REPEAT_ONE:
                return R.drawable.vector_play_mode_repeat_one;
            case PlayMode.REPEAT_NONE:
                return R.drawable.vector_play_mode_order;
            case PlayMode.REPEAT_SINGLE:
                return R.drawable.vector_play_mode_single;
            default:
                return R.drawable.vector_play_mode_repeat_all;
        }
    }

    public static int getIcon(PlayMode mode) {
        return getModeIcon(mode);
    }

    public static int getIconResource(PlayMode mode) {
        return getModeIcon(mode);
    }

    /**
     * The shuffle icon tinted with color.
     */
    public static Drawable getModeDrawable(Context context, int color) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.vector_play_mode_shuffle).mutate());
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(color));
        return drawable;
    }

    public static Drawable getRandomDrawable(Context context, int color) {
        return getModeDrawable(context, color);
    }

    public static Drawable getIconDrawable(Context context, int color) {
        return getModeDrawable(context, color);
    }

    /**
     * The text shown after a change from oldMode to mode: the shuffle state when that changed,
     * otherwise the new repeat mode.
     */
    public static int getChangeHint(PlayMode oldMode, PlayMode mode) {
        if (oldMode == null || oldMode.isShuffle() != mode.isShuffle()) {
            return mode.isShuffle() ? R.string.shuffle_on : R.string.shuffle_off;
        }
        switch (mode.getRepeatMode()) {
            case PlayMode.REPEAT_ONE:
                return R.string.play_mode_repeat_one;
            case PlayMode.REPEAT_NONE:
                return R.string.play_mode_order;
            case PlayMode.REPEAT_SINGLE:
                return R.string.play_mode_single;
            default:
                return R.string.play_mode_repeat_all;
        }
    }
}
