package app.dialogs;

import com.prisario.music.entity.Music;

import theme.Theme;

/**
 * Callbacks a playback source sends to its views: play state, edit mode, list and track changes,
 * reloads, theme changes and events.
 */
public interface MusicStateListener {
    void onPlayStateChanged(int playState);

    void onEditModeChanged(boolean editMode);

    void onMusicListChanged();

    void onMusicChanged(Music music);

    void onInitData();

    void applyTheme(Theme theme);

    void onEvent(Object object);

}
