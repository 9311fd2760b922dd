package background;

/** Posted when the user leaves the player for the home screen or the recent apps. */
public class BackgroundPlayEvent {
}
