package musicevent;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * Sent when the playing item changed; the item may be null when nothing is playing.
 */
public class MusicChangedEvent {

    private final MediaItem music;

    private MusicChangedEvent(MediaItem music) {
        this.music = music;
    }

    public static MusicChangedEvent of(MediaItem music) {
        return new MusicChangedEvent(music);
    }

    public MediaItem getMusic() {
        return music;
    }
}
