package skin;

import android.view.View;

import theme.Theme;

/**
 * Styles one tagged view for a skin. ThemeManager walks a view tree and hands every view that
 * carries a tag (android:tag, or one given with ThemeManager.applyTag) to the screen's own
 * listener first and then to the skin factory's applier (app.theme.ThemeViewApplier).
 */
public interface NativeAdListener {
    /**
     * @return true when the view was styled, so no later applier touches it
     */
    boolean applyTheme(Theme theme, Object tag, View view);
}
