package more;

import app.videoplayer.more.VideoPlayerMoreFragment;

/** Makes the video player's "more" panel, shown in the player's controller container. */
public final class MoreMenuFactory {

    private MoreMenuFactory() {
    }

    public static VideoPlayerMoreFragment create() {
        return new VideoPlayerMoreFragment();
    }
}
