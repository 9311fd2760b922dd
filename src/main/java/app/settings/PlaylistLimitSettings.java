package app.settings;

import app.helpers.MusicPreferences;

import player2.AudioController;

import playlist.TrackLimitHelper;

/**
 * The most songs a playlist may hold: one of the preset rows of the limit dialog (100 to 2000
 * songs, or no limit), or, at index 7, a number the user typed.
 */
public class PlaylistLimitSettings {
    /** Songs of the preset rows; 0 is no limit. */
    public static final int[] PRESET_LIMITS = {100, 200, 300, 500, 1000, 2000, 0};
    public static final int CUSTOM_INDEX = 7;
    private static final int DEFAULT_INDEX = 4;
    private static final String KEY_INDEX = "playlist_limit_index";
    private static final String KEY_CUSTOM = "playlist_limit_custom";

    public static int getLimitIndex() {
        return MusicPreferences.getInstance().getInt(KEY_INDEX, DEFAULT_INDEX);
    }

    public static int getCustomLimit() {
        return MusicPreferences.getInstance().getInt(KEY_CUSTOM, -1);
    }

    /** The most songs a playlist may hold; 0 or less is no limit. */
    public static int getLimit() {
        int index = getLimitIndex();
        return index == CUSTOM_INDEX ? getCustomLimit() : index >= 0 && index < PRESET_LIMITS.length ? PRESET_LIMITS[index] : 0;
    }

    /** Stores the chosen row; customLimit is kept only for the custom row (-1 for the others). */
    public static void setLimit(int index, int customLimit) {
        MusicPreferences.getInstance().putInt(KEY_INDEX, index);
        if (index == CUSTOM_INDEX) {
            MusicPreferences.getInstance().putInt(KEY_CUSTOM, customLimit);
        }
        AudioController.getInstance().dispatchEvent(new TrackLimitHelper.ChangedEvent());
    }
}
