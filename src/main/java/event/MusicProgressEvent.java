package event;

/** Posted by the playback controller while a video plays: the position in milliseconds. */
public class MusicProgressEvent {
    private final int progress;

    private MusicProgressEvent(int progress) {
        this.progress = progress;
    }

    public static MusicProgressEvent create(int progress) {
        return new MusicProgressEvent(progress);
    }

    public int getProgress() {
        return progress;
    }
}
