package widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a horizontal list: the first item starts after edge, items are space apart, and the
 * last one ends edge before the end.
 */
public class WidgetSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int edge;
    private final int space;

    public WidgetSpacingDecoration(int edge, int space) {
        this.edge = edge;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.left = position == 0 ? edge : space / 2;
        outRect.right = position == count - 1 ? edge : space - space / 2;
    }
}
