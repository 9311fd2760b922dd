package task;

import android.media.MediaScannerConnection;

import com.lb.library.ActivityTracker;

import bus.EventBus;
import changes.MediaChangeEvent;

/**
 * Tells of media files that appeared, went or moved: the system's media scanner reads the paths
 * again, and the lists hear a MediaChangeEvent.
 */
public final class MediaEventDispatcher {

    private static final MediaEventDispatcher INSTANCE = new MediaEventDispatcher();

    private MediaEventDispatcher() {
    }

    public static MediaEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void notifyAdded(String path) {
        scan(path);
    }

    public void notifyRemoved(String path) {
        scan(path);
    }

    public void notifyRenamed(String oldPath, String newPath) {
        scan(oldPath, newPath);
    }

    private void scan(String... paths) {
        MediaScannerConnection.scanFile(ActivityTracker.getInstance().getApplication(), paths, null, null);
        EventBus.getInstance().post(new MediaChangeEvent(true));
    }
}
