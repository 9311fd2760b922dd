package helpers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Gives a content layout the container that a full screen page is put in: a frame over the rest
 * of the content, hidden until it is shown. A layout that already has the container keeps it.
 */
public final class ContentLayoutHelper {

    private ContentLayoutHelper() {
    }

    public static void setup(View contentLayout, int containerId) {
        ViewGroup group = (ViewGroup) contentLayout;
        if (group.findViewById(containerId) != null) {
            return;
        }
        FrameLayout container = new FrameLayout(group.getContext());
        container.setId(containerId);
        container.setVisibility(View.GONE);
        container.setClickable(true);
        group.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
