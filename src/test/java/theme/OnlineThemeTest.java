package theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lb.library.ActivityTracker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.theme.CustomColorThemeFactory;
import app.theme.PictureColorTheme;
import app.theme.ThemeCategory;
import download.DownloadListener;
import download.DownloadManager;
import loader.LoadResult;
import online.DownloadHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The downloadable theme list: it loads from the (replacement) theme server, one of its pictures
 * downloads, and the theme applies and is kept across starts.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineThemeTest {
    private ThemeTestServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.getInstance().init(app, null);
        testing.PlayerReady.await();
        ThemeManager.getInstance().init(CustomColorThemeFactory.getInstance(), false);
        server = new ThemeTestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, or fails after 10 s. */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void onlineListLoadsAndAThemeDownloadsAndApplies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CustomColorThemeFactory factory = CustomColorThemeFactory.getInstance();
        List<LoadResult> results = new ArrayList<>();
        factory.loadThemesAsync(app, true, results::add);
        // first the shipped list, then the server's newer one
        await(() -> results.size() == 2);
        PictureColorTheme online = null;
        for (ThemeCategory category : (List<ThemeCategory>) results.get(1).getData()) {
            for (Object theme : category.getThemes()) {
                if (theme != null && ((PictureColorTheme) theme).getPictureFrom() == 1) {
                    online = (PictureColorTheme) theme;
                }
            }
        }
        assertNotNull(online);
        assertEquals(server.server.getBaseUrl() + "nature_01.png", online.getPicturePath());
        assertEquals(1, online.getPictureFrom());

        int[] finished = {-1};
        DownloadManager.addListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url) {
            }

            @Override
            public void onDownloadProgress(String url, long completedLength, long totalLength) {
            }

            @Override
            public void onDownloadFinish(String url, int result) {
                finished[0] = result;
            }
        });
        DownloadHelper.startDownload(online.getPicturePath(), null);
        await(() -> finished[0] != -1);
        assertEquals(0, finished[0]);
        assertEquals(3, DownloadHelper.getDownloadState(online.getPicturePath()));

        assertTrue(online.prepare(app));
        ThemeManager.getInstance().setCurrentTheme(online);
        assertEquals(online, ThemeManager.getInstance().getCurrentTheme());
        // kept across starts: a new factory reads it back from the preferences
        PictureColorTheme stored = (PictureColorTheme) new CustomColorThemeFactory().getCurrentTheme();
        assertEquals(online.getPicturePath(), stored.getPicturePath());
        assertEquals(1, stored.getPictureFrom());
    }
}
