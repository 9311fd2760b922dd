package playerevent;

/** Posted by the playback controller when the video player starts or stops playing. */
public class PlayStateEvent {
    private final boolean playing;

    private PlayStateEvent(boolean playing) {
        this.playing = playing;
    }

    public static PlayStateEvent of(boolean playing) {
        return new PlayStateEvent(playing);
    }

    public boolean isPlaying() {
        return playing;
    }
}
