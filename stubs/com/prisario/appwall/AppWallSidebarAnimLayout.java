// Stand-in for the gift wall's animated side-menu entry (com.prisario.appwall), written from its
// callers: a plain frame holding the entry's views, shown or hidden by the side menu.
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AppWallSidebarAnimLayout extends FrameLayout {

    public AppWallSidebarAnimLayout(Context context) {
        super(context);
    }

    public AppWallSidebarAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
