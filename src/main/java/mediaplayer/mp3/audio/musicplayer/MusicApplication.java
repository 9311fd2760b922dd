package mediaplayer.mp3.audio.musicplayer;

import android.app.Application;

import com.lb.library.ActivityTracker;

import app.helpers.ShortcutUtil;
import app.ui.AppInitializer;

/**
 * The program's Application: sets up the activity tracker and hands it the initializer that
 * prepares preferences, themes, playback and language, and gives the launcher its shortcuts.
 */
public class MusicApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityTracker.getInstance().init(this, new AppInitializer());
        // The launcher's shortcuts (shuffle all, continue, recently added, search) that
        // ActivityShortcutLauncher answers.
        ShortcutUtil.createShortcuts(this);
    }
}
