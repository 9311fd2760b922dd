package download;

import com.lb.library.ActivityTracker;

import net.ServiceAddress;

/**
 * Settings of the downloads: whether requests are logged, and the addresses that the theme list,
 * its version file and its pictures come from: the theme server's, or the test server's while
 * DebugFlags.testServer is on. The addresses are settings read at run time (net.ServiceAddress,
 * services "theme_list" and "theme_server"), so a run or a test can point them at a server on this
 * machine.
 */
public class DownloadConfig {
    /** The ServiceAddress name of the test server. */
    public static final String TEST_SERVER = "theme_server";
    /** The test server's default place: this machine, port 8092. */
    public static final String DEFAULT_TEST_SERVER = "http://127.0.0.1:8092/file/bgresource/mediatabmenu";

    private static final DownloadConfig sInstance = new DownloadConfig();

    private boolean debug;

    public static DownloadConfig getInstance() {
        return sInstance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    /** The theme server's base address, ending with "/". */
    public String getServer() {
        return ServiceAddress.get(ActivityTracker.getInstance().getApplication(), ServiceAddress.THEME_LIST,
                "https://resource.example/mediatabmenu") + "/";
    }

    /** The test server's base address, ending with "/". */
    public String getTestServer() {
        return ServiceAddress.get(ActivityTracker.getInstance().getApplication(), TEST_SERVER, DEFAULT_TEST_SERVER) + "/";
    }
}
