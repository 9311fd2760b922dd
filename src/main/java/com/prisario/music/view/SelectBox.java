package com.prisario.music.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An on/off box. A tap flips its selected state unless a caller set its own click listener, which
 * then decides. Every change is reported to the OnSelectChangedListener, with fromUser true for
 * taps and false for setSelected.
 */
public class SelectBox extends AppCompatImageView {

    public interface OnSelectChangedListener {
        void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean isSelected);
    }

    private OnSelectChangedListener listener;

    public SelectBox(Context context) {
        this(context, null);
    }

    public SelectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() == null) {
            setImageDrawable(createDefaultDrawable(context));
        }
        setOnClickListener(v -> changeSelected(!isSelected(), true));
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        changeSelected(selected, false);
    }

    private void changeSelected(boolean selected, boolean fromUser) {
        if (selected == isSelected()) {
            return;
        }
        super.setSelected(selected);
        // The constructor of the base class may call setSelected before the listener exists.
        if (listener != null) {
            listener.onSelectChanged(this, fromUser, selected);
        }
    }

    /** A filled dot when selected and a ring otherwise, for boxes whose layout gives no image. */
    private static Drawable createDefaultDrawable(Context context) {
        int size = Math.round(20 * context.getResources().getDisplayMetrics().density);
        GradientDrawable on = new GradientDrawable();
        on.setShape(GradientDrawable.OVAL);
        on.setColor(0xFF2E9BFF);
        on.setSize(size, size);
        GradientDrawable off = new GradientDrawable();
        off.setShape(GradientDrawable.OVAL);
        off.setStroke(Math.max(1, size / 10), 0xFF9E9E9E);
        off.setSize(size, size);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, on);
        drawable.addState(new int[0], off);
        return drawable;
    }
}
