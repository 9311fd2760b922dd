package download;

import com.lb.library.ActivityTracker;

import net.ServiceAddress;

/**
 * Settings of the downloads: whether requests are logged, and the address of the test server
 * that the theme list, its version file and its pictures come from while DebugFlags.testServer is
 * on. The address is a setting read at run time (net.ServiceAddress, service "theme_server"), so
 * a run or a test can point it at a server on this machine.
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

    /** The test server's base address, ending with "/". */
    public String getTestServer() {
        return ServiceAddress.get(ActivityTracker.getInstance().getApplication(), TEST_SERVER, DEFAULT_TEST_SERVER) + "/";
    }
}
