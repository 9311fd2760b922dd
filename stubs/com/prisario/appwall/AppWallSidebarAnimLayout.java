// Stand-in for the gift wall's animated side-menu entry (com.prisario.appwall), written from its
// callers: a frame holding the entry's views that gives a short sideways shake each time start() is called
// (the side menu calls it whenever the drawer opens).
package com.prisario.appwall;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AppWallSidebarAnimLayout extends FrameLayout {
    private ObjectAnimator animator;

    public AppWallSidebarAnimLayout(Context context) {
        super(context);
    }

    public AppWallSidebarAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Restarts the shake from the beginning.
     */
    public void start() {
        if (animator != null) {
            animator.cancel();
        }
        float d = 4f * getResources().getDisplayMetrics().density;
        animator = ObjectAnimator.ofFloat(this, "translationX", 0f, -d, d, -d, d, 0f);
        animator.setDuration(600);
        animator.start();
    }
}
