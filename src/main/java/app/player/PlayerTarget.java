package app.player;

import android.media.MediaPlayer;

/**
 * Where the player draws a video: applyTo hands the target to the player, clearDisplay takes it
 * off again; the type tells the kinds of target apart (see SurfaceTarget).
 */
public interface PlayerTarget {

    void applyTo(MediaPlayer mediaPlayer);

    void clearDisplay(MediaPlayer mediaPlayer);

    int getType();
}
