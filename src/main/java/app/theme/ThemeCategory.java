/*
 * Holds a named group of themes for the theme picker, together with its selected and visible
 * flags. It maps six built-in English names to localized labels. Any other name, including null,
 * is shown as it is.
 */
package app.theme;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

public class ThemeCategory {
    private String name;
    /**
     * Raw list: addTheme only inserts PictureColorTheme objects, but addThemes accepts elements of
     * any type.
     */
    private final List themes = new ArrayList<>();
    private boolean selected;
    private boolean visible;

    public boolean isSelected() {
        return selected;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addThemes(List list) {
        themes.addAll(list);
    }

    public void addTheme(PictureColorTheme themeItem) {
        this.themes.add(themeItem);
    }

    public String getLabel(Context context) {
        // Names are matched exactly and by case, so "all" is not localized.
        if ("All".equals(name)) {
            return context.getString(R.string.themes_classify_all);
        } else if ("Nature".equals(name)) {
            return context.getString(R.string.themes_classify_nature);
        } else if ("Space".equals(name)) {
            return context.getString(R.string.themes_classify_space);
        } else if ("Animal".equals(name)) {
            return context.getString(R.string.themes_classify_animal);
        } else if ("Others".equals(name)) {
            return context.getString(R.string.themes_classify_others);
        } else if ("Colors".equals(name)) {
            return context.getString(R.string.themes_classify_colors);
        }
        return name;
    }

    /**
     * Returns the live list, so changes made by callers change this category.
     */
    public List getThemes() {
        return themes;
    }
}
