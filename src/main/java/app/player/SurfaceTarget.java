/*
 * Wraps an optional Surface and an integer type code for routing video output of a MediaPlayer.
 * The factory methods fix the code: 0 none, 1 and 2 with a surface, 3 and 4 without one.
 */
package app.player;

import android.media.MediaPlayer;
import android.view.Surface;

public class SurfaceTarget implements PlayerTarget {
    private final Surface surface;
    private final int type;

    public SurfaceTarget(Surface surface, int i) {
        this.surface = surface;
        this.type = i;
    }

    public static SurfaceTarget createBlank() {
        return new SurfaceTarget(null, 4);
    }

    public static SurfaceTarget createNone() {
        return new SurfaceTarget(null, 0);
    }

    public static SurfaceTarget createWithSurface(Surface surface) {
        return new SurfaceTarget(surface, 1);
    }

    public static SurfaceTarget createDummy() {
        return new SurfaceTarget(null, 3);
    }

    public static SurfaceTarget createWithSurfaceAlt(Surface surface) {
        return new SurfaceTarget(surface, 2);
    }

    @Override
    public void applyTo(MediaPlayer mediaPlayer) {
        // For the factories that take no surface this passes null, which detaches video output
        // from the player.
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void clearDisplay(MediaPlayer mediaPlayer) {
        // Clears any SurfaceHolder display, whatever the type.
        mediaPlayer.setDisplay(null);
    }

    @Override
    public int getType() {
        return type;
    }
}
