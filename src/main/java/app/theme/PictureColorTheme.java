/*
 * A theme built around a background picture. It keeps the picture's path and source, a sharp
 * bitmap and a heavily blurred bitmap, and turns them into the drawables the UI asks for.
 * prepareBitmaps loads both bitmaps from picturePath and must run before the picture drawables are
 * useful. Until the blurred bitmap exists, hasNoBlur and isNoBlur report true and getBlurDrawable
 * falls back to plain white. createCopy picks the concrete subclass from a type code and copies
 * every field, and GradientTheme extends it with its own colours. Equality and hashing depend on
 * picturePath alone.
 */
package app.theme;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.lb.library.ActivityTracker;

import res.DrawableCache;
import mediaplayer.mp3.audio.musicplayer.R;

import skin.BaseTheme;
import skin.OverlayDrawable;
import util.DensityUtils;
import util.StringUtils;

public class PictureColorTheme extends BaseTheme {

    protected int id;
    protected int themeColor;
    /**
     * When non-zero, this overrides themeColor in getColor.
     */
    protected int customColor;
    protected String thumbPath;
    protected String picturePath;
    /**
     * Picture source code; a value of 3 makes getBackgroundSource treat picturePath as an asset
     * path.
     */
    protected int pictureFrom;
    private Bitmap bitmap;
    private Bitmap blurBitmap;
    protected int thumbRes;
    /**
     * Passed to the loader for the sharp bitmap only; the blurred bitmap uses a fixed value.
     */
    protected int sampleSize = 0;
    /**
     * Black at 0x33 alpha, about 20%, drawn over the picture in the background and overlay-blur
     * drawables.
     */
    protected int overlayColor = 0x33000000;

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean isTransient() {
        return false;
    }

    @Override
    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    @Override
    public int getColor() {
        // Example: customColor 0 returns themeColor, and customColor 0xff112233 returns that
        // colour whatever the theme colour is.
        return customColor == 0 ? getThemeColor() : customColor;
    }

    @Override
    public int getBaseColor() {
        return 0x1a000000;
    }

    @Override
    public int getDefaultColor() {
        // Light themes get a white layer at 0x26 alpha, about 15%; dark ones get 0x1a, about 10%,
        // black. Subclasses that override isDark switch the result.
        return isDark() ? 0x1a000000 : 0x26ffffff;
    }

    @Override
    public boolean isDark() {
        return false;
    }

    @Override
    public boolean isSpecial() {
        return isDark();
    }

    @Override
    public boolean isNoBlur() {
        return hasNoBlur();
    }

    @Override
    public Drawable getPopupBackground() {
        return DrawableCache.getDrawable(ActivityTracker.getInstance().getApplication(), R.drawable.popup_bg);
    }

    @Override
    public Drawable getBackgroundDrawable() {
        Resources resources = ActivityTracker.getInstance().getApplication().getResources();
        OverlayDrawable drawable = new OverlayDrawable(new BitmapDrawable(resources, bitmap));
        drawable.setOverlayColor(overlayColor);
        return drawable;
    }

    @Override
    public Drawable getBlurDrawable() {
        // Without a blurred bitmap, plain white is used so callers always get a drawable.
        if (blurBitmap == null) return new ColorDrawable(Color.WHITE);
        Application context = ActivityTracker.getInstance().getApplication();
        Resources resources = context.getResources();
        BitmapDrawable drawable = new BitmapDrawable(resources, blurBitmap);
        // The blurred picture is drawn at 230 of 255 alpha, and a 0xbf alpha (about 75%) dark
        // layer goes over it.
        drawable.setAlpha(230);
        OverlayDrawable overlayDrawable = new OverlayDrawable(drawable);
        overlayDrawable.setOverlayColor(0xbf2a3139);
        return overlayDrawable;
    }

    @Override
    public Drawable getBlurredBackground() {
        Log.d("TAG", "getActivityBackground: ");
        Application context = ActivityTracker.getInstance().getApplication();
        // Clips the blur drawable to rounded corners; RoundedDrawable doubles the 12dp value when
        // it builds its clip path.
        RoundedDrawable drawable = new RoundedDrawable(
                getBlurDrawable(),
                DensityUtils.dp(context, 12.0f)
        );
        return drawable;
    }

    @Override
    public Drawable getSolidDrawable() {
        return new ColorDrawable(getBaseColor());
    }

    /**
     * Type 99 yields a DarkTheme, 1 yields a GradientTheme and any other value a plain
     * PictureColorTheme, and all the scalar and path fields are then copied. Bitmaps are shared by
     * reference, not duplicated, and only when copyBitmap is true; otherwise the copy must run
     * prepareBitmaps itself.
     */
    public PictureColorTheme createCopy(int type, boolean copyBitmap) {
        PictureColorTheme newTheme;
        if (type == 99) {
            newTheme = new DarkTheme();
        } else if (type == 1) {
            newTheme = new GradientTheme();
        } else {
            newTheme = new PictureColorTheme();
        }
        newTheme.id = this.id;
        newTheme.themeColor = this.themeColor;
        newTheme.customColor = this.customColor;
        newTheme.thumbPath = this.thumbPath;
        newTheme.picturePath = this.picturePath;
        newTheme.pictureFrom = this.pictureFrom;
        newTheme.thumbRes = this.thumbRes;
        newTheme.sampleSize = this.sampleSize;
        newTheme.overlayColor = this.overlayColor;
        if (copyBitmap) {
            newTheme.bitmap = this.bitmap;
            newTheme.blurBitmap = this.blurBitmap;
        }
        return newTheme;
    }

    /**
     * The overridden getType picks the subclass, so copying a GradientTheme (type 1) builds
     * another GradientTheme.
     */
    public PictureColorTheme copy(boolean copyBitmap) {
        return createCopy(getType(), copyBitmap);
    }

    public Drawable getOverlayBlurDrawable() {
        Resources resources = ActivityTracker.getInstance().getApplication().getResources();
        OverlayDrawable drawable = new OverlayDrawable(new BitmapDrawable(resources, blurBitmap));
        drawable.setOverlayColor(overlayColor);
        return drawable;
    }

    @Override
    public boolean hasNoBlur() {
        return blurBitmap == null;
    }

    @Override
    public boolean prepareBitmaps(Context context) {
        // Each bitmap is loaded only while it is still missing, so repeat calls reuse what is
        // already held.
        if (bitmap == null)
            bitmap = BitmapUtils.loadBlurred(picturePath, sampleSize);
        if (blurBitmap == null)
            blurBitmap = BitmapUtils.loadBlurred(picturePath, 120);
        // Success depends on the sharp bitmap only; a failed blur load just leaves hasNoBlur true.
        return bitmap != null;
    }

    @Override
    public boolean usesPicture() {
        return true;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public int getId() {
        return id;
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    public int getPictureFrom() {
        return pictureFrom;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public Object getBackgroundSource(int type) {
        // A picturePath that CustomColorThemeFactory maps to a colour returns that colour as an
        // Integer. Otherwise the path is returned, prefixed with /android_asset/ when pictureFrom
        // is 3, so bg/a.jpg becomes /android_asset/bg/a.jpg.
        int color = CustomColorThemeFactory.getColorByName(picturePath);
        if (color != 0) {
            return color;
        }
        return getPictureFrom() == 3 ? "/android_asset/" + picturePath : picturePath;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
    }

    public void setPictureFrom(int pictureFrom) {
        this.pictureFrom = pictureFrom;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public void setCustomColor(int customColor) {
        this.customColor = customColor;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PictureColorTheme)) return false;
        PictureColorTheme that = (PictureColorTheme) o;
        // Two themes are equal when their picture paths match, whatever their type, ids or
        // colours; hashCode uses the same path, so the two stay consistent for sets and maps.
        return StringUtils.equals(picturePath, that.picturePath);
    }

    @Override
    public int hashCode() {
        return picturePath != null ? picturePath.hashCode() : 0;
    }

    @Override
    public int getThemeColor() {
        return themeColor;
    }

    @Override
    public String toString() {
        return "PictureColorTheme{" +
                "id=" + id +
                "type=" + getType() +
                "mThemeColor=" + themeColor +
                ", mThumbPath='" + thumbPath + '\'' +
                ", mThumbRes=" + thumbRes +
                ", mPicturePath='" + picturePath + '\'' +
                ", mPictureFrom=" + pictureFrom +
                ", mBitmap=" + bitmap +
                ", mBlurBitmap=" + blurBitmap +
                '}';
    }

}
