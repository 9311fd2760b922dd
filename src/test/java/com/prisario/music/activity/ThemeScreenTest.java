/*
 * Walks a Robolectric main screen through its drawer's theme row into the theme screen, picks
 * three tiles there, and checks ThemeManager's current theme after each pick. The helper pick
 * scrolls the grid to a tile, taps it, builds the preview activity that the tap asked to start,
 * and presses its use button. waitFor pumps the main looper until a condition holds. The player
 * must be ready, the permissions granted and the first-start introduction turned off before the
 * main screen is built. Once the theme screen is closed, a new CustomColorThemeFactory is asked
 * for its current theme.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.ActivityTracker;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.helpers.MusicPreferences;
import app.theme.CustomColorThemeFactory;
import app.theme.GradientTheme;
import app.theme.PictureColorTheme;
import mediaplayer.mp3.audio.musicplayer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import theme.ThemeManager;

/**
 * From the drawer's theme row: a built-in picture, a gradient and a pure colour picked on the
 * theme screen and used from its preview become the theme of the open main screen, kept for the
 * next start.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeScreenTest {

    /**
     * Each round advances the main looper by 20 ms and sleeps 20 ms of real time, so work on other
     * threads can post back. After at most 250 rounds (about 5 s) the assertion fails if the
     * condition still does not hold.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Taps the tile at the position of the theme screen's "All" grid and uses it on the preview. */
    private static void pick(ActivityTheme themes, int position) throws InterruptedException {
        RecyclerView grid = themes.findViewById(R.id.theme_recycler_view);
        // Off-screen positions have no view holder, so the grid is scrolled and the looper idled
        // to lay the tile out before it is looked up.
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Opens the program's tap gate so the next click is not dropped.
        testing.TapGate.pass();
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.theme_image).performClick();
        // Robolectric records the started activity instead of launching it, so the preview is
        // built by hand from that intent.
        Intent select = shadowOf(themes).getNextStartedActivity();
        try (ActivityController<ActivityThemeSelect> preview = Robolectric.buildActivity(ActivityThemeSelect.class, select).setup()) {
            preview.get().findViewById(R.id.use_theme).performClick();
            // Pressing use finishes the preview only after the theme is applied, so the theme is
            // in place once this wait ends.
            waitFor(() -> preview.get().isFinishing());
        }
    }

    @Test
    public void themesPickedFromTheDrawerApplyToTheMainScreen() throws Exception {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        testing.PlayerReady.await();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MusicPreferences.getInstance().setIntroduceFirstStart(false);
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            testing.TapGate.pass();
            main.get().findViewById(R.id.sliding_menu_theme).performClick();
            // The drawer tap starts the next screen through the application context, so the intent
            // is taken from the application's shadow.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ActivityTheme.class.getName(), next.getComponent().getClassName());
            try (ActivityController<ActivityTheme> screen = Robolectric.buildActivity(ActivityTheme.class, next).setup()) {
                ActivityTheme themes = screen.get();
                // The theme pages are filled in later, so the grid is only touched once the
                // adapter has them.
                waitFor(() -> themes.pagerAdapter.getPages() != null);
                shadowOf(Looper.getMainLooper()).idle();

                // the grid: the picture tile, three built-in pictures, then the gradients and pure colours
                pick(themes, 2);
                // Position 2 is the second built-in picture: 0 is the picture tile, and 1 to 3 are
                // bg_001 to bg_003.
                assertEquals("skin/res/bg_002.png", ((PictureColorTheme) ThemeManager.getInstance().getCurrentTheme()).getPicturePath());
                // Gradients start at position 4, so position 5 is gradient index 1.
                pick(themes, 5);
                assertEquals("gradientColor1", ((PictureColorTheme) ThemeManager.getInstance().getCurrentTheme()).getPicturePath());
                // This is the first pure colour. With, for example, 6 gradients it would be
                // position 10.
                pick(themes, 4 + CustomColorThemeFactory.gradientColors.length);
                PictureColorTheme colour = (PictureColorTheme) ThemeManager.getInstance().getCurrentTheme();
                assertEquals("pureColor0", colour.getPicturePath());
                // A pure colour is still built as a GradientTheme.
                assertTrue(colour instanceof GradientTheme);
            }
            // kept for the next start
            assertEquals("pureColor0", ((PictureColorTheme) new CustomColorThemeFactory().getCurrentTheme()).getPicturePath());
        }
    }
}
