package slidingpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The content under a sliding panel (the first child of SlidingUpPanelLayout) on the folder
 * screen.
 */
public class SlidingContentView extends FrameLayout {

    public SlidingContentView(Context context) {
        super(context);
    }

    public SlidingContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
