package event;

/**
 * Sent when a lyric could not be loaded, with the lyric source that the loader falls back to.
 */
public class LyricSourceChangedEvent {

    private final int source;

    public LyricSourceChangedEvent(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }
}
