package storage;

import java.util.List;

/**
 * Result hook of the file jobs.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /**
     * Told on the main thread which files a job handled and how many of them succeeded.
     */
    public abstract static class ResultCallback {
        public abstract void onResult(List fileList, int succeed);
    }
}
