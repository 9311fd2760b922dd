package player2;

import app.helpers.MusicPreferences;

/**
 * The quality-logo setting, kept in MusicPreferences (its row is hidden on the settings screen).
 */
public class QualityLogoController {
    private static final String KEY = "quality_logo";

    public static void setEnabled(boolean enabled) {
        MusicPreferences.getInstance().putBoolean(KEY, enabled);
    }
}
