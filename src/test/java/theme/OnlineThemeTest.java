/*
 * Starts a local theme server before each test and stops it after. Against that server, the test
 * drives the theme screen: it waits for the tabs to load, taps a grid tile to open the preview,
 * downloads the picture there and applies it. The await helper mixes real sleeps, which give work
 * on other threads time to run, with idling the Robolectric main looper so that posted results
 * reach the views. The applied theme is checked both on the live ThemeManager and through a fresh
 * factory.
 */
package theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.lb.library.ActivityTracker;
import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.ActivityThemeSelect;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.theme.CustomColorThemeFactory;
import app.theme.PictureColorTheme;
import mediaplayer.mp3.audio.musicplayer.R;
import online.DownloadHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The downloadable themes, from the (replacement) theme server that the theme server setting
 * points at: the theme screen shows the server's groups, one of its pictures downloads from the
 * preview, and the theme applies and is kept across starts.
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
        // The constructor writes the files, starts the server and points the app's theme-list
        // address at it, so it must run before any screen is built.
        server = new ThemeTestServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, or fails after 10 s. */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 200 tries, each a 50 ms real sleep plus 100 ms of looper time, which is about 10
        // s of real waiting. The condition is checked once more at the end, so a timeout fails as
        // an assertion.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void theThemeScreenShowsTheServersGroupsAndAnOnlineThemeDownloadsAndApplies() throws Exception {
        Intent select;
        try (ActivityController<ActivityTheme> screen = Robolectric.buildActivity(ActivityTheme.class).setup()) {
            ActivityTheme themes = screen.get();
            TabLayout tabs = themes.findViewById(R.id.tab_layout);
            List<String> names = new ArrayList<>();
            await(() -> {
                // Cleared on each try, so names ends up holding only the tabs from the last read,
                // which the exact-list assertion below checks.
                names.clear();
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    names.add(String.valueOf(tabs.getTabAt(i).getText()));
                }
                return names.contains("Nature");
            });
            assertEquals(List.of("All", "Nature", "Colors"), names);
            // the "All" grid: the picture tile, the server's local picture, then its online one
            RecyclerView grid = themes.findViewById(R.id.theme_recycler_view);
            // Runs pending main-thread work so the grid has laid out its view holders before one
            // is looked up by position.
            shadowOf(Looper.getMainLooper()).idle();
            // The tap passes through a one-second click gate whose last time carries over from
            // earlier tests; this moves the clock past it so the tap is not dropped.
            testing.TapGate.pass();
            grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.theme_image).performClick();
            // The intent the tap started is kept and used to build the preview after this screen's
            // controller has closed.
            select = shadowOf(themes).getNextStartedActivity();
        }
        String picture = server.server.getBaseUrl() + "nature_01.png";
        try (ActivityController<ActivityThemeSelect> preview = Robolectric.buildActivity(ActivityThemeSelect.class, select).setup()) {
            ViewFlipper buttons = preview.get().findViewById(R.id.view_flipper);
            // Before the download the flipper shows child 2; the wait below expects child 0 once
            // the download finishes.
            assertEquals(2, buttons.getDisplayedChild());
            preview.get().findViewById(R.id.download_text_view).performClick();
            await(() -> buttons.getDisplayedChild() == 0);
            assertEquals(DownloadHelper.STATE_DOWNLOADED, DownloadHelper.getDownloadState(picture));
            preview.get().findViewById(R.id.use_theme).performClick();
            await(() -> preview.get().isFinishing());
        }
        PictureColorTheme current = (PictureColorTheme) ThemeManager.getInstance().getCurrentTheme();
        assertEquals(picture, current.getPicturePath());
        assertEquals(1, current.getPictureFrom());
        // kept across starts: a new factory reads it back from the preferences
        PictureColorTheme stored = (PictureColorTheme) new CustomColorThemeFactory().getCurrentTheme();
        assertEquals(picture, stored.getPicturePath());
        assertEquals(1, stored.getPictureFrom());
    }
}
