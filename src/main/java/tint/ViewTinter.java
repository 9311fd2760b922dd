package tint;

import android.view.View;

/** Frames a thumbnail: the given padding all round, so the view's background shows as a border. */
public final class ViewTinter {

    private ViewTinter() {
    }

    public static void tint(View view, int padding) {
        view.setPadding(padding, padding, padding, padding);
    }
}
