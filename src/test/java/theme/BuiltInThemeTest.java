/*
 * Applies four built-in themes in turn from the shared factory and checks that a freshly built
 * factory reads each one back with the same class and picture path. It then checks that an accent
 * colour set on the factory survives the same way. The last theme applied in the loop is the one
 * the GradientTheme assertion after it sees.
 */
package theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lb.library.ActivityTracker;

import java.util.List;

import app.theme.CustomColorThemeFactory;
import app.theme.DarkTheme;
import app.theme.GradientTheme;
import app.theme.PictureColorTheme;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The built-in themes (default picture, dark, gradient, pure colour) and the accent colour apply
 * and are kept across starts.
 */
@RunWith(RobolectricTestRunner.class)
public class BuiltInThemeTest {

    @Test
    public void builtInThemesApplyAndAreKept() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityTracker.getInstance().init(app, null);
        testing.PlayerReady.await();
        CustomColorThemeFactory factory = CustomColorThemeFactory.getInstance();
        ThemeManager.getInstance().init(factory, false);
        List<PictureColorTheme> gradients = factory.getGradientThemes();
        // gradients.get(gradientColors.length) needs the list to hold more entries than
        // gradientColors has, or the lookup throws.
        PictureColorTheme[] themes = {
                factory.createDefaultTheme(),
                factory.createDefaultTheme().createCopy(99, false),
                gradients.get(1),
                gradients.get(CustomColorThemeFactory.gradientColors.length)};
        for (PictureColorTheme theme : themes) {
            assertTrue(theme.prepare(app));
            ThemeManager.getInstance().setCurrentTheme(theme);
            // A new factory rather than the singleton, so the theme read here can only come from
            // what setCurrentTheme stored, not from memory.
            PictureColorTheme stored = (PictureColorTheme) new CustomColorThemeFactory().getCurrentTheme();
            assertEquals(theme.getClass(), stored.getClass());
            assertEquals(theme.getPicturePath(), stored.getPicturePath());
        }
        assertTrue(new CustomColorThemeFactory().getCurrentTheme() instanceof GradientTheme);
        factory.setThemeColor(0xff6bd3fb);
        assertEquals(0xff6bd3fb, new CustomColorThemeFactory().getCurrentTheme().getThemeColor());
        // Ties the second theme in the loop to DarkTheme: createCopy(99, false) of the default
        // theme must yield one.
        assertTrue(factory.createDefaultTheme().createCopy(99, false) instanceof DarkTheme);
    }
}
