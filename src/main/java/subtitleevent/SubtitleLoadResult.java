package subtitleevent;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.lyric.entity.VideoSubtitleFile;

import java.io.File;

/** Posted by the subtitle loader: the subtitle found for an item (null when it has none). */
public class SubtitleLoadResult {
    private final MediaItem mediaItem;
    private final VideoSubtitleFile subtitle;

    public SubtitleLoadResult(MediaItem mediaItem, VideoSubtitleFile subtitle) {
        this.mediaItem = mediaItem;
        this.subtitle = subtitle;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public VideoSubtitleFile getSubtitle() {
        return subtitle;
    }

    /** The subtitle's file, or null. */
    public File getFile() {
        return subtitle == null ? null : new File(subtitle.getPath());
    }
}
