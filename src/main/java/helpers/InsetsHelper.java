package helpers;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps content clear of the system bars when a screen draws behind them.
 */
public class InsetsHelper {

    /** Gives the view a top padding of the offset, keeping its other paddings. */
    public static void applyTopOffset(View view, int offset) {
        if (view != null && view.getPaddingTop() != offset) {
            view.setPadding(view.getPaddingLeft(), offset, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /** Pads the child with the given id below the status bar, following the root's insets. */
    public static void apply(View root, int containerId) {
        final View container = root.findViewById(containerId);
        if (container == null) {
            return;
        }
        final int baseTop = container.getPaddingTop();
        ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            container.setPadding(container.getPaddingLeft(), baseTop + bars.top,
                    container.getPaddingRight(), container.getPaddingBottom());
            return insets;
        });
        ViewCompat.requestApplyInsets(root);
    }
}
