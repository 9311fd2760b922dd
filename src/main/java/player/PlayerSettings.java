package player;

import preference.SharedPreferenceHolder;

/** The player's own stored settings: whether a stopped item resumes where it was left. */
public final class PlayerSettings {

    private static final PlayerSettings INSTANCE = new PlayerSettings();

    private final SharedPreferenceHolder preferences = new SharedPreferenceHolder("player_settings");

    private PlayerSettings() {
    }

    public static PlayerSettings getInstance() {
        return INSTANCE;
    }

    public void setResumePlayEnabled(boolean enabled) {
        preferences.putBoolean("resume_play", enabled);
    }
}
