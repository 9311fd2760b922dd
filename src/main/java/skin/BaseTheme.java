package skin;

import android.content.Context;
import android.graphics.drawable.Drawable;

import theme.Theme;

/**
 * The common base of the skins the app offers (app.theme.PictureColorTheme and its subclasses).
 */
public abstract class BaseTheme implements Theme {

    /**
     * Gets the skin ready to be applied: loads its pictures. Call it off the main thread; false
     * when they cannot be had, and the skin should not be applied.
     */
    public boolean prepare(Context context) {
        return prepareBitmaps(context);
    }

    /** A skin made on the fly is only being previewed: no list marks it as the one in use. */
    public boolean isPreview() {
        return isTransient();
    }

    /** The background of dialogs drawn on this skin. */
    public Drawable getDrawable() {
        return getDialogBackground();
    }
}
