package lyric;

import java.util.ArrayList;
import java.util.List;

/**
 * The extensions of the subtitle files the video player reads.
 */
public final class SubtitleExtensions {
    private static final String[] EXTENSIONS = {"srt", "ass", "ssa", "vtt", "smi", "sub", "lrc"};

    private SubtitleExtensions() {
    }

    /**
     * Lower case; bare leaves out the leading dot ("srt" against ".srt").
     */
    public static List<String> getExtensions(boolean bare) {
        List<String> list = new ArrayList<>();
        for (String extension : EXTENSIONS) {
            list.add(bare ? extension : "." + extension);
        }
        return list;
    }
}
