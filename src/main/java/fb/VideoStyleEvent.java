package fb;

/** Posted when the video main screen's style changed: home 7, list 4. */
public class VideoStyleEvent {

    private final int style;

    public VideoStyleEvent(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }
}
