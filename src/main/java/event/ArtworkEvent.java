package event;

import com.prisario.music.model.image.artwork.ArtworkRequest;

/**
 * Sent through AudioController.dispatchEvent when an artwork is chosen for a request that is not
 * local: the tag editor that made the request takes the new path and saves it with its other edits.
 * A null path means the artwork was reset.
 */
public class ArtworkEvent {

    private final ArtworkRequest request;
    private final String path;

    public ArtworkEvent(ArtworkRequest request, String path) {
        this.request = request;
        this.path = path;
    }

    public ArtworkRequest getRequest() {
        return request;
    }

    public String getPath() {
        return path;
    }
}
