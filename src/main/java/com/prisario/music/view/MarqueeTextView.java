package com.prisario.music.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text that scrolls sideways when it does not fit, without needing focus; with
 * setHorizontalScrollable(false) it stays still and ends with an ellipsis.
 */
public class MarqueeTextView extends AppCompatTextView {

    private boolean horizontalScrollable = true;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setMarqueeRepeatLimit(-1);
        applyScrollable();
    }

    public void setHorizontalScrollable(boolean scrollable) {
        if (horizontalScrollable != scrollable) {
            horizontalScrollable = scrollable;
            applyScrollable();
        }
    }

    private void applyScrollable() {
        setEllipsize(horizontalScrollable ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        setSelected(horizontalScrollable);
    }

    @Override
    public boolean isFocused() {
        // The marquee runs only in a focused view; a scrollable one acts as focused.
        return horizontalScrollable || super.isFocused();
    }
}
