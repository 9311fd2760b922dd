/*
 * Draws an optional icon with a one-line caption centred below it, and centres the pair as a block
 * inside the padding. The icon, sizes, gap, caption and a colour state list come from layout
 * attributes. The tint list colours both the icon and the caption, and each draw picks the
 * selected or unselected colour from isSelected().
 */
package com.prisario.music.view.select;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import app.styles.StyleableIds;

import res.DrawableCache;

import util.ColorUtils;
import util.DensityUtils;

public class VerticalItemView extends View {

    private Drawable icon;
    private float textSize;
    private String text;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int iconSize;
    private int textOffset;
    private ColorStateList tintList;

    public VerticalItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        textPaint.setTextAlign(Align.CENTER);

        TypedArray typedArray = getResources().obtainAttributes(attrs, StyleableIds.attrIds198);
        int iconId = typedArray.getResourceId(0, Resources.ID_NULL);
        iconSize = typedArray.getDimensionPixelSize(1, 0);
        textSize = typedArray.getDimension(4, 0);
        text = typedArray.getString(3);
        textOffset = typedArray.getDimensionPixelOffset(2, 0);
        // Kept in a local and passed to setTintList, which stores the field and tints the icon, so
        // the icon has to be loaded before that call.
        ColorStateList tintList = typedArray.getColorStateList(5);
        typedArray.recycle();

        if (iconId != 0) {
            icon = DrawableCache.getDrawable(context, iconId);
        }

        if (tintList != null) {
            setTintList(tintList);
        }

        textPaint.setTextSize(textSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int originX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        // Content height is the icon plus the gap plus the text size. For example, height 100, no
        // padding, icon 40, gap 8 and text 20 give 68, so originY is 16, the icon spans 16..56 and
        // textY is 16+40+8+10 = 74, the middle of the caption line.
        int contentHeight = (int) (iconSize + textOffset + textSize);
        int originY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - contentHeight) / 2;

        if (icon != null) {
            icon.setBounds(originX - iconSize / 2,
                    originY,
                    iconSize / 2 + originX,
                    iconSize + originY);
            icon.setState(isSelected() ? ColorUtils.SELECTED_STATE : ColorUtils.UNSELECTED_STATE);
            // Draws the drawable chosen for the state set just above.
            icon.getCurrent().draw(canvas);
        }

        if (text != null) {
            float textX = originX;
            float textY = originY + iconSize + textOffset + textSize / 2;
            // Without a tint list, or for a state the list lacks, the caption is white.
            if (tintList != null) {
                textPaint.setColor(tintList.getColorForState(
                        isSelected() ? ColorUtils.SELECTED_STATE : ColorUtils.UNSELECTED_STATE, Color.WHITE));
            } else {
                textPaint.setColor(Color.WHITE);
            }
            // textY is the vertical centre of the caption; the helper turns it into the baseline y
            // that drawText expects.
            canvas.drawText(text, textX, DensityUtils.getBaselineY(textPaint, textY), textPaint);
        }
    }

    public void setTintList(ColorStateList tintList) {
        this.tintList = tintList;
        if (icon != null) {
            // Wrapped so the tint is applied through DrawableCompat; the wrapped drawable replaces
            // the field.
            icon = DrawableCompat.wrap(icon);
            DrawableCompat.setTintList(icon, tintList);
        }
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }
}
