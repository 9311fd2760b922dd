/*
 * Works out each item's offsets and draws nothing. The grid branch splits space across the columns
 * by span index. The linear branch puts space before every item but the first and edgeSpace at
 * either end. Both branches mirror left and right for right-to-left layouts.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts space between the items of a list along its direction, and an edge space before the first
 * and after the last item unless setStartVisible or setEndVisible turn those off. In a grid the
 * space goes between cells in both directions, the grid's own padding making the edges.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    /**
     * Used only in the linear branch, for the first and last item; the one-argument constructor
     * makes it equal to space.
     */
    private final int edgeSpace;
    private boolean startVisible = true;
    private boolean endVisible = true;

    public SpaceItemDecoration(int space) {
        this(space, space);
    }

    public SpaceItemDecoration(int space, int edgeSpace) {
        this.space = space;
        this.edgeSpace = edgeSpace;
    }

    public void setStartVisible(boolean startVisible) {
        this.startVisible = startVisible;
    }

    public void setEndVisible(boolean endVisible) {
        this.endVisible = endVisible;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views with no adapter position, such as ones being removed, get no offsets set here.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        boolean rtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            int spanCount = grid.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            int column = lookup.getSpanIndex(position, spanCount);
            int row = lookup.getSpanGroupIndex(position, spanCount);
            // Gives each cell a share of the gap so that neighbouring shares add up to space. E.g.
            // with space 12 and 3 single-span columns: column 0 gets 0 before and 8 after, column
            // 1 gets 4 and 4, and column 2 gets 8 and 0, so each gap is 8+4 = 12.
            int before = column * space / spanCount;
            int after = space - (column + lookup.getSpanSize(position)) * space / spanCount;
            if (grid.getOrientation() == RecyclerView.VERTICAL) {
                // In a vertical grid the column split goes left and right, swapped for RTL, and
                // every row after the first gets space on top.
                outRect.set(rtl ? after : before, row > 0 ? space : 0, rtl ? before : after, 0);
            } else {
                int gap = row > 0 ? space : 0;
                // In a horizontal grid span groups run along x, so the row gap goes on the leading
                // side and the column split goes on top and bottom.
                outRect.set(rtl ? 0 : gap, before, rtl ? gap : 0, after);
            }
            return;
        }
        // Any manager that is not a LinearLayoutManager is handled as vertical; grids never reach
        // this point.
        boolean vertical = !(manager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL;
        // E.g. space 8, edgeSpace 16, three items: position 0 gets 16 before, position 1 gets 8
        // before, and position 2 gets 8 before and 16 after. Turning off start or end drops the
        // 16.
        int start = position == 0 ? (startVisible ? edgeSpace : 0) : space;
        int end = position == count - 1 && endVisible ? edgeSpace : 0;
        if (vertical) {
            outRect.set(0, start, 0, end);
        } else if (rtl) {
            // A right-to-left horizontal list runs from the right, so its start offset goes on the
            // right side.
            outRect.set(end, 0, start, 0);
        } else {
            outRect.set(start, 0, end, 0);
        }
    }
}
