package event;

/** Posted by the playback controller when the video player starts or stops playing. */
public class MusicStateEvent {
    private final boolean playing;

    private MusicStateEvent(boolean playing) {
        this.playing = playing;
    }

    public static MusicStateEvent create(boolean playing) {
        return new MusicStateEvent(playing);
    }

    public boolean isPlaying() {
        return playing;
    }
}
