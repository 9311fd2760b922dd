package mediaplayer.mp3.audio.musicplayer;

import android.app.Application;

import com.lb.library.ActivityTracker;

import app.ui.AppInitializer;

/**
 * The program's Application: sets up the activity tracker and hands it the initializer that
 * prepares preferences, themes, playback and language.
 */
public class MusicApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityTracker.getInstance().init(this, new AppInitializer());
    }
}
