package theme;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import skin.NativeAdListener;
import skin.ThemeFactory;

/**
 * Holds the skin factory and paints views with the current skin.
 * <p>
 * The factory (app.theme.CustomColorThemeFactory) keeps the current skin in its preferences, so
 * it is kept across starts, and on a change tells every open screen (each is a playback listener)
 * to apply it again. Painting a view tree hands each tagged view to the screen's own
 * NativeAdListener first and then to the factory's applier.
 */
public class ThemeManager {
    private static volatile ThemeManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ThemeFactory factory;
    private boolean loadAsync = true;
    private final Loader loader = new Loader();

    public static ThemeManager getInstance() {
        if (sInstance == null) {
            synchronized (ThemeManager.class) {
                if (sInstance == null) {
                    sInstance = new ThemeManager();
                }
            }
        }
        return sInstance;
    }

    public static ThemeManager instance() {
        return getInstance();
    }

    /**
     * @param loadAsync true to load the skin's pictures off the main thread (getLoader)
     */
    public void init(ThemeFactory factory, boolean loadAsync) {
        this.factory = factory;
        this.loadAsync = loadAsync;
    }

    public ThemeFactory getThemeFactory() {
        return factory;
    }

    public Theme getCurrentTheme() {
        return factory.getCurrentTheme();
    }

    public Theme getTheme() {
        return getCurrentTheme();
    }

    /** Makes the theme current: saved, and applied to every open screen. */
    public void setCurrentTheme(Theme theme) {
        factory.changeTheme(theme);
    }

    /** Puts back a skin that was only being previewed. */
    public void restoreTheme(Theme theme) {
        setCurrentTheme(theme);
    }

    /** Loads the current skin's pictures (they may need the storage permission) and repaints. */
    public Loader getLoader() {
        return loader;
    }

    public class Loader {
        public void load(Context context) {
            final Context appContext = context.getApplicationContext();
            final Theme theme = getCurrentTheme();
            if (!loadAsync) {
                if (theme.prepareBitmaps(appContext)) {
                    factory.applyTheme(theme);
                }
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (theme.prepareBitmaps(appContext)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only repaint if no other skin was chosen meanwhile.
                                if (theme == getCurrentTheme()) {
                                    factory.applyTheme(theme);
                                }
                            }
                        });
                    }
                }
            }, "ThemeLoader").start();
        }
    }

    // ----- Painting views -----

    /**
     * Paints every tagged view under root (root included) with the theme. Each tag goes to the
     * listener first (when given) and, if it does not handle it, to the factory's applier.
     */
    public void applyTheme(View root, Theme theme, NativeAdListener listener) {
        if (root == null || theme == null) {
            return;
        }
        Object tag = root.getTag();
        if (tag != null) {
            boolean handled = listener != null && listener.applyTheme(theme, tag, root);
            if (!handled && factory != null && factory.getThemeManager() != null) {
                factory.getThemeManager().applyTheme(theme, tag, root);
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i), theme, listener);
            }
        }
    }

    public void apply(View root, Theme theme, NativeAdListener listener) {
        applyTheme(root, theme, listener);
    }

    public void applyThemeToView(View root, Theme theme, NativeAdListener listener) {
        applyTheme(root, theme, listener);
    }

    public void dispatchTheme(View root, Theme theme, NativeAdListener listener) {
        applyTheme(root, theme, listener);
    }

    public void register(View root, Theme theme, NativeAdListener listener) {
        applyTheme(root, theme, listener);
    }

    /** Paints with the current skin, the listener first. */
    public void applyTheme(View root, NativeAdListener listener) {
        applyTheme(root, getCurrentTheme(), listener);
    }

    public void register(View root, NativeAdListener listener) {
        applyTheme(root, listener);
    }

    public void registerView(View root, NativeAdListener listener) {
        applyTheme(root, listener);
    }

    public void bindTheme(View root, NativeAdListener listener) {
        applyTheme(root, listener);
    }

    public void applyViewTheme(View root, NativeAdListener listener) {
        applyTheme(root, listener);
    }

    public void applyWith(View root, NativeAdListener listener) {
        applyTheme(root, listener);
    }

    public void applyThemeWithHandler(View root, NativeAdListener listener) {
        applyTheme(root, listener);
    }

    public void applyCustomTheme(View root, NativeAdListener listener) {
        applyTheme(root, listener);
    }

    public void applySkin(View root, NativeAdListener listener) {
        applyTheme(root, listener);
    }

    public void refreshSkin(View root, NativeAdListener listener) {
        applyTheme(root, listener);
    }

    /** Paints with the current skin and the factory's applier alone. */
    public void applyTheme(View root) {
        applyTheme(root, getCurrentTheme(), null);
    }

    public void apply(View root) {
        applyTheme(root);
    }

    public void applySkin(View root) {
        applyTheme(root);
    }

    public void applyToView(View root) {
        applyTheme(root);
    }

    public void register(View root) {
        applyTheme(root);
    }

    /**
     * Styles one view with the given applier under the given tag, whatever tag the view itself
     * carries (e.g. TagViewApplier.INSTANCE with "TAG_DIALOG_EDIT_TEXT").
     */
    public void applyTag(View view, NativeAdListener applier, String tag) {
        if (view != null) {
            applier.applyTheme(getCurrentTheme(), tag, view);
        }
    }

    public void applyTheme(View view, NativeAdListener applier, String tag) {
        applyTag(view, applier, tag);
    }

    public void addTagged(View view, NativeAdListener applier, String tag) {
        applyTag(view, applier, tag);
    }

    public void apply(View view, NativeAdListener applier, String tag) {
        applyTag(view, applier, tag);
    }

    public void applySkinByTag(View view, NativeAdListener applier, String tag) {
        applyTag(view, applier, tag);
    }

    public void applyThemeToTag(View view, NativeAdListener applier, String tag) {
        applyTag(view, applier, tag);
    }

    public void register(View view, NativeAdListener applier, String tag) {
        applyTag(view, applier, tag);
    }

    public void registerTagView(View view, NativeAdListener applier, String tag) {
        applyTag(view, applier, tag);
    }
}
