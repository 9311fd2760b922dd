package com.prisario.music.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * The sliding panel of the main screen, holding the mini player bar over the full controls; the
 * full controls slide it back down.
 */
public class SlidingBannerLayout extends FrameLayout {

    public SlidingBannerLayout(Context context) {
        this(context, null);
    }

    public SlidingBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Slides the panel back down, when it sits in a SlidingUpPanelLayout. */
    public void collapse() {
        ViewParent parent = getParent();
        if (parent instanceof SlidingUpPanelLayout) {
            ((SlidingUpPanelLayout) parent).collapseIfExpanded();
        }
    }
}
