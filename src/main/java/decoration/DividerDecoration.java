/*
 * Reserves a strip of size pixels under each row in getItemOffsets and paints that same strip in
 * onDraw. Both methods skip the last adapter row when ignoreLast is set, so the space and the line
 * stay in step.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of size px below each row of a list, in the divider colour; below the last row too
 * unless ignoreLast is set.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final int size;
    private final Paint paint = new Paint();
    private boolean ignoreLast;

    public DividerDecoration(int size, int color) {
        this.size = size;
        paint.setColor(color);
    }

    public void setDividerColor(int color) {
        paint.setColor(color);
    }

    public void setIgnoreLast(boolean ignoreLast) {
        this.ignoreLast = ignoreLast;
    }

    /**
     * True only for the view at the adapter's final position; with no adapter it is false, so
     * every row keeps its divider.
     */
    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        return adapter != null && parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so the gap sits under the row; e.g. size 2 leaves a 2 px
        // strip for onDraw to fill.
        outRect.set(0, 0, 0, ignoreLast && isLast(view, parent) ? 0 : size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (ignoreLast && isLast(child, parent)) {
                continue;
            }
            // Adding the translation keeps the line under a row that is being moved by an
            // animation, because getBottom gives only the laid-out position.
            float top = child.getBottom() + child.getTranslationY();
            c.drawRect(child.getLeft(), top, child.getRight(), top + size, paint);
        }
    }
}
