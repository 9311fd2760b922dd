package container;

import android.content.Context;
import android.util.AttributeSet;

import com.lb.library.translucent.TranslucentBarFrameLayout;

/**
 * Root of the search screen: drawn under the translucent system bars like the other screens with
 * a sliding panel, and kept above the navigation bar.
 */
public class MainLayout extends TranslucentBarFrameLayout {

    public MainLayout(Context context) {
        super(context);
    }

    public MainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
