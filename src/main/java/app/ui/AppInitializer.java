/*
 * Performs one-time app setup when the activity tracker asks for it, and offers two teardown
 * paths. initialize wires debug flags, the crash handler, activity listeners, theme and locale
 * resolution. startup finishes every activity, stops audio and arms a listener that kills the
 * process once no activity is active or starting; shutdown only clears activities, stops audio and
 * releases the player helper.
 */
package app.ui;

import android.app.Application;
import android.text.TextUtils;

import app.helpers.AdNavigator;
import app.helpers.MusicPreferences;

import bootstrap.Bootstrap;

import com.lb.library.AndroidUtil;

import app.theme.CustomColorThemeFactory;

import java.util.Locale;

import language.LanguageManager;

import ui.state.PlaybackStartListener;

import player2.AudioController;
import player2.PlayerActivityListener;
import player2.PlayerHelper;

import playback.PlaybackController;

import theme.ThemeManager;

import utils.CrashHandler;
import util.DebugFlags;

public class AppInitializer implements com.lb.library.ActivityTracker.Initializer {
    /**
     * Registered only by startup; until then the process is not killed when activities end.
     */
    private final com.lb.library.ActivityTracker.StateListener exitListener = new com.lb.library.ActivityTracker.StateListener() {
        @Override
        public void onStateChanged(com.lb.library.ActivityTracker.StateEvent activityStateChangeEvent) {
            // Counting starting activities too keeps a screen that is just launching from being
            // cut off.
            if (activityStateChangeEvent.getActiveCount() + activityStateChangeEvent.getStartingCount() == 0) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    };

    @Override
    public void initialize(Application application) {
        // Bootstrap runs first and DebugFlags is forced off before any use, so the tracker runs
        // without debug output and the crash handler is always installed.
        Bootstrap.init();
        DebugFlags.debug = false;
        AndroidUtil.init(application, 1884360490);
        com.lb.library.ActivityTracker.getInstance().setDebug((DebugFlags.debug));
        com.lb.library.ActivityTracker.getInstance().addListener(new PlayerActivityListener());
        com.lb.library.ActivityTracker.getInstance().addListener(new PlaybackStartListener());
        if (!DebugFlags.debug) {
            CrashHandler.getInstance().install(application);
        }
        AdNavigator.onStartup(application);
        ThemeManager.getInstance().init(CustomColorThemeFactory.getInstance(), true);
        LanguageManager.setLocaleProvider(new LanguageManager.LocaleProvider() {
            @Override
            public Locale getLocale() {
                MusicPreferences musicPreferences = MusicPreferences.getInstance();
                String language = musicPreferences.getLocalLanguage();
                // With no saved language, a set use-English flag is migrated once: it is cleared
                // and English stored, so later calls take the saved-language path.
                if (TextUtils.isEmpty(language)) {
                    if (musicPreferences.isUseEnglish()) {
                        musicPreferences.setUseEnglish((false));
                        Locale locale = Locale.ENGLISH;
                        musicPreferences.setLocalLanguage(locale.getLanguage());
                        musicPreferences.setLocalCountry(locale.getCountry());
                        return locale;
                    }
                    return LanguageManager.getSystemLocale();
                }
                // Saved language and country rebuild the locale, e.g. stored "pt" and "BR" give
                // Portuguese (Brazil).
                return new Locale(language, musicPreferences.getLocalCountry());
            }

            @Override
            public boolean keepSystemLocale() {
                return false;
            }
        });
    }

    public void shutdown() {
        com.lb.library.ActivityTracker.getInstance().clearActivities();
        AudioController.getInstance().stop();
        PlayerHelper.getInstance().release();
    }

    public void startup() {
        com.lb.library.ActivityTracker.getInstance().addListener(this.exitListener);
        com.lb.library.ActivityTracker.getInstance().finishAll();
        AudioController.getInstance().stop();
        PlaybackController.getInstance().onExit();
    }
}
