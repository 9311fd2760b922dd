package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;

import player2.AudioController;

/**
 * The player restores its saved queue at its first use, finishing on the main looper. A test that
 * first touches the player (a theme applied tells it, too) waits for that here: a restore left
 * queued is dropped with the test's looper, and the player, which lives on, would wait for it for
 * good.
 */
public final class PlayerReady {

    public static void await() {
        AudioController controller = AudioController.getInstance();
        try {
            Field ready = AudioController.class.getDeclaredField("serviceReady");
            ready.setAccessible(true);
            for (int i = 0; i < 250 && !ready.getBoolean(controller); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
