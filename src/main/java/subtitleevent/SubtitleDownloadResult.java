package subtitleevent;

import com.prisario.mediaplayer.entity.MediaItem;

/** The end of a subtitle download: the request and the saved file's path (null when it failed). */
public class SubtitleDownloadResult {

    /** What was asked for: the subtitle of one item. */
    public static class Request {
        private final MediaItem mediaItem;

        public Request(MediaItem mediaItem) {
            this.mediaItem = mediaItem;
        }

        public MediaItem getMediaItem() {
            return mediaItem;
        }
    }

    private final Request request;
    private final String path;

    public SubtitleDownloadResult(Request request, String path) {
        this.request = request;
        this.path = path;
    }

    public Request getRequest() {
        return request;
    }

    public MediaItem getMediaItem() {
        return request.getMediaItem();
    }

    public String getPath() {
        return path;
    }
}
