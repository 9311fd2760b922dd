package storage;

/**
 * Process-wide state that the sound effects depend on: whether RECORD_AUDIO is granted (set by the
 * effect screen from the real permission state) and whether the player is playing (set by the
 * player on every play state change).
 */
public final class PermissionStore {

    private static volatile boolean recordGranted;
    private static volatile boolean playing;

    private PermissionStore() {
    }

    public static void setRecordGranted(boolean granted) {
        recordGranted = granted;
    }

    public static void setPlaying(boolean isPlaying) {
        playing = isPlaying;
    }
}
