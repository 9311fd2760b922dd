package permission;

/**
 * A special permission that only a system settings screen can grant, and whether it is held:
 * status 0 held, 1 not held, 2 not known (the launcher or system does not tell).
 * Types: 4 display over other apps (lock screen and desktop lyrics), 16 home screen shortcuts,
 * 32 notifications.
 */
public class PermissionState {
    public static final int STATUS_GRANTED = 0;
    public static final int STATUS_DENIED = 1;
    public static final int STATUS_UNKNOWN = 2;

    private final int type;
    private final int status;

    PermissionState(int type, int status) {
        this.type = type;
        this.status = status;
    }

    /** The permission of the type, with its status not checked. */
    public static PermissionState of(int type) {
        return new PermissionState(type, STATUS_UNKNOWN);
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    /** The permission's name as the system settings show it. */
    public String getName() {
        switch (type) {
            case 4:
                return "Display over other apps";
            case 16:
                return "Home screen shortcuts";
            case 32:
                return "Notifications";
            default:
                return "Permission";
        }
    }
}
