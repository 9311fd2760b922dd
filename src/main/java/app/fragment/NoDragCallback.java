/*
 * Refuses every direct touch drag on an AppBarLayout; nested scrolling and code can still move it.
 */
package app.fragment;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.AppBarLayout;

class NoDragCallback extends AppBarLayout.Behavior.DragCallback {
    @Override
    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
        return false;
    }
}
