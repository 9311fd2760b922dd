package download;

/**
 * Told on the main thread how a download by url goes. The finish result is 0 for success and 1
 * for a failure.
 */
public interface DownloadListener {
    void onDownloadStart(String url);

    void onDownloadProgress(String url, long completedLength, long totalLength);

    void onDownloadFinish(String url, int result);
}
