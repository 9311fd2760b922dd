package playerevent;

import app.player.SurfaceTarget;

/** Posted when the video's surface target (where the picture goes) changes. */
public class DisplayModeEvent {
    private final SurfaceTarget mode;

    public DisplayModeEvent(SurfaceTarget mode) {
        this.mode = mode;
    }

    public SurfaceTarget getMode() {
        return mode;
    }
}
