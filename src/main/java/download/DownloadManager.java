/*
 * Downloads files on the caller's thread and fans download events out to registered listeners on
 * the main thread. download reports bytes through its own ProgressListener. The notify methods,
 * callable from any thread, post one task per event that calls every listener.
 */
package download;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import util.IoUtils;
import util.MainThread;

/**
 * Downloads a url to a file over HTTP. The file is written under a temporary name and renamed
 * when complete, so a broken download never leaves a partial file. Listeners added here hear of
 * the downloads that notify them (see online.DownloadHelper), on the main thread.
 */
public class DownloadManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = 1;

    private static final List<DownloadListener> listeners = new ArrayList<>();

    public static void addListener(DownloadListener listener) {
        synchronized (listeners) {
            // A listener added twice is kept once, so each event reaches it once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeListener(DownloadListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public static void notifyStart(final String url) {
        post(listener -> listener.onDownloadStart(url));
    }

    public static void notifyProgress(final String url, final long completed, final long total) {
        post(listener -> listener.onDownloadProgress(url, completed, total));
    }

    public static void notifyFinish(final String url, final int result) {
        post(listener -> listener.onDownloadFinish(url, result));
    }

    public interface ProgressListener {
        void onProgress(long completed, long total);
    }

    /**
     * Downloads url to file on the calling thread, telling progress (when given) as it goes.
     *
     * @return true when the file is complete
     */
    public static boolean download(String url, File file, ProgressListener progress) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        // The temporary file sits next to the target, so the closing rename stays in one
        // directory.
        File temp = new File(file.getPath() + ".download");
        try {
            if (DownloadConfig.getInstance().isDebug()) {
                Log.d("DownloadManager", "download: " + url);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts are in milliseconds, so both connecting and each read give up after 15
            // seconds.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // This is -1 when the server sends no length, and then progress is not reported.
            long total = connection.getContentLengthLong();
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            long completed = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                completed += count;
                if (progress != null && total > 0) {
                    // Called after each read, for example onProgress(8192, 20000) after a first
                    // full buffer of a 20000-byte file.
                    progress.onProgress(completed, total);
                }
            }
            // Closed before the rename so all bytes are on disk. It is set to null so the finally
            // block does not close it again.
            out.close();
            out = null;
            // The old file is removed first so the temporary file can take its name, and the
            // result is the rename's outcome.
            file.delete();
            return temp.renameTo(file);
        } catch (Exception e) {
            Log.e("DownloadManager", "download failed: " + url, e);
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            IoUtils.close(connection);
            // After a successful rename the temporary file no longer exists; after a failure this
            // removes the partial data.
            temp.delete();
        }
    }

    private interface Call {
        void call(DownloadListener listener);
    }

    private static void post(final Call call) {
        // Listeners are copied under the lock and called outside it, so a listener may add or
        // remove listeners from its callback.
        MainThread.get().post(() -> {
            List<DownloadListener> copy;
            synchronized (listeners) {
                copy = new ArrayList<>(listeners);
            }
            for (DownloadListener listener : copy) {
                call.call(listener);
            }
        });
    }
}
