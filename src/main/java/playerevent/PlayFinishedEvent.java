package playerevent;

/** Posted when the video queue has played to its end and playback stops. */
public class PlayFinishedEvent {
}
