package playevent;

/**
 * Posted when the setting that shows recently played videos on the video page changed.
 */
public class RecentPlayEvent {
}
