/*
 * A fixed dark variant of GradientTheme. Its background and blur are both the same solid color
 * drawable, its popup and blurred background use the night popup resource, and it prepares no
 * bitmaps. Its type, 99, is the value CustomColorThemeFactory saves and later checks to recreate a
 * DarkTheme.
 */
package app.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.lb.library.ActivityTracker;

import mediaplayer.mp3.audio.musicplayer.R;

import util.StringUtils;

public class DarkTheme extends GradientTheme {
    @Override
    public boolean hasNoBlur() {
        return false;
    }

    @Override
    public Drawable getBlurDrawable() {
        // Each call returns a new drawable, so callers never share one instance.
        return new ColorDrawable(-14540254);
    }

    @Override
    public boolean prepareBitmaps(Context context) {
        // Returns true at once, because the solid drawables need no bitmap.
        return true;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return new ColorDrawable(-14540254);
    }

    @Override
    public boolean usesPicture() {
        return false;
    }

    @Override
    public boolean isTransient() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // equals and hashCode both use only picturePath, so two dark themes with different colors
        // are equal and hash the same. A null path hashes to 0.
        if (!(obj instanceof DarkTheme)) return false;
        DarkTheme theme = (DarkTheme) obj;
        return StringUtils.equals(picturePath, theme.picturePath);
    }

    @Override
    public int getType() {
        return 99;
    }

    @Override
    public int hashCode() {
        return picturePath != null ? picturePath.hashCode() : 0;
    }

    @Override
    public boolean isNoBlur() {
        return false;
    }

    @Override
    public boolean isDark() {
        return false;
    }

    @Override
    public int getThemeColor() {
        return themeColor;
    }

    @Override
    public boolean isNightMode() {
        return true;
    }

    @Override
    public Drawable getPopupBackground() {
        return androidx.appcompat.content.res.AppCompatResources.getDrawable(ActivityTracker.getInstance().getApplication(), R.drawable.popup_bg_night);
    }

    @Override
    public String toString() {
        return "DarkTheme{mThemeColor=" + themeColor +
                ", mThumbPath='" + thumbPath + '\'' +
                ", mThumbRes=" + thumbRes +
                ", mPicturePath='" + picturePath + '\'' +
                ", mPictureFrom=" + pictureFrom +
                '}';
    }

    @Override
    public Drawable getBlurredBackground() {
        return androidx.appcompat.content.res.AppCompatResources.getDrawable(ActivityTracker.getInstance().getApplication(), R.drawable.popup_bg_night);
    }
}
