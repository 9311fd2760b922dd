package event;

/**
 * Sent when a screen changed the library (playlists edited or reordered). Lists reload on it; the
 * class of the screen that sent it, when given, lets that screen skip its own change.
 */
public class ActivityChangedEvent {

    private final Class<?> activityClass;

    public ActivityChangedEvent() {
        this(null);
    }

    public ActivityChangedEvent(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }
}
