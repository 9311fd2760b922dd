/*
 * Keeps the music player's settings through SharedPreferenceHolder, built with the name
 * "music_preference" and reached through one lazily created shared instance. Most settings pair a
 * getter, which supplies a default when the key is absent, with a setter and a private method
 * returning the key string. Creating the instance first removes a fixed list of legacy keys and
 * records an install version, so callers of getInstance never see the store before that cleanup.
 * Sort, view and grid settings append an id to the key, giving one stored value per list, while
 * the "select" variants share a single key across all ids.
 */
package app.helpers;

import android.content.SharedPreferences;

import preference.SharedPreferenceHolder;

import utils.BuildUtils;

/**
 * Every accessor goes through the inherited get, put, contains and remove helpers rather than
 * touching SharedPreferences directly; only the legacy cleanup uses an editor.
 */
public class MusicPreferences extends SharedPreferenceHolder {

    /**
     * Keys removed each time the singleton is built, which happens once per process; a key that is
     * not present is skipped and causes no write.
     */
    private static final String[] clearKeys = {
            "preference_clear_preference",
            "preference_music_set",
            "preference_music_id",
            "preference_last_version",
            "preference_sleep_time",
            "preference_sleep_end_time",
            "pref_show_lyric",
            "preference_open_count",
            "preference_recode_dialog_shown",
            "preference_last_tab",
            "preference_lrc_full",
            "preference_tab_index",
            "preference_main_tab_index"
    };
    /**
     * volatile so a thread that reads a non-null value without taking the lock also sees the fully
     * initialised object.
     */
    private static volatile MusicPreferences instance;
    
    /**
     * Private, so instances come only from getInstance.
     */
    private MusicPreferences() {
        super("music_preference");
    }

    public static MusicPreferences getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (MusicPreferences.class) {
                if (instance == null) {
                    MusicPreferences created = new MusicPreferences();
                    // Defaults are applied to a local before it is published, so no other thread
                    // can obtain an instance whose legacy keys are still present.
                    created.initDefaults();
                    instance = created;
                }
            }
        }
        return instance;
    }

    private void initDefaults() {
        clearLegacyKeys();
        // Written only when absent, so a store that already holds an install version keeps it,
        // while a fresh store records 550.
        if (!contains("install_version")) {
            putInt("install_version", 550);
        }

    }

    private void clearLegacyKeys() {
        // A null store skips the cleanup entirely and nothing is removed.
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            boolean isChanged = false;
            for (String key : clearKeys) {
                if (contains(key)) {
                    editor.remove(key);
                    isChanged = true;
                }
            }

            // The editor is applied only when at least one key was removed, so a store without
            // legacy keys sees no write; apply updates memory at once and writes to disk in the
            // background.
            if (isChanged) {
                editor.apply();
            }
        }
    }

    /**
     * initDefaults normally writes this key when the instance is built, so the fallback 100
     * applies only if the key is absent at read time.
     */
    public int getInstallVersion() {
        return getInt("install_version", 100);
    }

    /**
     * Constant, not backed by any stored key.
     */
    public int getDefaultSortIndex() {
        return 0;
    }

    /**
     * Removes the two per-id keys and the two select keys, which are shared by every id; for id 4
     * that is "pref_sort_style4", "pref_music_select_sort_style", "pref_sort_reverse4" and
     * "pref_select_sort_reverse", so resetting one list also resets the select-mode sort of all
     * lists.
     */
    public void resetSortSettings(int id) {
        remove(sortStyleKey(id, true), sortStyleKey(id, false), sortReverseKey(id, true), sortReverseKey(id, false));
    }

    /**
     * Defaults to true until a value is stored, so the first read on a fresh store reports a first
     * start.
     */
    public boolean isIntroduceFirstStart() {
        return getBoolean(introduceFirstStartKey(), true);
    }

    public void setIntroduceFirstStart(boolean isFirstStart) {
        putBoolean(introduceFirstStartKey(), isFirstStart);
    }

    private String introduceFirstStartKey() {
        return "introduce_first_start";
    }

    /**
     * Same pattern as the introduce flag, on its own key, so the two first-start flags are tracked
     * independently.
     */
    public boolean isFirstStart() {
        return getBoolean(firstStartKey(), true);
    }

    public void setFirstStart(boolean isFirstStart) {
        putBoolean(firstStartKey(), isFirstStart);
    }

    private String firstStartKey() {
        return "preference_first_start";
    }

    /**
     * Off until set; the operation read by getAfterTimerOperation defaults to 1.
     */
    public boolean isTimerAfterPlay() {
        return getBoolean(timerAfterPlayKey(), false);
    }

    public void setTimerAfterPlay(boolean value) {
        putBoolean(timerAfterPlayKey(), value);
    }

    private String timerAfterPlayKey() {
        return "preference_timer_after_play";
    }

    public int getAfterTimerOperation() {
        return getInt(afterTimerOperationKey(), 1);
    }

    public void setAfterTimerOperation(int value) {
        putInt(afterTimerOperationKey(), value);
    }

    private String afterTimerOperationKey() {
        return "preference_after_timer_operation";
    }

    public boolean isTrackClickOperation() {
        return getBoolean(trackClickOperationKey(), false);
    }

    /**
     * Public, unlike most key methods here, so the key string is reachable from outside the class.
     */
    public String trackClickOperationKey() {
        return "preference_track_click_operation";
    }

    public boolean isReplaySong() {
        return getBoolean("preference_replay_song", false);
    }

    public int getQueueForSearching() {
        // The default depends on the install version: a fresh store (550) gives 1, a store that
        // recorded 305 or less gives 0; a stored value always wins over both.
        return getInt("queue_for_searching", getInstallVersion() > 305 ? 1 : 0);
    }

    public boolean isClickAddQueue() {
        return getBoolean(clickAddQueueKey(), false);
    }

    private String clickAddQueueKey() {
        return "preference_click_add_queue";
    }

    public int getPlaylistAddPosition() {
        return getInt(playlistAddPositionKey(), 0);
    }

    public void setPlaylistAddPosition(int position) {
        putInt(playlistAddPositionKey(), position);
    }

    private String playlistAddPositionKey() {
        return "preference_playlist_add_position";
    }

    /**
     * Defaults to 1 when no mode has been stored.
     */
    public int getPlayMode() {
        return getInt(playModeKey(), 1);
    }

    public void setPlayMode(int playMode) {
        putInt(playModeKey(), playMode);
    }

    private String playModeKey() {
        return "preference_play_mode";
    }

    public int getPagerIndex() {
        return getInt(pagerIndexKey(), 1);
    }

    public void setPagerIndex(int pagerIndex) {
        putInt(pagerIndexKey(), pagerIndex);
    }

    private String pagerIndexKey() {
        return "preference_pager_index";
    }

    /**
     * Defaults to true when never set.
     */
    public boolean isSlidingSwitch() {
        return getBoolean(slidingSwitchKey(), true);
    }

    public void setSlidingSwitch(boolean slidingSwitch) {
        putBoolean(slidingSwitchKey(), slidingSwitch);
    }

    private String slidingSwitchKey() {
        return "preference_sliding_switch";
    }

    public int getPageEffectIndex() {
        return getInt(pageEffectIndexKey(), 0);
    }

    public void setPageEffectIndex(int pageEffectIndex) {
        putInt(pageEffectIndexKey(), pageEffectIndex);
    }

    private String pageEffectIndexKey() {
        return "preference_page_effect_index";
    }

    /**
     * Shortcut for the non-select style of a list.
     */
    public String getSortStyle(int id) {
        return getSortStyleName(id, false);
    }

    /**
     * A stored value wins; otherwise the default is chosen in order: the recent-add style key for
     * id -3, then the global "pref_sort_style" key for any id, then "track" for -5, "date" for -3
     * and "title" for the rest. Example: id -5 with neither fallback key present reads
     * "pref_sort_style-5" with default "track"; if "pref_sort_style" holds "album", the default
     * becomes "album" instead.
     */
    public String getSortStyleName(int id, boolean isSelect) {
        String defValue;
        if (id == -3 && contains("pref_sort_recent_add_style"))
            defValue = getString("pref_sort_recent_add_style", "date");
        else if (contains("pref_sort_style"))
            defValue = getString("pref_sort_style", "title");
        else if (id == -5)
            defValue = "track";
        else if (id == -3)
            defValue = "date";
        else
            defValue = "title";
        return getString(sortStyleKey(id, isSelect), defValue);
    }

    public void setSortStyle(int id, String name) {
        setSortStyle(id, name, false);
    }

    public void setSortStyle(int id, String name, boolean isSelect) {
        putString(sortStyleKey(id, isSelect), name);
    }

    /**
     * In select mode every id shares one key, so the select style is global; otherwise the id is
     * appended, e.g. id -3 gives "pref_sort_style-3", which never equals the bare
     * "pref_sort_style" read as a fallback.
     */
    private String sortStyleKey(int id, boolean isSelect) {
        if (isSelect)
            return "pref_music_select_sort_style";
        return "pref_sort_style" + id;
    }

    /**
     * Same fallback order as getSortStyleName: for id -3 the recent-add reverse key when present,
     * then the global "pref_sort_reverse" key when present, then false.
     */
    public boolean isSortReverse(int id, boolean isSelect) {
        boolean defValue;
        if (id == -3 && contains("pref_sort_recent_add_reverse"))
            defValue = getBoolean("pref_sort_recent_add_reverse", true);
        else if (contains("pref_sort_reverse"))
            defValue = getBoolean("pref_sort_reverse", false);
        else
            defValue = false;
        return getBoolean(sortReverseKey(id, isSelect), defValue);
    }

    public void setSortReverse(int id, boolean isReverse, boolean isSelect) {
        putBoolean(sortReverseKey(id, isSelect), isReverse);
    }

    /**
     * As in sortStyleKey, select mode ignores the id, so all lists share one select reverse flag.
     */
    private String sortReverseKey(int id, boolean isSelect) {
        if (isSelect)
            return "pref_select_sort_reverse";
        return "pref_sort_reverse" + id;
    }

    /**
     * Speed and pitch are floats that both default to 1.0 when never stored.
     */
    public float getPlaySpeed() {
        return getFloat(playSpeedKey(), 1.0F);
    }

    public void setPlaySpeed(float speed) {
        putFloat(playSpeedKey(), speed);
    }

    private String playSpeedKey() {
        return "preference_play_speed";
    }

    public float getPlayPitch() {
        return getFloat(playPitchKey(), 1.0F);
    }

    public void setPlayPitch(float pitch) {
        putFloat(playPitchKey(), pitch);
    }

    private String playPitchKey() {
        return "preference_play_pitch";
    }

    /**
     * Defaults to true; the chosen effect type defaults to 0.
     */
    public boolean isEffectEnable() {
        return getBoolean(effectEnableKey(), true);
    }

    public void setEffectEnable(boolean enable) {
        putBoolean(effectEnableKey(), enable);
    }

    private String effectEnableKey() {
        return "preference_effect_enable";
    }

    public int getEffectType() {
        return getInt(effectTypeKey(), 0);
    }

    public void setEffectType(int position) {
        putInt(effectTypeKey(), position);
    }

    private String effectTypeKey() {
        return "preference_effect_type";
    }

    public int getLockTimeFormat() {
        return getInt(lockTimeFormatKey(), 2);
    }

    public void setLockTimeFormat(int format) {
        putInt(lockTimeFormatKey(), format);
    }

    private String lockTimeFormatKey() {
        return "preference_lock_time_format";
    }

    /**
     * Returns null when no tab has been stored.
     */
    public String getTab() {
        return getString(tabKey(), null);
    }

    public void setTab(String value) {
        putString(tabKey(), value);
    }

    private String tabKey() {
        return "preference_tab";
    }

    public boolean isLockScreen() {
        // The default depends on the device: off where BuildUtils reports a restricted device, on
        // elsewhere; a stored value overrides it.
        return getBoolean(lockScreenKey(), !BuildUtils.isRestrictedDevice());
    }

    public void setLockScreen(boolean value) {
        putBoolean(lockScreenKey(), value);
    }

    private String lockScreenKey() {
        return "preference_lock_screen";
    }

    /**
     * Key shared by setGide and isGide further down.
     */
    private String gideKey() {
        return "preference_gide";
    }

    public boolean isUseEnglish() {
        return getBoolean(useEnglishKey(), false);
    }

    public void setUseEnglish(boolean value) {
        putBoolean(useEnglishKey(), value);
    }

    private String useEnglishKey() {
        return "preference_use_english";
    }

    /**
     * Non-select variant; folder sort keys take no id, so one setting covers all folders.
     */
    public boolean isFolderSortReverse() {
        return isFolderSortReverse(false);
    }

    public void setFolderSortReverse(boolean isReverse, boolean isSelect) {
        putBoolean(folderSortReverseKey(isSelect), isReverse);
    }

    private String folderSortReverseKey(boolean isSelect) {
        if (isSelect)
            return "pref_select_folder_sort_reverse";
        return "pref_folder_sort_reverse";
    }

    public boolean isFolderSortReverse(boolean isSelect) {
        return getBoolean(folderSortReverseKey(isSelect), false);
    }

    /**
     * Both modes default to "name" but keep separate keys, so changing one leaves the other as it
     * was.
     */
    public String getFolderSortName(boolean isSelect) {
        if (isSelect)
            return getString(selectFolderSortStyleKey(), "name");
        return getString(folderSortStyleKey(), "name");
    }

    public void setFolderSortStyle(String value, boolean isSelect) {
        putString(isSelect ? selectFolderSortStyleKey() : folderSortStyleKey(), value);
    }

    private String folderSortStyleKey() {
        return "pref_folder_sort_style";
    }

    private String selectFolderSortStyleKey() {
        return "pref_select_folder_sort_style";
    }

    /**
     * One stored value per list id, default 0.
     */
    public int getViewAs(int id) {
        return getInt(viewAsKey(id), 0);
    }

    public void setViewAs(int id, int viewAs) {
        putInt(viewAsKey(id), viewAs);
    }

    private String viewAsKey(int id) {
        return "preference_view_as" + id;
    }

    /**
     * One key per grid slot, e.g. slot -5 uses "preference_grid_size-5". The size is an index
     * from 0 to 3 (one to four); defaults to 1.
     */
    public int getGridSize(int index) {
        return getInt(gridSizeKey(index), 1);
    }

    /**
     * Stores under the per-slot key, so each slot keeps its own size.
     */
    public void setGridSize(int index, int size) {
        putInt(gridSizeKey(index), size);
    }

    private String gridSizeKey(int index) {
        return "preference_grid_size" + index;
    }

    /**
     * Album and artist sort settings take no id and default to "album" and "artist" respectively,
     * with reverse off.
     */
    public String getAlbumSortStyle() {
        return getString(albumSortStyleKey(), "album");
    }

    public void setAlbumSortStyle(String value) {
        putString(albumSortStyleKey(), value);
    }

    private String albumSortStyleKey() {
        return "pref_album_sort_style";
    }

    public boolean isAlbumSortReverse() {
        return getBoolean(albumSortReverseKey(), false);
    }

    public void setAlbumSortReverse(boolean value) {
        putBoolean(albumSortReverseKey(), value);
    }

    private String albumSortReverseKey() {
        return "pref_album_sort_reverse";
    }

    public String getArtistSortStyle() {
        return getString(artistSortStyleKey(), "artist");
    }

    public void setArtistSortStyle(String value) {
        putString(artistSortStyleKey(), value);
    }

    private String artistSortStyleKey() {
        return "pref_artist_sort_style";
    }

    public boolean isArtistSortReverse() {
        return getBoolean(artistSortReverseKey(), false);
    }

    public void setArtistSortReverse(boolean value) {
        putBoolean(artistSortReverseKey(), value);
    }

    private String artistSortReverseKey() {
        return "pref_artist_sort_reverse";
    }

    /**
     * Desktop lyrics start hidden and unlocked; size defaults to 16.
     */
    public boolean isShowDesktopLyrics() {
        return getBoolean(showDesktopLyricsKey(), false);
    }

    public void setShowDesktopLyrics(boolean showDesktopLyrics) {
        putBoolean(showDesktopLyricsKey(), showDesktopLyrics);
    }

    private String showDesktopLyricsKey() {
        return "show_desktop_lyrics";
    }

    public boolean isDeskLrcLock() {
        return getBoolean(deskLrcLockKey(), false);
    }

    public void setDeskLrcLock(boolean isLock) {
        putBoolean(deskLrcLockKey(), isLock);
    }

    private String deskLrcLockKey() {
        return "preference_desk_lrc_lock";
    }

    public int getDeskLrcSize() {
        return getInt(deskLrcSizeKey(), 16);
    }

    public void setDeskLrcSize(int size) {
        putInt(deskLrcSizeKey(), size);
    }

    private String deskLrcSizeKey() {
        return "preference_desk_lrc_size";
    }

    /**
     * The caller passes the fallback used until a position has been stored.
     */
    public int getDeskLrcPosition(int defaultState) {
        return getInt(deskLrcPositionKey(), defaultState);
    }

    public void setDeskLrcPosition(int position) {
        putInt(deskLrcPositionKey(), position);
    }

    private String deskLrcPositionKey() {
        return "desk_lrc_position";
    }

    /**
     * Defaults to 1.0 when never stored.
     */
    public float getDeskLrcAlpha() {
        return getFloat(deskLrcAlphaKey(), 1.0F);
    }

    public void setDeskLrcAlpha(float value) {
        putFloat(deskLrcAlphaKey(), value);
    }

    private String deskLrcAlphaKey() {
        return "preference_desk_lrc_alpha";
    }

    /**
     * The three colour positions use separate keys and each defaults to 0.
     */
    public int getDeskLrcPresetColorPosition() {
        return getInt(deskLrcPresetColorPositionKey(), 0);
    }

    public void setDeskLrcPresetColorPosition(int position) {
        putInt(deskLrcPresetColorPositionKey(), position);
    }

    private String deskLrcPresetColorPositionKey() {
        return "preference_desk_lrc_preset_color_position";
    }

    public int getDeskLrcCurrentColorPosition() {
        return getInt(deskLrcCurrentColorPositionKey(), 0);
    }

    public void setDeskLrcCurrentColorPosition(int position) {
        putInt(deskLrcCurrentColorPositionKey(), position);
    }

    private String deskLrcCurrentColorPositionKey() {
        return "preference_desk_lrc_custom_current_color_position";
    }

    public int getDeskLrcNormalColorPosition() {
        return getInt(deskLrcNormalColorPositionKey(), 0);
    }

    public void setDeskLrcNormalColorPosition(int position) {
        putInt(deskLrcNormalColorPositionKey(), position);
    }

    private String deskLrcNormalColorPositionKey() {
        return "preference_desk_lrc_custom_normal_color_position";
    }

    public int getLyricColor() {
        return getInt(lyricColorKey(), -9371);
    }

    public void setLyricColor(int szColor) {
        putInt(lyricColorKey(), szColor);
    }

    private String lyricColorKey() {
        return "preference_lyric_color";
    }

    public int getLyricTextSize() {
        return getInt(lyricTextSizeKey(), 16);
    }

    public void setLyricTextSize(int szTextSize) {
        putInt(lyricTextSizeKey(), szTextSize);
    }

    private String lyricTextSizeKey() {
        return "preference_lyric_text_size";
    }

    /**
     * Stored as one string "id&progress" and returned as {id, progress}, or {-1, 0} when the key
     * is absent or the string does not split into exactly two parts; e.g. "42&1500" gives {42,
     * 1500}.
     */
    public int[] getMusicProgress() {
        String value = getString(musicProgressKey(), null);
        int[] values = {-1, 0};
        if (value != null) {
            String[] items = value.split("&");
            if (items.length == 2) {
                values[0] = Integer.parseInt(items[0]);
                values[1] = Integer.parseInt(items[1]);
            }
        }
        return values;
    }

    public void setMusicProgress(int id, int progress) {
        // Both numbers share one key, so they are always written together and read back as a pair.
        putString(musicProgressKey(), id + "&" + progress);
    }

    private String musicProgressKey() {
        return "preference_music_progress";
    }

    /**
     * Defaults to 0.5 when never stored.
     */
    public float getShakeLevel() {
        return getFloat(shakeLevelKey(), 0.5F);
    }

    public void setShakeLevel(float level) {
        putFloat(shakeLevelKey(), level);
    }

    private String shakeLevelKey() {
        return "preference_shake_level";
    }

    /**
     * Headset and bluetooth flags are read-only here; headset-out stop, headset control and
     * bluetooth auto-stop default to true, the others to false.
     */
    public boolean isHeadsetInPlay() {
        return getBoolean(headsetInPlayKey(), false);
    }

    private String headsetInPlayKey() {
        return "preference_headset_in_play";
    }

    public boolean isHeadsetOutStop() {
        return getBoolean(headsetOutStopKey(), true);
    }

    private String headsetOutStopKey() {
        return "preference_headset_out_stop";
    }

    public boolean isHeadsetControlAllow() {
        return getBoolean(headsetControlAllowKey(), true);
    }

    private String headsetControlAllowKey() {
        return "preference_headset_control_allow";
    }

    public boolean isShakeChangeMusic() {
        return getBoolean(shakeChangeMusicKey(), false);
    }

    private String shakeChangeMusicKey() {
        return "preference_shake_change_music";
    }

    public boolean isVolumeFade() {
        return getBoolean(volumeFadeKey(), false);
    }

    public void setVolumeFade(boolean fade) {
        putBoolean(volumeFadeKey(), fade);
    }

    private String volumeFadeKey() {
        return "preference_volume_fade";
    }

    public boolean isBluetoothAutoStart() {
        return getBoolean(bluetoothAutoStartKey(), false);
    }

    private String bluetoothAutoStartKey() {
        return "preference_bluetooth_auto_start";
    }

    public boolean isBluetoothAutoStop() {
        return getBoolean(bluetoothAutoStopKey(), true);
    }

    private String bluetoothAutoStopKey() {
        return "preference_bluetooth_auto_stop";
    }

    /**
     * Defaults to true until turned off.
     */
    public boolean isDriveWarning() {
        return getBoolean(driveWarningKey(), true);
    }

    public void setDriveWarning(boolean driveWarning) {
        putBoolean(driveWarningKey(), driveWarning);
    }

    private String driveWarningKey() {
        return "preference_drive_warning";
    }

    /**
     * Uses an inline key; defaults to true.
     */
    public boolean isShortcutPermission() {
        return getBoolean("preference_shortcut_permission", true);
    }

    public void setShortcutPermission(boolean value) {
        putBoolean("preference_shortcut_permission", value);
    }

    public void setLockPermission(boolean value) {
        putBoolean("preference_lock_permission", value);
    }

    public void setGide(boolean value) {
        putBoolean(gideKey(), value);
    }

    public boolean isGide() {
        return getBoolean(gideKey(), true);
    }

    /**
     * Defaults to 0 when never stored.
     */
    public int getAutoLoadLyrics() {
        return getInt(autoLoadLyricsKey(), 0);
    }

    public void setAutoLoadLyrics(int autoLoadLyrics) {
        putInt(autoLoadLyricsKey(), autoLoadLyrics);
    }

    private String autoLoadLyricsKey() {
        return "preference_auto_load_lyrics";
    }

    /**
     * Exclusion by duration is off by default while exclusion by size is on; each threshold has
     * its own key and default.
     */
    public boolean isExcludeMusicByDuration() {
        return getBoolean(excludeMusicByDurationKey(), false);
    }

    public void setExcludeMusicByDuration(boolean isExclude) {
        putBoolean(excludeMusicByDurationKey(), isExclude);
    }

    private String excludeMusicByDurationKey() {
        return "pref_exclude_music_by_duration";
    }

    public int getExcludeMusicDuration() {
        return getInt(excludeMusicDurationKey(), 60000);
    }

    public void setExcludeMusicDuration(int duration) {
        putInt(excludeMusicDurationKey(), duration);
    }

    private String excludeMusicDurationKey() {
        return "pref_exclude_music_duration";
    }

    public boolean isExcludeMusicBySize() {
        return getBoolean(excludeMusicBySizeKey(), true);
    }

    public void setExcludeMusicBySize(boolean isExclude) {
        putBoolean(excludeMusicBySizeKey(), isExclude);
    }

    private String excludeMusicBySizeKey() {
        return "pref_exclude_music_by_size";
    }

    public int getExcludeMusicSize() {
        return getInt(excludeMusicSizeKey(), 51200);
    }

    public void setExcludeMusicSize(int size) {
        putInt(excludeMusicSizeKey(), size);
    }

    private String excludeMusicSizeKey() {
        return "pref_exclude_music_size";
    }

    public boolean isExcludeRingtone() {
        return getBoolean(excludeRingtoneKey(), false);
    }

    public void setExcludeRingtone(boolean isExclude) {
        putBoolean(excludeRingtoneKey(), isExclude);
    }

    private String excludeRingtoneKey() {
        return "pref_exclude_ringtone";
    }

    /**
     * Stored as a long, default 0.
     */
    public long getMaxPlaylistTime() {
        return getLong(maxPlaylistTimeKey(), 0L);
    }

    public void setMaxPlaylistTime(long maxPlaylistTime) {
        putLong(maxPlaylistTimeKey(), maxPlaylistTime);
    }

    private String maxPlaylistTimeKey() {
        return "preference_max_playlist_time";
    }

    /**
     * Defaults to true until turned off.
     */
    public boolean isThemeDialog() {
        return getBoolean(themeDialogKey(), true);
    }

    public void setThemeDialog(boolean value) {
        putBoolean(themeDialogKey(), value);
    }

    private String themeDialogKey() {
        return "theme_dialog";
    }

    public String getLocalCountry() {
        return getString("preference_local_country", "");
    }

    public void setLocalCountry(String locale) {
        putString("preference_local_country", locale);
    }

    public String getLocalLanguage() {
        return getString("preference_local_language", "");
    }

    public void setLocalLanguage(String language) {
        putString("preference_local_language", language);
    }
}
