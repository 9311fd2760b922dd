package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import mediaplayer.mp3.audio.musicplayer.R;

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
            // The On and Off pictures of the other checks; their words are cut out, so a tint keeps them.
            setImageResource(R.drawable.vector_single_check_selector);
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
}
