package event;

/** Sent when the lock-screen player is switched on or off. */
public class LockScreenEvent {

    private final boolean enabled;

    public LockScreenEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
