package events;

import com.prisario.music.entity.MusicSet;

/**
 * Sent through AudioController.dispatchEvent when a music set was changed (renamed): carries the
 * set as it was before and as it is now, so screens showing either can follow.
 */
public class MusicSetChangedEvent {

    private final MusicSet oldSet;
    private final MusicSet newSet;

    public MusicSetChangedEvent(MusicSet oldSet, MusicSet newSet) {
        this.oldSet = oldSet;
        this.newSet = newSet;
    }

    public MusicSet getOldSet() {
        return oldSet;
    }

    public MusicSet getNewSet() {
        return newSet;
    }

    /** The set as it is now. */
    public MusicSet getMusicSet() {
        return newSet;
    }
}
