package online;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import cache.FileCache;
import download.DownloadManager;
import executor.ThreadPool;

/**
 * Downloads online pictures (theme pictures) into the file cache, one download per url at a time,
 * telling DownloadManager's listeners how it goes.
 */
public class DownloadHelper {
    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_DOWNLOADED = 3;

    private static final Set<String> downloading = new HashSet<>();

    public static int getDownloadState(String url) {
        synchronized (downloading) {
            if (downloading.contains(url)) {
                return STATE_DOWNLOADING;
            }
        }
        return new File(FileCache.getFilePath(url)).isFile() ? STATE_DOWNLOADED : STATE_NONE;
    }

    /**
     * Starts downloading url in the background unless it is under way already.
     *
     * @param path the file to write, or null for the url's place in the file cache
     */
    public static void startDownload(final String url, String path) {
        synchronized (downloading) {
            if (!downloading.add(url)) {
                return;
            }
        }
        final File file = new File(path != null ? path : FileCache.getFilePath(url));
        ThreadPool.getInstance().execute(() -> {
            DownloadManager.notifyStart(url);
            boolean ok = DownloadManager.download(url, file,
                    (completed, total) -> DownloadManager.notifyProgress(url, completed, total));
            synchronized (downloading) {
                downloading.remove(url);
            }
            DownloadManager.notifyFinish(url, ok ? DownloadManager.RESULT_SUCCESS : DownloadManager.RESULT_FAILED);
        });
    }
}
