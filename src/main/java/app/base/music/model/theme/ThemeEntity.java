package app.base.music.model.theme;

import android.graphics.drawable.Drawable;

import app.theme.PictureColorTheme;

/**
 * One theme offered by the theme guide: its title and the theme applied when it is picked.
 */
public class ThemeEntity {
    private final int title;
    private final PictureColorTheme theme;

    public ThemeEntity(int title, PictureColorTheme theme) {
        this.title = title;
        this.theme = theme;
    }

    /** A string resource. */
    public int getTitle() {
        return title;
    }

    public PictureColorTheme getTheme() {
        return theme;
    }

    /** The guide's own background while this theme is shown. */
    public Drawable getBackground() {
        return theme.getBackgroundDrawable();
    }
}
