package com.prisario.music.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Like DragViewBehavior, for a scrolling view with a footer: the part of the view pushed below
 * the screen by the app bar is padded off at its bottom, so its last rows can still be scrolled
 * into sight.
 */
public class FixScrollingFooterBehavior extends DragViewBehavior {

    public FixScrollingFooterBehavior() {
    }

    public FixScrollingFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        boolean changed = super.onDependentViewChanged(parent, child, dependency);
        int hidden = Math.max(0, child.getBottom() - parent.getHeight());
        if (child.getPaddingBottom() != hidden) {
            child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), hidden);
        }
        return changed;
    }
}
