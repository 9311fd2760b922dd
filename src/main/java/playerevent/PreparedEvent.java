/*
 * Carries the outcome of preparing a video item, built only through two factories: create marks
 * success with the given position, and failed marks a failure.
 */
package playerevent;

import com.prisario.mediaplayer.entity.MediaItem;

/** Posted when the video player has prepared an item (or failed to): the item and the position. */
public class PreparedEvent {
    private final MediaItem mediaItem;
    private final int position;
    private final boolean success;

    private PreparedEvent(MediaItem mediaItem, int position, boolean success) {
        this.mediaItem = mediaItem;
        this.position = position;
        this.success = success;
    }

    public static PreparedEvent create(MediaItem mediaItem, int position) {
        return new PreparedEvent(mediaItem, position, true);
    }

    /**
     * A failed event has no real position, so 0 is stored and getPosition means something only
     * when isSuccess is true.
     */
    public static PreparedEvent failed(MediaItem mediaItem) {
        return new PreparedEvent(mediaItem, 0, false);
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSuccess() {
        return success;
    }
}
