package app.base.music.model.theme;

import java.util.ArrayList;
import java.util.List;

import app.theme.CustomColorThemeFactory;
import app.theme.PictureColorTheme;
import mediaplayer.mp3.audio.musicplayer.R;

/**
 * The themes the theme guide offers: the dark theme, three gradients and a pure colour, made as
 * the theme screen makes them. None needs a picture, so each shows and applies at once.
 */
public class ThemeRepository {
    /** Indexes into CustomColorThemeFactory.getGradientThemes(): gradients 1 to 3, the first pure colour. */
    private static final int[] GRADIENTS = {1, 2, 3};
    private static final int PURE_COLOR = CustomColorThemeFactory.gradientColors.length;
    private static ThemeRepository sInstance;

    public static synchronized ThemeRepository getInstance() {
        if (sInstance == null) {
            sInstance = new ThemeRepository();
        }
        return sInstance;
    }

    public List<ThemeEntity> getThemes() {
        CustomColorThemeFactory factory = CustomColorThemeFactory.getInstance();
        List<PictureColorTheme> gradients = factory.getGradientThemes();
        List<ThemeEntity> themes = new ArrayList<>();
        // The dark theme is the default one drawn dark (type 99), as the theme screen makes it.
        themes.add(new ThemeEntity(R.string.theme_guide_dark, factory.createDefaultTheme().createCopy(99, false)));
        for (int index : GRADIENTS) {
            themes.add(new ThemeEntity(R.string.theme_guide_gradient, gradients.get(index)));
        }
        themes.add(new ThemeEntity(R.string.theme_guide_pure_color, gradients.get(PURE_COLOR)));
        return themes;
    }
}
