/*
 * Starts MainActivity under Robolectric and checks the launcher entry, the drawer, the drawn skin
 * and the exit of the player service. Each test first turns off the first-start introduction so
 * the main screen opens directly. Time is advanced by hand: the tests idle the main looper in
 * steps, and draw the window where needed, so that animations and loading posted there finish
 * before anything is checked.
 */
package mediaplayer.mp3.audio.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import androidx.core.view.GravityCompat;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.service.MusicPlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsMainActivityAndItsDrawerOpens() {
        app.helpers.MusicPreferences.getInstance().setIntroduceFirstStart(false);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher intent of the package must resolve to MainActivity itself.
        assertTrue(launch.getComponent().getClassName().equals(MainActivity.class.getName()));
        // try-with-resources closes the controller, ending the activity after the checks.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup()) {
            MainActivity activity = controller.get();
            assertFalse(activity.getDrawerLayout().isDrawerOpen(GravityCompat.START));
            activity.openDrawer();
            // the drawer slides on draw passes (computeScroll): run frames until it has settled
            android.graphics.Canvas canvas = new android.graphics.Canvas(
                    android.graphics.Bitmap.createBitmap(360, 640, android.graphics.Bitmap.Config.ARGB_8888));
            // 60 frames of 16 ms, about one second, each followed by a draw of the decor view into
            // a 360×640 bitmap.
            for (int i = 0; i < 60; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
                activity.getWindow().getDecorView().draw(canvas);
            }
            assertTrue(activity.getDrawerLayout().isDrawerOpen(GravityCompat.START));
        }
    }

    /** The default skin is a dark picture: the light tab titles are drawn over it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCurrentSkinIsAppliedAtStart() throws Exception {
        app.helpers.MusicPreferences.getInstance().setIntroduceFirstStart(false);
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            // Each of the 20 rounds moves the looper clock on by 20 ms and also lets 20 ms of real
            // time pass, for work that runs off the main thread.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                Thread.sleep(20);
            }
            View root = activity.getWindow().getDecorView();
            // NATIVE graphics mode makes the drawn bitmap hold real pixels, which getPixel then
            // reads.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            TabLayout tabs = activity.findViewById(R.id.tab_layout);
            int[] at = new int[2];
            tabs.getLocationInWindow(at);
            // The pixel 2 px inside the tab bar's top-left corner must be dark, with luminance
            // under 0.2; its hex value serves as the failure message.
            int behindTabs = shot.getPixel(at[0] + 2, at[1] + 2);
            assertTrue(Integer.toHexString(behindTabs), ColorUtils.calculateLuminance(behindTabs) < 0.2);
            // Picks whichever of tabs 0 and 1 is not selected.
            TextView unselected = tabs.getTabAt(tabs.getSelectedTabPosition() == 0 ? 1 : 0).getCustomView()
                    .findViewById(R.id.tv_title);
            // 0x99FFFFFF is white at alpha 0x99.
            assertEquals(0x99FFFFFF, unselected.getCurrentTextColor());
        }
    }

    /** The start-up work runs once: closing the last screen while nothing plays ends the service once. */
    @Test
    public void closingTheLastScreenEndsTheIdlePlayerServiceOnce() {
        app.helpers.MusicPreferences.getInstance().setIntroduceFirstStart(false);
        // The service is created before the activity runs, and it is destroyed in finally so it
        // does not outlive the test.
        ServiceController<MusicPlayService> service = Robolectric.buildService(MusicPlayService.class).create();
        try {
            Robolectric.buildActivity(MainActivity.class).setup().close();
            shadowOf(Looper.getMainLooper()).idle();
            int exits = 0;
            // Drains every recorded service start and counts only the exit actions; a single close
            // must yield exactly one.
            for (Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); started != null;
                    started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
                if (MusicPlayService.ACTION_EXIT.equals(started.getAction())) {
                    exits++;
                }
            }
            assertEquals(1, exits);
        } finally {
            service.destroy();
        }
    }
}
