package db;

import java.io.File;

import com.lb.library.ActivityTracker;

/**
 * Empties the app's cache folder (temporary files such as thumbnails and downloads in progress).
 * The video home screen runs it when it closes with nothing playing.
 */
public class CacheCleaner implements Runnable {

    @Override
    public void run() {
        File[] children = ActivityTracker.getInstance().getContext().getCacheDir().listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
