package version;

import com.lb.library.ActivityTracker;

import download.DownloadManager;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

import util.DebugFlags;
import util.IoUtils;

/**
 * The version of a list, as a small JSON file {"version": n} kept beside the list: shipped in the
 * assets (getLocalPath), on the server (getRemoteUrl) and the copy last downloaded
 * (getDownloadUrl, a file path). A list is fetched again only when the server's version is newer.
 */
public abstract class VersionResourceLoader {

    protected abstract String getLocalPath();

    protected abstract String getRemoteUrl(boolean test);

    protected abstract String getDownloadUrl(boolean test);

    /** The version of the list at hand: the downloaded one, else the shipped one, else 0. */
    public int getLocalVersion(boolean test) {
        File file = new File(getDownloadUrl(test));
        if (file.isFile()) {
            return parseVersion(IoUtils.readString(file));
        }
        InputStream in = null;
        try {
            in = ActivityTracker.getInstance().getApplication().getAssets().open(getLocalPath());
            return parseVersion(IoUtils.readString(in, null));
        } catch (Exception e) {
            return 0;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /** Fetches the server's version file to a temporary file; null when it could not be had. */
    public File fetchRemote(boolean test) {
        File file = new File(getDownloadUrl(test) + ".tmp");
        return DownloadManager.download(getRemoteUrl(test), file, null) ? file : null;
    }

    public int getVersion(File file) {
        return parseVersion(IoUtils.readString(file));
    }

    /** Keeps the fetched version file as the one at hand, once its list is downloaded. */
    public boolean save(File fetched, boolean test) {
        File file = new File(getDownloadUrl(test));
        file.delete();
        return fetched.renameTo(file);
    }

    private static int parseVersion(String json) {
        if (json == null) {
            return 0;
        }
        try {
            return new JSONObject(json).optInt("version", 0);
        } catch (Exception e) {
            DebugFlags.logError("VersionResourceLoader", e);
            return 0;
        }
    }
}
