package loader;

import android.content.Context;

import com.lb.library.ActivityTracker;

import download.DownloadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import util.DebugFlags;
import util.IoUtils;

/**
 * A list kept in three places: a copy shipped in the assets (getLocalPath), the server's
 * (getRemoteUrl) and the copy last downloaded from it (getDownloadUrl, a file path). The newest
 * copy at hand is parsed by the subclass.
 */
public abstract class ListResourceLoader {

    /** The asset path of the shipped copy. */
    protected abstract String getLocalPath();

    /** The server's address of the list; test picks the test server. */
    protected abstract String getRemoteUrl(boolean test);

    /** The file the downloaded copy is kept in. */
    protected abstract String getDownloadUrl(boolean test);

    protected abstract List parseThemes(InputStream inputStream) throws IOException, XmlPullParserException;

    public boolean hasDownload(boolean test) {
        return new File(getDownloadUrl(test)).isFile();
    }

    /**
     * Parses the downloaded copy, or the shipped one where there is none or it cannot be read.
     * Null when neither can be read.
     */
    public List load(boolean test) {
        File file = new File(getDownloadUrl(test));
        if (file.isFile()) {
            List list = parse(file, null);
            if (list != null) {
                return list;
            }
        }
        return parse(null, ActivityTracker.getInstance().getApplication());
    }

    private List parse(File file, Context context) {
        InputStream in = null;
        try {
            in = file != null ? new FileInputStream(file) : context.getAssets().open(getLocalPath());
            return parseThemes(in);
        } catch (Exception e) {
            DebugFlags.logError("ListResourceLoader", e);
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /** Fetches the server's list into the download file; false when it could not be had. */
    public boolean download(boolean test) {
        return DownloadManager.download(getRemoteUrl(test), new File(getDownloadUrl(test)), null);
    }
}
