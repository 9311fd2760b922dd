/*
 * Builds every settings page for one activity and forwards the activity's callbacks to them. The
 * pages are kept in construction order, and each forwarding method calls them in that order. Their
 * constructors look up views and attach listeners, so the list must be created after the
 * activity's layout is in place.
 */
package app.ui.preference;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import theme.Theme;

public class PreferenceList {

    /**
     * A raw list holding PreferencePage instances, cast back to List<PreferencePage> in every
     * loop.
     */
    private final List controllers;

    public PreferenceList(BaseActivity activity) {
        this.controllers = new ArrayList();
        controllers.add(new PlaybackPreferencePage(activity));
        controllers.add(new PlaybackPreference(activity));
        controllers.add(new StatusBarLyricsPreferencePage(activity));
        controllers.add(new ReplayGainPreference(activity));
        controllers.add(new EqualizerPreferencePage(activity));
        controllers.add(new FolderPreferencePage(activity));
        controllers.add(new LockScreenPreference(activity));
        controllers.add(new NotificationPreference(activity));
        controllers.add(new AboutPreference(activity));
        controllers.add(new PlaylistPreference(activity));
        controllers.add(new GeneralPreferencePage(activity));
    }

    /**
     * Sends any event object to every page; each page checks the type itself, for example for
     * LockScreenEvent or TrackLimitHelper.ChangedEvent.
     */
    public void dispatchEvent(Object event) {
        for (PreferencePage preferencePage : (List<PreferencePage>) controllers) {
            preferencePage.onEvent(event);
        }
    }

    /**
     * Calls each page's onCreate, which is where AboutPreference removes its HotAppManager
     * listener.
     */
    public void onDestroy() {
        for (PreferencePage preferencePage : (List<PreferencePage>) controllers) {
            preferencePage.onCreate();
        }
    }

    public void onResume() {
        for (PreferencePage preferencePage : (List<PreferencePage>) controllers) {
            preferencePage.onStart();
        }
    }

    public void onStart() {
        for (PreferencePage preferencePage : (List<PreferencePage>) controllers) {
            preferencePage.onResume();
        }
    }

    /**
     * Passes the theme to every page's onPlayerStateChanged, where PlaybackPreference recolours
     * its seek bar.
     */
    public void applyTheme(Theme theme) {
        for (PreferencePage preferencePage : (List<PreferencePage>) controllers) {
            preferencePage.onPlayerStateChanged(theme);
        }
    }
}
