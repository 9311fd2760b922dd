/*
 * Builds, stores and applies the app's color and picture themes. saveTheme persists the current
 * theme as separate values in the "color_theme" preferences, and createTheme rebuilds it, with the
 * stored type choosing DarkTheme, GradientTheme or PictureColorTheme. applyTheme pushes a theme to
 * every non-null player listener and then refreshes widgets. Preset gradient and solid themes come
 * from the static color tables, while user picture skins are kept as one "&&"-joined list of file
 * paths that the skin methods read, edit and write back. getInstance returns one shared instance.
 */
package app.theme;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lb.library.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dialogs.MusicStateListener;

import player2.AudioController;

import preference.SharedPreferenceHolder;

import schedule.DelayPolicy;

import skin.NativeAdListener;
import theme.Theme;
import skin.ThemeFactory;

import task.LoadListener;
import task.LoadTask;
import task.TaskManager;

import theme.config.ThemeListLoader;
import theme.config.ThemeVersionLoader;

import util.DebugFlags;
import util.StringUtils;

public class CustomColorThemeFactory extends ThemeFactory {

    public static final int[] themeColors = new int[] {
            -15058, -9710597, -2064142, -7579649, -1938513, -30841, -13055676,
            -1287650, -30720, -5062116, -4908404, -12918359, -9673748, -1098656,
            -13528577
    };

    /**
     * Each row holds three colors. getGradientThemes uses the third as the theme color, and uses
     * the row index as the theme id and inside the picture path name.
     */
    public static final int[][] gradientColors = new int[][] {
            {-14540254, -14540254, -15058},
            {-16569539, -12927868, -15058},
            {-14670761, -8701087, -15058},
            {-2197204, -4247460, -15058},
            {-11272192, -6152674, -15058},
            {-15711895, -12810571, -15058},
            {-14126767, -6896306, -15058},
            {-3651225, -684659, -15058},
            {-16373404, -12680603, -15058},
            {-9753486, -954465, -15058},
            {-15789030, -10847320, -9710597},
            {-15063461, -3256963, -2064142},
            {-3254208, -1922747, -15058},
            {-14335658, -6638654, -9907205},
            {-16177587, -2006450, -15058},
            {-16041870, -1132057, -15058},
            {-9754204, -3900711, -15058},
            {-5819460, -933017, -15058},
            {-15314816, -12399673, -15058},
            {-36690, -1553311, -15058}
    };

    /**
     * getGradientThemes gives these themes ids that continue after the gradient rows, starting at
     * gradientColors.length.
     */
    public static int[] pureColors = new int[] {
            -15633207, -5301734, -14319036, -4568626, -22756, -36495, -14829610,
            -7452096, -13409131, -7228092
    };

    private static CustomColorThemeFactory sFactory;
    private static final Map cache = new HashMap<String, Integer>();

    private ThemeViewApplier themeManager;
    private SharedPreferenceHolder prefs;

    public CustomColorThemeFactory() {
        prefs = new SharedPreferenceHolder("color_theme");
        // When no theme type has been stored, every stored value is cleared except the skin path
        // list. createTheme then falls back to the default theme, while user skins survive.
        if (!prefs.contains("key_theme_type")) {
            String uris = prefs.getString("skin_uris", null);
            prefs.clear();
            if (uris != null) {
                prefs.putString("skin_uris", uris);
            }
        }
        themeManager = new ThemeViewApplier();
    }

    public static CustomColorThemeFactory getInstance() {
        // The lock is taken only while no instance exists. The second check stops two threads that
        // both saw null from each creating an instance.
        if (sFactory == null) {
            synchronized (CustomColorThemeFactory.class) {
                if (sFactory == null) {
                    sFactory = new CustomColorThemeFactory();
                }
            }
        }
        return sFactory;
    }

    /**
     * Returns 0 for a name with no cached entry.
     */
    public static int getColorByName(String name) {
        Integer color = (Integer) cache.get(name);
        return color == null ? 0 : color;
    }

    @Override
    public NativeAdListener getThemeManager() {
        return themeManager;
    }

    @Override
    protected Theme createTheme() {
        // -1 means nothing has been saved yet. Type 99 is what DarkTheme.getType returns and what
        // saveTheme stores under key_theme_type, so a saved dark theme comes back as a DarkTheme.
        int type = prefs.getInt("key_theme_type", -1);
        if (type == -1) {
            return createDefaultTheme();
        }
        PictureColorTheme colorTheme;
        if (type == 99) {
            colorTheme = new DarkTheme();
        } else if (type == 1) {
            colorTheme = new GradientTheme();
        } else {
            colorTheme = new PictureColorTheme();
        }
        // Missing values fall back to the same id, color, paths and source as createDefaultTheme.
        // The custom color falls back to the theme color just set, and the blur level falls back
        // to 0.
        colorTheme.setId(prefs.getInt("theme_id", 30));
        colorTheme.setThemeColor(prefs.getInt("theme_color", -12757));
        colorTheme.setThumbPath(prefs.getString("theme_thumb", "skin/res/bg_001.png"));
        colorTheme.setPicturePath(prefs.getString("theme_url", "skin/res/bg_001.png"));
        colorTheme.setPictureFrom(prefs.getInt("theme_type", 3));
        colorTheme.setCustomColor(prefs.getInt("theme_preset_color", colorTheme.getThemeColor()));
        colorTheme.setSampleSize(prefs.getInt("theme_blur", 0));
        colorTheme.setOverlayColor(prefs.getInt("theme_overlay_color", 0x33000000));
        if (DebugFlags.DEBUG) {
            Log.e("CustomColorThemeFactory", "getColorTheme:" + colorTheme.toString());
        }
        return colorTheme;
    }

    @Override
    public void applyTheme(Theme theme) {
        // Null entries in the listener list are skipped. Widgets are refreshed only after all
        // listeners have applied the theme.
        for (MusicStateListener listener : (List<MusicStateListener>) AudioController.getInstance().getListeners()) {
            if (listener != null) {
                listener.applyTheme(theme);
            }
        }
        AudioController.getInstance().refreshWidgets();
    }

    @Override
    protected void saveTheme(Theme theme) {
        Map<String, Object> map = new HashMap<>();
        // Because of this cast, only a PictureColorTheme or a subclass can be saved; any other
        // Theme throws ClassCastException.
        PictureColorTheme colorTheme = (PictureColorTheme) theme;
        map.put("theme_id", colorTheme.getId());
        // Storing getType here lets createTheme choose the right subclass. Writing key_theme_type
        // also stops the constructor from clearing these values on the next start.
        map.put("key_theme_type", colorTheme.getType());
        map.put("theme_color", colorTheme.getThemeColor());
        map.put("theme_thumb", colorTheme.getThumbPath());
        map.put("theme_url", colorTheme.getPicturePath());
        map.put("theme_type", colorTheme.getPictureFrom());
        map.put("theme_preset_color", colorTheme.getColor());
        map.put("theme_blur", colorTheme.getSampleSize());
        map.put("theme_overlay_color", colorTheme.getOverlayColor());
        prefs.putAll(map);
    }

    public void cancel(Context context) {
        // The key matches the one built in loadThemesAsync, so a context cancels only the load it
        // started.
        TaskManager.getInstance().cancel("loadThemes_" + context.hashCode());
    }

    public List getGradientThemes() {
        List themes = new ArrayList<>();
        // Gradient themes get ids 0 to gradientColors.length - 1 and solid ones continue from
        // there. With 20 gradient rows and 10 solid colors the ids run 0 to 29, below the default
        // id 30 and the skin id 100. Picture paths are names such as "gradientColor3" or
        // "pureColor2", not files.
        for (int i = 0; i < gradientColors.length; i++) {
            GradientTheme theme = new GradientTheme();
            theme.setId(i);
            theme.setPictureFrom(3);
            theme.setThemeColor(gradientColors[i][2]);
            theme.setPicturePath("gradientColor" + i);
            theme.setCustomColor(theme.getThemeColor());
            themes.add(theme);
        }
        for (int i = 0; i < pureColors.length; i++) {
            GradientTheme theme = new GradientTheme();
            theme.setId(gradientColors.length + i);
            theme.setPictureFrom(3);
            theme.setThemeColor(-12757);
            theme.setPicturePath("pureColor" + i);
            theme.setCustomColor(theme.getThemeColor());
            themes.add(theme);
        }
        return themes;
    }

    @Override
    public PictureColorTheme createDefaultTheme() {
        PictureColorTheme theme = new PictureColorTheme();
        theme.setId(30);
        theme.setThemeColor(-12757);
        theme.setThumbPath("skin/res/bg_001.png");
        theme.setPicturePath("skin/res/bg_001.png");
        theme.setPictureFrom(3);
        theme.setCustomColor(theme.getColor());
        return theme;
    }

    public void loadThemesAsync(Context context, boolean refresh, LoadListener listener) {
        // TaskManager loads the theme list. The task is keyed per context so that cancel can stop
        // it, and it runs under a DelayPolicy of 550.
        LoadTask.Builder builder = new LoadTask.Builder()
                .setKey("loadThemes_" + context.hashCode())
                .setLoader(new ThemeListLoader())
                .setVersionLoader(new ThemeVersionLoader())
                .setPolicy(new DelayPolicy(550))
                .setRefresh(refresh)
                .setListener(listener);
        TaskManager.getInstance().execute(builder.build());
    }

    public List getSkinThemes() {
        List themes = new ArrayList<>();
        String uris = prefs.getString("skin_uris", null);
        // Only non-empty entries starting with "/" become themes, each with id 100 and source 2.
        // Example: "/a.jpg&&&&/b.png" yields two themes, and the empty middle entry is dropped.
        if (!TextUtils.isEmpty(uris)) {
            for (String uri : uris.split("&&")) {
                if (!TextUtils.isEmpty(uri) && uri.startsWith("/")) {
                    PictureColorTheme theme = new PictureColorTheme();
                    theme.setId(100);
                    theme.setPictureFrom(2);
                    theme.setThemeColor(-12757);
                    theme.setCustomColor(-12757);
                    theme.setPicturePath(uri);
                    themes.add(theme);
                }
            }
        }
        return themes;
    }

    public void removeSkinTheme(PictureColorTheme theme) {
        List themes = getSkinThemes();
        // Removal goes through List.remove, so it depends on PictureColorTheme equality. The
        // remaining list is then written back.
        themes.remove(theme);
        saveSkinUris(themes);
    }

    public void addSkinTheme(PictureColorTheme old, PictureColorTheme newTheme) {
        List themes = getSkinThemes();
        // The stored theme whose picture path equals the old theme's path gets the new path in
        // place and keeps its position. When none matches, newTheme is inserted first.
        PictureColorTheme theme = (PictureColorTheme) CollectionUtils.find(themes, skinTheme ->
                StringUtils.equals(((PictureColorTheme) skinTheme).getPicturePath(), old.getPicturePath()));
        if (theme != null) {
            theme.setPicturePath(newTheme.getPicturePath());
        } else {
            themes.add(0, newTheme);
        }
        saveSkinUris(themes);
    }

    public void saveSkinUris(List themes) {
        StringBuilder sb = new StringBuilder();
        for (PictureColorTheme theme : (List<PictureColorTheme>) themes) {
            // Only themes with source 2 are written, and the trailing "&&" is cut off. Example:
            // paths "/a" and "/b" build "/a&&/b&&", which is stored as "/a&&/b". An empty list
            // stores an empty string.
            if (theme.getPictureFrom() == 2) {
                sb.append(theme.getPicturePath()).append("&&");
            }
        }
        int i = sb.length();
        if (i > 2) {
            sb.delete(i - 2, i);
        }
        prefs.putString("skin_uris", sb.toString());
    }

    public void saveSkinUrisFromGroups(List groups) {
        StringBuilder sb = new StringBuilder();
        for (ThemeCategory group : (List<ThemeCategory>) groups) {
            // Only selected groups contribute and null entries are skipped. The result replaces
            // the whole stored list, in the same format as saveSkinUris.
            if (group.isSelected()) {
                for (PictureColorTheme theme : (List<PictureColorTheme>) group.getThemes()) {
                    if (theme != null && theme.getPictureFrom() == 2) {
                        sb.append(theme.getPicturePath()).append("&&");
                    }
                }
            }
        }
        int i = sb.length();
        if (i > 2) {
            sb.delete(i - 2, i);
        }
        prefs.putString("skin_uris", sb.toString());
    }

    public void setThemeColor(int color) {
        PictureColorTheme colorTheme = (PictureColorTheme) getCurrentTheme();
        // The copy keeps the current theme's type, so the subclass stays the same and only the
        // color differs when changeTheme receives it.
        PictureColorTheme newTheme = colorTheme.createCopy(colorTheme.getType(), true);
        newTheme.setThemeColor(color);
        changeTheme(newTheme);
    }
}
