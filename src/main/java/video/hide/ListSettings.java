package video.hide;

import preference.SharedPreferenceHolder;

/**
 * The video side's settings: the private folder's lock (pattern or number password, the security
 * question and answer, locking at once or a minute after leaving) and how the video lists show
 * (the main screen's style: home 7, list 4, other 3; the list's view: 0 grid, 1 rows).
 */
public final class ListSettings {

    private static final ListSettings INSTANCE = new ListSettings();

    private final SharedPreferenceHolder preferences = new SharedPreferenceHolder("video_list_settings");

    private ListSettings() {
    }

    public static ListSettings getInstance() {
        return INSTANCE;
    }

    public int getStyle() {
        return preferences.getInt("style", 7);
    }

    public int getViewMode() {
        return preferences.getInt("view_mode", 1);
    }

    public String getPatternPassword() {
        return preferences.getString("pattern_password", null);
    }

    public void setPatternPassword(String password) {
        preferences.putString("pattern_password", password);
    }

    public String getNumberPassword() {
        return preferences.getString("number_password", null);
    }

    public void setNumberPassword(String password) {
        preferences.putString("number_password", password);
    }

    /** Whether the lock asks for the pattern (else for the number password). */
    public boolean isPatternLock() {
        return preferences.getBoolean("use_pattern", true);
    }

    public void setPatternLock(boolean pattern) {
        preferences.putBoolean("use_pattern", pattern);
    }

    public boolean isUsePattern() {
        return isPatternLock();
    }

    public void setUsePattern(boolean pattern) {
        setPatternLock(pattern);
    }

    public boolean isPatternMode() {
        return isPatternLock();
    }

    /** 0 locks as soon as the private folder is left, 1 a minute later. */
    public int getLockMode() {
        return preferences.getInt("lock_mode", 0);
    }

    public void setLockMode(int mode) {
        preferences.putInt("lock_mode", mode);
    }

    public int getMode() {
        return getLockMode();
    }

    public String getQuestion() {
        return preferences.getString("question", null);
    }

    public void setQuestion(String question) {
        preferences.putString("question", question);
    }

    public String getAnswer() {
        return preferences.getString("answer", null);
    }

    public void setAnswer(String answer) {
        preferences.putString("answer", answer);
    }
}
