package player2;

/**
 * Whether music is playing, as AudioController last reported it, for text that changes with it.
 */
public class TextViewHelper {
    private static final TextViewHelper INSTANCE = new TextViewHelper();
    private volatile boolean playing;

    private TextViewHelper() {
    }

    public static TextViewHelper getInstance() {
        return INSTANCE;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }
}
