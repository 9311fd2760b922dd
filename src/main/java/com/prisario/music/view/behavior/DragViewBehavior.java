package com.prisario.music.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The behaviour of the scrolling view below an app bar, whose scrolling moves the app bar only
 * while dragging is enabled.
 */
public class DragViewBehavior extends AppBarLayout.ScrollingViewBehavior {

    private boolean dragEnable = true;

    public DragViewBehavior() {
    }

    public DragViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    public boolean isDragEnable() {
        return dragEnable;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild,
                                       View target, int axes, int type) {
        // The app bar's own behaviour accepts the scroll too; accepted here only to end it in
        // onNestedScrollAccepted while dragging is disabled.
        return !dragEnable || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, View child, View directTargetChild,
                                       View target, int axes, int type) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes, type);
        if (!dragEnable) {
            // Ends the scroll for every behaviour, so the list scrolls alone and the app bar stays.
            ViewCompat.stopNestedScroll(target, type);
        }
    }
}
