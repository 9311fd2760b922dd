/*
 * Carries the new VideoState of the player as an immutable value, built only through create.
 */
package display;

import playback.PlaybackController;

/** Posted when the video's display state (normal, background, floating ...) changed. */
public class DisplayChangeEvent {

    private final PlaybackController.VideoState state;

    private DisplayChangeEvent(PlaybackController.VideoState state) {
        this.state = state;
    }

    public static DisplayChangeEvent create(PlaybackController.VideoState state) {
        return new DisplayChangeEvent(state);
    }

    public PlaybackController.VideoState getState() {
        return state;
    }
}
