package playerevent;

/** Posted when the video player cannot go on with the present item (it failed to play). */
public class PlayCompleteEvent {
}
