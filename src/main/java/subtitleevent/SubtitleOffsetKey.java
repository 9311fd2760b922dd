package subtitleevent;

/** Posted when the subtitle time offset changes, so the shown line is looked up again. */
public class SubtitleOffsetKey {
    public static SubtitleOffsetKey create() {
        return new SubtitleOffsetKey();
    }
}
