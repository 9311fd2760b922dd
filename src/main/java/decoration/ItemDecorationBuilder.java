package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list decoration set up by chained calls: a space between the rows and a space under the last
 * row (so a floating button does not cover it).
 */
public class ItemDecorationBuilder extends RecyclerView.ItemDecoration {

    private int space;
    private int bottomSpace;

    /** Space above every row but the first, in pixels. */
    public ItemDecorationBuilder setSpace(int space) {
        this.space = space;
        return this;
    }

    /** Space below the last row, in pixels. */
    public ItemDecorationBuilder setBottomSpace(int bottomSpace) {
        this.bottomSpace = bottomSpace;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        outRect.set(0, position > 0 ? space : 0, 0, position == state.getItemCount() - 1 ? bottomSpace : 0);
    }
}
