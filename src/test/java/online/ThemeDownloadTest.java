/*
 * Serves a folder holding a comma-separated list, a version file declaring version 2 and a
 * 5000-byte picture through ThemeServer, then checks the list loading and the picture download
 * against it. Each test builds URLs as base plus a file name in that folder. Work finishes on
 * background threads and on the main looper, so every wait goes through await, which keeps
 * advancing the looper until the expected callbacks have been recorded.
 */
package online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lb.library.ActivityTracker;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import download.DownloadConfig;
import download.DownloadListener;
import download.DownloadManager;
import loader.ListResourceLoader;
import loader.LoadResult;
import net.ServiceAddress;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import schedule.DelayPolicy;
import task.LoadTask;
import task.TaskManager;
import themeserver.ThemeServer;
import util.IoUtils;
import version.VersionResourceLoader;

/**
 * The theme download machinery against the replacement theme server: a list with a newer version
 * on the server is fetched and delivered after the one at hand, and a picture downloads into the
 * file cache (a missing one reports a failure).
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeDownloadTest {
    /**
     * A new folder for each test, so the served files never carry over from an earlier test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ThemeServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.getInstance().init(app, null);
        // parseThemes in the list test splits this text at commas, giving the three entries a, b
        // and c.
        Files.write(folder.newFile("themes_list.xml").toPath(), "a,b,c".getBytes(StandardCharsets.UTF_8));
        Files.write(folder.newFile("themes_list_version.json").toPath(), "{\"version\": 2}".getBytes(StandardCharsets.UTF_8));
        // 5000 zero bytes: the picture test checks both the last progress value and the cached
        // file's length against this size.
        Files.write(folder.newFile("p.png").toPath(), new byte[5000]);
        server = new ThemeServer(folder.getRoot()).start(0);
        // The service address is set before base is read on the next line, and every URL in the
        // tests is base plus a file name from the folder.
        ServiceAddress.set(app, ServiceAddress.THEME_LIST, server.getBaseUrl());
        base = DownloadConfig.getInstance().getServer();
    }

    @After
    public void tearDown() {
        // Stops the server so it does not outlive its test.
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of a 50 ms real sleep give the 10 s limit, while the looper clock moves 100
        // ms each round, about 20 s in all, so work posted with a delay still comes due.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Fails here when the time runs out, rather than letting a later assertion fail on partial
        // results.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void newerListComesFromTheServer() throws Exception {
        // getDownloadUrl in both loaders returns a file path under this directory, not a URL.
        final String dir = RuntimeEnvironment.getApplication().getFilesDir() + "/Skins/";
        ListResourceLoader loader = new ListResourceLoader() {
            protected String getLocalPath() {
                // The first result is expected to be CODE_FAILED, so the list is expected to be
                // absent at this path.
                return "skin/missing_list.txt";
            }

            protected String getRemoteUrl(boolean test) {
                return base + "themes_list.xml";
            }

            protected String getDownloadUrl(boolean test) {
                return dir + "list.txt";
            }

            protected List parseThemes(InputStream in) throws java.io.IOException {
                // Reads the whole body as one string and splits it at commas; "a,b,c" becomes a
                // three-element list.
                return new ArrayList<>(Arrays.asList(IoUtils.readString(in, null).split(",")));
            }
        };
        VersionResourceLoader version = new VersionResourceLoader() {
            protected String getLocalPath() {
                return "skin/missing_version.json";
            }

            protected String getRemoteUrl(boolean test) {
                return base + "themes_list_version.json";
            }

            protected String getDownloadUrl(boolean test) {
                return dir + "version.json";
            }
        };
        List<LoadResult> results = new ArrayList<>();
        // The listener adds each LoadResult in the order it arrives, so index 0 is the local
        // attempt and index 1 the server's list.
        TaskManager.getInstance().execute(new LoadTask.Builder().setKey("themes").setLoader(loader)
                .setVersionLoader(version).setPolicy(new DelayPolicy(550)).setListener(results::add).build());
        await(() -> results.size() == 2);
        // nothing at hand first, then the server's list of version 2
        assertEquals(LoadResult.CODE_FAILED, results.get(0).getCode());
        assertEquals(Arrays.asList("a", "b", "c"), results.get(1).getData());
        // The version loader now reports 2, the value served in themes_list_version.json.
        assertEquals(2, version.getLocalVersion(false));
    }

    @Test
    public void pictureDownloadsIntoTheFileCache() throws Exception {
        // One-element arrays let the anonymous listener write values the test reads; -1 means no
        // finish has been reported yet.
        int[] finished = {-1};
        long[] progress = {0};
        DownloadListener listener = new DownloadListener() {
            public void onDownloadStart(String url) {
            }

            public void onDownloadProgress(String url, long completedLength, long totalLength) {
                // Only the latest completed length is kept, so after a full download it equals the
                // total of 5000.
                progress[0] = completedLength;
            }

            public void onDownloadFinish(String url, int result) {
                finished[0] = result;
            }
        };
        // The listener is registered with DownloadManager statically and removed in the finally
        // block, so a failing assertion does not leave it attached for later tests.
        DownloadManager.addListener(listener);
        try {
            String url = base + "p.png";
            assertEquals(DownloadHelper.STATE_NONE, DownloadHelper.getDownloadState(url));
            DownloadHelper.startDownload(url, null);
            await(() -> finished[0] != -1);
            assertEquals(DownloadManager.RESULT_SUCCESS, finished[0]);
            assertEquals(5000, progress[0]);
            assertEquals(DownloadHelper.STATE_DOWNLOADED, DownloadHelper.getDownloadState(url));
            // The cached file at FileCache's path for this URL holds all 5000 bytes.
            assertEquals(5000, new File(cache.FileCache.getFilePath(url)).length());

            // Resetting the marker makes the next await wait for the second download's finish, not
            // see the first one's.
            finished[0] = -1;
            // The folder has no missing.png, so the expected result is RESULT_FAILED.
            DownloadHelper.startDownload(base + "missing.png", null);
            await(() -> finished[0] != -1);
            assertEquals(DownloadManager.RESULT_FAILED, finished[0]);
        } finally {
            DownloadManager.removeListener(listener);
        }
    }
}
