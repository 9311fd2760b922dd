package thumbnail;

import com.bumptech.glide.request.RequestOptions;
import com.prisario.mediaplayer.entity.MediaItem;

/** What ThumbnailLoader shows: a frame of the item's video file, with these options. */
public class ThumbnailRequest {

    private final MediaItem item;
    private RequestOptions options = new RequestOptions();

    public ThumbnailRequest(MediaItem item) {
        this.item = item;
    }

    public ThumbnailRequest withOptions(RequestOptions options) {
        this.options = options;
        return this;
    }

    public MediaItem getItem() {
        return item;
    }

    public RequestOptions getOptions() {
        return options;
    }
}
