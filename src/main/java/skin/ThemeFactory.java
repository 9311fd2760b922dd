package skin;

import android.os.Handler;
import android.os.Looper;

import theme.Theme;

/**
 * Makes, keeps and applies the current skin. A subclass (app.theme.CustomColorThemeFactory)
 * says how a skin is built, stored and pushed to the open screens; this class holds the current
 * one, built once on first use.
 */
public abstract class ThemeFactory {
    private volatile Theme currentTheme;

    /** The applier that styles each tagged view for a skin. */
    public abstract NativeAdListener getThemeManager();

    /** Tells every open screen to draw itself with the theme. */
    public abstract void applyTheme(Theme theme);

    /** The skin used when none is stored. */
    public abstract Theme createDefaultTheme();

    /** Builds the stored skin (or the default one). */
    protected abstract Theme createTheme();

    /** Stores the skin so it is kept across starts. */
    protected abstract void saveTheme(Theme theme);

    public Theme getCurrentTheme() {
        if (currentTheme == null) {
            synchronized (this) {
                if (currentTheme == null) {
                    currentTheme = createTheme();
                }
            }
        }
        return currentTheme;
    }

    /**
     * Makes the theme current, stores it and applies it to every open screen. Applying touches the
     * screens' views, so from another thread it is posted to the main thread.
     */
    public void changeTheme(final Theme theme) {
        synchronized (this) {
            currentTheme = theme;
        }
        saveTheme(theme);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            applyTheme(theme);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    applyTheme(theme);
                }
            });
        }
    }
}
