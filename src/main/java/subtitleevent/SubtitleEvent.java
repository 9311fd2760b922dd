package subtitleevent;

/** Posted when the subtitle settings (visibility, colour, size) change. */
public class SubtitleEvent {
    public static SubtitleEvent create() {
        return new SubtitleEvent();
    }
}
