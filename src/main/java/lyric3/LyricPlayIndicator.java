/*
 * Shades a horizontal band behind the lyric line nearest the view's vertical center and draws that
 * line's time and a play icon beside it. drawHighlight must run before drawTime in a frame: it
 * picks currentLine and stores the band in bounds, and drawTime draws nothing while that band is
 * empty. init loads the icon, padding and gap that the reserved width depends on. Gravity picks
 * the side for the icon and time label and the side from which layout space is reserved.
 */
package lyric3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;

import androidx.core.graphics.drawable.DrawableCompat;

import com.lb.library.ActivityTracker;

import anim.Lerp;
import lyric2.LyricLine;
import lyric2.LyricText;
import mediaplayer.mp3.audio.musicplayer.R;
import res.DrawableCache;
import com.lb.library.ColorUtil;
import util.DateUtil;
import util.DensityUtils;

public class LyricPlayIndicator implements LyricIndicator {
    private final Paint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Drawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[]{
                    0x00ffffff,
                    0x0dffffff
            });
    private Drawable icon;
    /**
     * -1 marks the reserved width as stale; the text size and gravity setters reset it so the next
     * call re-measures.
     */
    private int cachedWidth = -1;
    private int padding;
    private float iconGap;
    private LyricLine currentLine;
    private final Rect bounds = new Rect();
    /**
     * offsetY is extra height added to every band; the controller sets it to its line gap.
     */
    private int offsetY, gravity;

    private int getIndicatorWidth() {
        if (cachedWidth == -1) {
            // With no top activity it returns 0 without caching, so a later call measures again.
            if (ActivityTracker.getInstance().getTopActivity() == null) {
                return 0;
            }
            // Width of the label for time zero plus padding; icon width and gap are added except
            // when gravity is 1.
            cachedWidth = (int) (textPaint.measureText(DateUtil.formatTime(0)) + padding);
            if (gravity != 1 && icon != null) {
                cachedWidth += (int) (icon.getBounds().width() + iconGap);
            }
        }
        return cachedWidth;
    }

    @Override
    public void setOffset(int offset) {
        offsetY = offset;
    }

    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
        cachedWidth = -1;
    }

    @Override
    public void drawTime(Canvas canvas, Rect viewBounds, float scrollOffset, LyricText lyrics) {
        // bounds is non-empty only after drawHighlight found a line, so currentLine is non-null
        // past this check.
        if (!bounds.isEmpty() && icon != null) {
            // Lines with a negative time get an empty label but still show the icon.
            String timeStr = currentLine.getTime() >= 0 ? DateUtil.formatTime(currentLine.getTime()) : "";
            Rect iconBounds = icon.getBounds();
            float centerY = bounds.centerY();
            // The icon is centered vertically on the band; its bounds are moved in place, so
            // icon.draw uses the new position.
            int iconTop = (int) (bounds.centerY() - iconBounds.height() / 2f);
            float x;
            // Gravity 0 puts the icon at the right edge with the time just left of it, gravity 2
            // the icon at the left with the time after it, and other values the time at the left
            // and the icon at the right.
            if (gravity == 0) {
                iconBounds.offsetTo(bounds.right - padding - iconBounds.width(), iconTop);
                x = iconBounds.left - iconGap - textPaint.measureText(timeStr);
            } else if (gravity == 2) {
                iconBounds.offsetTo(viewBounds.left + padding, iconTop);
                x = iconBounds.right + iconGap;
            } else {
                iconBounds.offsetTo(bounds.right - padding - iconBounds.width(), iconTop);
                x = viewBounds.left + padding;
            }
            canvas.drawText(timeStr,
                    x, DensityUtils.getBaseline(textPaint, centerY), textPaint);
            icon.draw(canvas);
        }
    }

    @Override
    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        cachedWidth = -1;
    }

    @Override
    public void setColor(int color) {
        textPaint.setColor(color);
        if (icon != null) {
            DrawableCompat.setTint(icon, color);
        }
        // The gradient is rebuilt with one of two color pairs chosen by whether the new color is
        // light.
        boolean light = ColorUtil.isLight(color);
        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                light ? new int[]{0x00ffffff, 0x0dffffff} : new int[]{0, 13 << 24});
    }

    @Override
    public void reserveSpace(Rect bounds) {
        // Shrinks the given rect in place: gravity 0 from the right, 2 from the left, other values
        // from both sides; a width of 120 on 0..1000 gives 0..880, 120..1000 or 120..880.
        if (gravity == 0) {
            bounds.right -= getIndicatorWidth();
        } else if (gravity == 2) {
            bounds.left += getIndicatorWidth();
        } else {
            bounds.inset(getIndicatorWidth(), 0);
        }
    }

    @Override
    public void drawHighlight(Canvas canvas, Rect viewBounds, float scrollOffset, LyricText lyrics) {
        float centerY = viewBounds.centerY();
        // scrollY maps the view center into lyric content coordinates, the space line start and
        // end use.
        float scrollY = centerY - scrollOffset;
        currentLine = lyrics.findLineAt(scrollY, true);
        if (currentLine == null) {
            bounds.setEmpty();
            return;
        }
        float lineMiddleY = (currentLine.getStart() + currentLine.getEnd()) / 2f;
        // Band height is the line's getWidth() value plus offsetY, or just offsetY for a blank
        // line.
        float height = currentLine.isBlank() ? offsetY : currentLine.getWidth() + offsetY;
        // Between the previous line's middle and this one's, height blends from the previous
        // line's height to this one's by the fraction Lerp.inverse gives for scrollY, so the band
        // resizes smoothly while scrolling.
        if (scrollY < lineMiddleY) {
            if (currentLine.getIndex() > 0) {
                LyricLine prev = lyrics.getLine(currentLine.getIndex() - 1);
                float anchor = (prev.getStart() + prev.getEnd()) / 2f;
                float k = Lerp.inverse(anchor, lineMiddleY, scrollY);
                height = Lerp.lerp(prev.isBlank() ? offsetY : prev.getWidth() + offsetY, height, k);
            }
        } else {
            // Past the middle it blends toward the next line instead; the first and last lines
            // keep their own height on their outer side.
            if (currentLine.getIndex() < lyrics.size() - 1) {
                LyricLine next = lyrics.getLine(currentLine.getIndex() + 1);
                float anchor = (next.getStart() + next.getEnd()) / 2f;
                float k = Lerp.inverse(lineMiddleY, anchor, scrollY);
                height = Lerp.lerp(height, next.isBlank() ? offsetY : next.getWidth() + offsetY, k);
            }
        }
        // The band is centered on the view center and spans the full view width.
        float top = viewBounds.centerY() - height / 2f;
        bounds.set(viewBounds.left, (int) top, viewBounds.right, (int) (top + height));
        gradientDrawable.setBounds(bounds);
        gradientDrawable.draw(canvas);
    }

    @Override
    public void init(Context context) {
        // Icon and padding load once; the icon is an 18dp square tinted with the current text
        // color, so a color set before init still applies.
        if (icon == null) {
            icon = DrawableCache.getDrawable(context, R.drawable.vector_lyric_play);
            int size = DensityUtils.dpToPx(context, 18);
            icon.setBounds(0, 0, size, size);
            DrawableCompat.setTint(icon, textPaint.getColor());
        }
        // A padding of 0 marks padding and icon gap as not yet loaded.
        if (padding == 0) {
            padding = DensityUtils.dpToPx(context, 20);
            iconGap = DensityUtils.dpToPx(context, 8);
        }
    }
}
