package com.prisario.music.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing for the cells of a grid: the same gap between the columns and at both sides, and a
 * gap below each row. Header rows (the first headerCount positions) and, when a view type is set,
 * rows of other types get none.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final GridLayoutManager layoutManager;
    private final int columnSpacing;
    private final int edgeSpacing;
    private final int rowSpacing;
    private int headerCount;
    private int viewType = -1;

    /** The spacing between and beside the columns, and below the rows. */
    public GridSpacingDecoration(int horizontalSpacing, int verticalSpacing) {
        this(null, horizontalSpacing, horizontalSpacing, verticalSpacing);
    }

    /**
     * Follows the span count of the given manager: columnSpacing between the columns, edgeSpacing
     * at the two sides, rowSpacing below each row.
     */
    public GridSpacingDecoration(GridLayoutManager layoutManager, int columnSpacing, int edgeSpacing, int rowSpacing) {
        this.layoutManager = layoutManager;
        this.columnSpacing = columnSpacing;
        this.edgeSpacing = edgeSpacing;
        this.rowSpacing = rowSpacing;
    }

    public GridSpacingDecoration setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
        return this;
    }

    /** Spaces only rows of this view type. */
    public GridSpacingDecoration setViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        GridLayoutManager manager = layoutManager;
        if (manager == null && parent.getLayoutManager() instanceof GridLayoutManager) {
            manager = (GridLayoutManager) parent.getLayoutManager();
        }
        if (position < headerCount || manager == null || parent.getAdapter() == null
                || !(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        if (viewType != -1 && parent.getAdapter().getItemViewType(position) != viewType) {
            return;
        }
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = manager.getSpanCount();
        if (params.getSpanSize() >= spanCount) {
            return;
        }
        // Each cell gets the same share of the spacing: the sides plus the gaps, split by columns.
        int column = params.getSpanIndex();
        int share = (2 * edgeSpacing + (spanCount - 1) * columnSpacing) / spanCount;
        int left = edgeSpacing + column * (columnSpacing - share);
        outRect.left = left;
        outRect.right = share - left;
        outRect.bottom = rowSpacing;
    }
}
