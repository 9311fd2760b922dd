/*
 * Holds the lyric overlay's settings in memory, backed by the "status_bar_lyrics" preferences file
 * of the application that ActivityTracker holds. The constructor fills in the style defaults, and
 * load then replaces each value that has a stored key. Each setter changes its field and, when
 * save is true, writes only that key with apply(), which saves in the background. resetStyle
 * restores every default and writes all style keys together.
 */
package renrevik;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;

import com.lb.library.ActivityTracker;

/**
 * Settings of the status bar lyric, kept in their own preferences file. Positions, width, text
 * size and background alpha are fractions from 0 to 1. Each setter saves at once when save is
 * true. Several values answer to two names: the settings screen and the overlay read them under
 * different ones.
 */
public class RenreVikSettings {

    /**
     * Every read and write goes to this file, so values saved under any other file name are never
     * seen by load.
     */
    private static final String FILE = "status_bar_lyrics";

    /**
     * The on/off flag is not part of the style, so setDefaultStyle leaves it alone and it starts
     * false.
     */
    private boolean enabled;
    private boolean showPaused;
    private boolean clickable;
    private int content;
    private int gravity;
    private int textColor;
    private float x;
    private float y;
    private float width;
    private float fontSize;
    private float alpha;

    public RenreVikSettings() {
        setDefaultStyle();
    }

    /**
     * The preferences are fetched again on each read or write, and the constructor never calls
     * this, so making an instance touches no storage.
     */
    private SharedPreferences getPreferences() {
        return ActivityTracker.getInstance().getApplication().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private void setDefaultStyle() {
        showPaused = false;
        clickable = false;
        content = 0;
        // Text starts at the layout's start edge and is centred vertically.
        gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        // This ARGB value is opaque white.
        textColor = 0xFFFFFFFF;
        x = 0f;
        y = 0f;
        // A width of 1 spans the full fraction, and 0.5 puts the text size and background alpha
        // halfway.
        width = 1f;
        fontSize = 0.5f;
        alpha = 0.5f;
    }

    public void load() {
        SharedPreferences p = getPreferences();
        // This falls back to a fixed false, not to the field, so a missing key turns the overlay
        // off even after setEnabled(true, false).
        enabled = p.getBoolean("enabled", false);
        // The other keys fall back to the current field, so defaults and unsaved setter values
        // stay where no key exists.
        showPaused = p.getBoolean("show_paused", showPaused);
        clickable = p.getBoolean("clickable", clickable);
        content = p.getInt("content", content);
        gravity = p.getInt("gravity", gravity);
        textColor = p.getInt("text_color", textColor);
        x = p.getFloat("x", x);
        y = p.getFloat("y", y);
        width = p.getFloat("width", width);
        fontSize = p.getFloat("font_size", fontSize);
        alpha = p.getFloat("alpha", alpha);
    }

    /**
     * Puts every style value back to its default and saves; the on/off state stays.
     */
    public void resetStyle() {
        // All ten style keys go into one edit and are applied together, and "enabled" is not
        // written.
        setDefaultStyle();
        getPreferences().edit()
                .putBoolean("show_paused", showPaused)
                .putBoolean("clickable", clickable)
                .putInt("content", content)
                .putInt("gravity", gravity)
                .putInt("text_color", textColor)
                .putFloat("x", x)
                .putFloat("y", y)
                .putFloat("width", width)
                .putFloat("font_size", fontSize)
                .putFloat("alpha", alpha)
                .apply();
    }

    // On or off.
    public boolean isEnabled() {
        return enabled;
    }

    public boolean isOpened() {
        return enabled;
    }

    /**
     * With save false only the field changes, and a later load replaces it with any stored value.
     */
    public void setEnabled(boolean value, boolean save) {
        enabled = value;
        if (save) {
            getPreferences().edit().putBoolean("enabled", value).apply();
        }
    }

    // Shown while playback is paused too.
    public boolean isShowPaused() {
        return showPaused;
    }

    public boolean isAlwaysShow() {
        return showPaused;
    }

    /**
     * This stores the flag under "show_paused", which isShowPaused and isAlwaysShow return.
     */
    public void setTextShadow(boolean value, boolean save) {
        showPaused = value;
        if (save) {
            getPreferences().edit().putBoolean("show_paused", value).apply();
        }
    }

    // Takes touches instead of letting them through.
    public boolean isClickable() {
        return clickable;
    }

    public boolean isTouchable() {
        return clickable;
    }

    /**
     * This sets the clickable flag, which isClickable and isTouchable return.
     */
    public void setBoldText(boolean value, boolean save) {
        clickable = value;
        if (save) {
            getPreferences().edit().putBoolean("clickable", value).apply();
        }
    }

    // What is shown: 0 the lyric line, 1 the song title.
    public int getContent() {
        return content;
    }

    public int getDisplayType() {
        return content;
    }

    /**
     * This sets the content value (0 for the lyric line, 1 for the song title) and does not set
     * the text colour that getFontIndex returns.
     */
    public void setFontIndex(int value, boolean save) {
        content = value;
        if (save) {
            getPreferences().edit().putInt("content", value).apply();
        }
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int value, boolean save) {
        gravity = value;
        if (save) {
            getPreferences().edit().putInt("gravity", value).apply();
        }
    }

    // Text colour.
    public int getTextColor() {
        return textColor;
    }

    /**
     * This returns the text colour, the same field as getTextColor.
     */
    public int getFontIndex() {
        return textColor;
    }

    public void setTextColor(int value, boolean save) {
        textColor = value;
        if (save) {
            getPreferences().edit().putInt("text_color", value).apply();
        }
    }

    // Horizontal position.
    public float getX() {
        return x;
    }

    public float getXOffset() {
        return x;
    }

    /**
     * This sets the horizontal position, stored under "x" and returned by getX and getXOffset.
     */
    public void setYOffset(float value, boolean save) {
        x = value;
        if (save) {
            getPreferences().edit().putFloat("x", value).apply();
        }
    }

    // Vertical position.
    public float getY() {
        return y;
    }

    public float getYOffset() {
        return y;
    }

    /**
     * This sets the vertical position, stored under "y" and returned by getY and getYOffset.
     */
    public void setLineSpacing(float value, boolean save) {
        y = value;
        if (save) {
            getPreferences().edit().putFloat("y", value).apply();
        }
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float value, boolean save) {
        width = value;
        if (save) {
            getPreferences().edit().putFloat("width", value).apply();
        }
    }

    // Text size.
    public float getFontSize() {
        return fontSize;
    }

    public float getTextSize() {
        return fontSize;
    }

    /**
     * This is stored under "font_size" and returned by both getFontSize and getTextSize.
     */
    public void setTextSize(float value, boolean save) {
        fontSize = value;
        if (save) {
            getPreferences().edit().putFloat("font_size", value).apply();
        }
    }

    // Background alpha.
    public float getAlpha() {
        return alpha;
    }

    public float getBackgroundAlpha() {
        return alpha;
    }

    /**
     * This is stored under "alpha" and returned by both getAlpha and getBackgroundAlpha.
     */
    public void setBackgroundAlpha(float value, boolean save) {
        alpha = value;
        if (save) {
            getPreferences().edit().putFloat("alpha", value).apply();
        }
    }
}
