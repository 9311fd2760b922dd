/*
 * Keeps the video player's settings in one SharedPreferenceHolder, each read by a fixed key and
 * given its own default when the key was never written. Many methods are aliases that delegate to
 * another getter or setter, so different names share one stored key. For example, isShowPercent
 * and isShowProgress both read "resume_status", and setAspectRatio and setRatioIndex both write
 * "aspect_mode". The contains-based checks (hasCustomScale, isSubtitleInitialized,
 * isCustomSubtitleStyle) report whether a key was ever written, not its value. One shared instance
 * is reached through getInstance or instance.
 */
package settings;

import preference.SharedPreferenceHolder;

/**
 * The video player's stored settings: how the lists sort and show, what the player shows and
 * remembers (aspect, brightness, subtitles, the last position), and what happens in the
 * background. Index settings (getBackgroundPlayMode, getResumePlayMode, getVideoSizeLimit,
 * getScreenOrientation) index the option arrays of the video settings screen.
 */
public final class VideoSettings {

    /**
     * Built when the class loads; getInstance and instance both return this same object.
     */
    private static final VideoSettings INSTANCE = new VideoSettings();

    /**
     * Every key below lives in this one store, so changing a key string makes its reads fall back
     * to the default.
     */
    private final SharedPreferenceHolder preferences = new SharedPreferenceHolder("video_settings");

    /**
     * Private, so INSTANCE is the only object.
     */
    private VideoSettings() {
    }

    public static VideoSettings getInstance() {
        return INSTANCE;
    }

    public static VideoSettings instance() {
        return INSTANCE;
    }

    /**
     * Same key as isRememberAspectRatio, so it is false until the user turns that on.
     */
    public boolean isAspectSaved() {
        return isRememberAspectRatio();
    }

    /**
     * Defaults to true; setAutoPlayMode writes this same key.
     */
    public boolean isAutoPlay() {
        return preferences.getBoolean("auto_play", true);
    }

    public void setAutoPlay(boolean value) {
        preferences.putBoolean("auto_play", value);
    }

    /**
     * Stored apart from "background_mode" (getBackgroundMode); nothing here ties the two together.
     */
    public boolean isBackgroundPlayEnabled() {
        return preferences.getBoolean("background_play_enabled", false);
    }

    public void setBackgroundPlayEnabled(boolean value) {
        preferences.putBoolean("background_play_enabled", value);
    }

    /**
     * This class has no setter for "dark_background", so here it only reads the stored value or
     * true.
     */
    public boolean isDarkBackground() {
        return preferences.getBoolean("dark_background", true);
    }

    public boolean isDoubleTap() {
        return preferences.getBoolean("double_tap", true);
    }

    public void setDoubleTap(boolean value) {
        preferences.putBoolean("double_tap", value);
    }

    /**
     * Read-only in this class, like isDarkBackground; defaults to true.
     */
    public boolean isHighlightNew() {
        return preferences.getBoolean("highlight_new", true);
    }

    public boolean isLocationTop() {
        return preferences.getBoolean("location_top", true);
    }

    public void setLocationTop(boolean value) {
        preferences.putBoolean("location_top", value);
    }

    public boolean isMarkLastMedia() {
        return preferences.getBoolean("mark_last_media", true);
    }

    public void setMarkLastMedia(boolean value) {
        preferences.putBoolean("mark_last_media", value);
    }

    public boolean isRecentPlayOnPage() {
        return preferences.getBoolean("recent_play_on_page", true);
    }

    public void setRecentPlayOnPage(boolean value) {
        preferences.putBoolean("recent_play_on_page", value);
    }

    /**
     * Defaults to false, so the aspect mode is not remembered unless the user opts in.
     */
    public boolean isRememberAspectRatio() {
        return preferences.getBoolean("remember_aspect_ratio", false);
    }

    public void setRememberAspectRatio(boolean value) {
        preferences.putBoolean("remember_aspect_ratio", value);
    }

    public boolean isRememberSubtitle() {
        return preferences.getBoolean("remember_subtitle", true);
    }

    public void setRememberSubtitle(boolean value) {
        preferences.putBoolean("remember_subtitle", value);
    }

    /**
     * Turning this off also turns off isShowPercent and isShowProgress, which read the same key.
     */
    public boolean isResumeStatus() {
        return preferences.getBoolean("resume_status", true);
    }

    public void setResumeStatus(boolean value) {
        preferences.putBoolean("resume_status", value);
    }

    public boolean isSaveBrightness() {
        return preferences.getBoolean("save_brightness", false);
    }

    public void setSaveBrightness(boolean value) {
        preferences.putBoolean("save_brightness", value);
    }

    public boolean isScrollLastMedia() {
        return preferences.getBoolean("scroll_last_media", false);
    }

    public void setScrollLastMedia(boolean value) {
        preferences.putBoolean("scroll_last_media", value);
    }

    public boolean isShowBattery() {
        return preferences.getBoolean("show_battery", true);
    }

    public void setShowBattery(boolean value) {
        preferences.putBoolean("show_battery", value);
    }

    public boolean isShowClock() {
        return preferences.getBoolean("show_clock", true);
    }

    public void setShowClock(boolean value) {
        preferences.putBoolean("show_clock", value);
    }

    public boolean isShowLast() {
        return preferences.getBoolean("show_last", true);
    }

    public void setShowLast(boolean value) {
        preferences.putBoolean("show_last", value);
    }

    /** The lists show how far each video was watched (where it resumes). */
    public boolean isShowPercent() {
        return isResumeStatus();
    }

    /**
     * Same value as isShowPercent.
     */
    public boolean isShowProgress() {
        return isResumeStatus();
    }

    public boolean isShowRemaining() {
        return preferences.getBoolean("show_remaining", false);
    }

    public void setShowRemaining(boolean value) {
        preferences.putBoolean("show_remaining", value);
    }

    public boolean isShowSuffix() {
        return preferences.getBoolean("show_suffix", false);
    }

    public void setShowSuffix(boolean value) {
        preferences.putBoolean("show_suffix", value);
    }

    public boolean isSubtitleVisible() {
        return preferences.getBoolean("subtitle_visible", true);
    }

    public void setSubtitleVisible(boolean value) {
        preferences.putBoolean("subtitle_visible", value);
    }

    public boolean isVideoFolderSortAscending() {
        return preferences.getBoolean("video_folder_sort_ascending", true);
    }

    public void setVideoFolderSortAscending(boolean value) {
        preferences.putBoolean("video_folder_sort_ascending", value);
    }

    public boolean isVideoSortAscending() {
        return preferences.getBoolean("video_sort_ascending", true);
    }

    public void setVideoSortAscending(boolean value) {
        preferences.putBoolean("video_sort_ascending", value);
    }

    // ----- list sorting: "video_name", "video_size", "video_duration", "video_date"

    public String getVideoSortType() {
        // Any string is saved as given, with no check against the four names; a fresh install
        // sorts videos by date.
        return preferences.getString("video_sort_type", "video_date");
    }

    public void setVideoSortType(String type) {
        preferences.putString("video_sort_type", type);
    }

    public String getVideoFolderSortType() {
        // Folders default to sorting by name, unlike videos, which default to date.
        return preferences.getString("video_folder_sort_type", "video_name");
    }

    public void setVideoFolderSortType(String type) {
        preferences.putString("video_folder_sort_type", type);
    }

    // ----- list layout: 0 grid, 1 rows; the main screen's style (home 7, list 4)

    public int getViewMode() {
        // Defaults to 1, rows; getLayoutMode and getListViewType return this same value.
        return preferences.getInt("view_mode", 1);
    }

    public int getLayoutMode() {
        return getViewMode();
    }

    public int getListViewType() {
        return getViewMode();
    }

    public int getMainViewStyle() {
        // No setter here; 7 is the home style.
        return preferences.getInt("main_view_style", 7);
    }

    // ----- player

    /** The aspect mode of the player (0 fits the screen). */
    public int getAspectMode() {
        // Defaults to 0, the best-fit mode in MirrorSettings.applyTransform.
        return preferences.getInt("aspect_mode", 0);
    }

    public void setAspectMode(int mode) {
        // No range check; an unknown mode reaches MirrorSettings.applyTransform, whose switch
        // falls to its best-fit default.
        preferences.putInt("aspect_mode", mode);
    }

    /** The ratio chosen in the player (overlay button or more sheet). */
    public void setAspectRatio(int index) {
        // Both ratio setters write the same key as setAspectMode.
        setAspectMode(index);
    }

    public void setRatioIndex(int index) {
        setAspectMode(index);
    }

    /** The player's brightness in percent, kept while "save brightness" is on; 0 follows the system. */
    public int getBrightness() {
        // The default 0 matches MirrorSettings.setBrightness, which treats 0 or below as following
        // the system.
        return preferences.getInt("brightness", 0);
    }

    public void setBrightness(int percent) {
        preferences.putInt("brightness", percent);
    }

    public boolean hasCustomScale() {
        // Becomes true once the key is written, even with the value 1; this class has no setter
        // for it.
        return preferences.contains("custom_scale");
    }

    public float getCustomScale() {
        // 1f means no zoom.
        return preferences.getFloat("custom_scale", 1f);
    }

    /** 0 follows the sensor, 1 landscape, 2 portrait. */
    public int getScreenOrientation() {
        return preferences.getInt("screen_orientation", 0);
    }

    public void setScreenOrientation(int orientation) {
        preferences.putInt("screen_orientation", orientation);
    }

    /** What leaving the player does: 0 stops, 1 plays on in a floating window, 2 plays the sound on. */
    public int getBackgroundMode() {
        // Defaults to 0, so leaving the player stops playback.
        return preferences.getInt("background_mode", 0);
    }

    public int getBackgroundPlayMode() {
        // Alias kept for the index-based settings screen.
        return getBackgroundMode();
    }

    public void setBackgroundMode(int mode) {
        preferences.putInt("background_mode", mode);
    }

    /** 0 to 2, an index of the resume-play options. */
    public int getResumePlayMode() {
        return preferences.getInt("resume_play_mode", 0);
    }

    public void setResumePlayIndex(int index) {
        // The setter's name differs from the getter, but both use "resume_play_mode".
        preferences.putInt("resume_play_mode", index);
    }

    /** What follows the end of a video: 0 nothing, 1 the next one. */
    public void setAutoPlayMode(int mode) {
        // Only 1 stores true; 0, 2 or any other value stores false, and the mode can only be read
        // back as a boolean through isAutoPlay.
        setAutoPlay(mode == 1);
    }

    /** 0 to 3, an index of the size-limit options: shorter or smaller videos are not listed. */
    public int getVideoSizeLimit() {
        return preferences.getInt("video_size_limit", 0);
    }

    public void setVideoSizeLimit(int index) {
        preferences.putInt("video_size_limit", index);
    }

    public boolean isShowMoreOnStart() {
        // One-shot flag: this class only clears it and has no method that sets it to true.
        return preferences.getBoolean("show_more_on_start", false);
    }

    public void clearShowMoreOnStart() {
        preferences.putBoolean("show_more_on_start", false);
    }

    // ----- subtitles

    public boolean isSubtitleInitialized() {
        // True once setSubtitleColor has written a colour, whatever that colour is.
        return preferences.contains("subtitle_color");
    }

    public boolean isCustomSubtitleStyle() {
        // Keyed on "subtitle_size", so calling setSubtitleSize, even with 18, marks the style as
        // custom.
        return preferences.contains("subtitle_size");
    }

    public boolean isSubtitleEnabled() {
        // Alias of isSubtitleVisible.
        return isSubtitleVisible();
    }

    public int getSubtitleColor() {
        // Default is opaque white as an ARGB int.
        return preferences.getInt("subtitle_color", 0xFFFFFFFF);
    }

    public void setSubtitleColor(int color) {
        preferences.putInt("subtitle_color", color);
    }

    /** In sp. */
    public int getSubtitleSize() {
        // Defaults to 18 sp when no size was saved.
        return preferences.getInt("subtitle_size", 18);
    }

    public void setSubtitleSize(int size) {
        preferences.putInt("subtitle_size", size);
    }
}
