package playback;

/** The play queue's update calls: what an update did, and how an entry takes a change. */
public final class PlaylistOps {

    private PlaylistOps() {
    }

    /** Whether the queue updated itself; when not, the caller refreshes it in full. */
    public static class UpdateResult {
        private final boolean handled;

        public UpdateResult(boolean handled) {
            this.handled = handled;
        }

        public boolean isHandled() {
            return handled;
        }
    }

    /** Copies a change from source (the changed item) to target (its entry in the queue). */
    public interface UpdateCallback<T> {
        void applyUpdate(T target, T source);
    }
}
