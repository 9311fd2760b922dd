package playerevent;

/** Posted by the playback controller while a video plays: the present position in milliseconds. */
public class ProgressEvent {
    private final int time;
    private final int duration;

    public ProgressEvent(int time, int duration) {
        this.time = time;
        this.duration = duration;
    }

    public int getTime() {
        return time;
    }

    public int getDuration() {
        return duration;
    }
}
