package modeevent;

import mode.PlayMode;

/** Posted by the playback controller when the video play mode changes. */
public class ModeChangedEvent {
    private final PlayMode mode;

    private ModeChangedEvent(PlayMode mode) {
        this.mode = mode;
    }

    public static ModeChangedEvent of(PlayMode mode) {
        return new ModeChangedEvent(mode);
    }

    public PlayMode getMode() {
        return mode;
    }
}
