/*
 * Turns touch gestures on a RecyclerView into row moves and swipes, switched by three settings.
 * dragEnabled stops dragging altogether. longPressDragEnabled only stops a long press from
 * starting a drag. swipeFlags picks the swipe directions, and 0 turns swiping off. During a drag,
 * each step over an allowed target calls onMove, which updates the adapter and the list. The row's
 * own hooks fire when it is picked up and let go.
 */
package app.ui.drag;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemTouchHelper callback for reorderable lists. Rows move with a drag when the DragCheck allows
 * both the row and its target place (no DragCheck allows all); the adapter, an ItemMoveListener,
 * swaps the rows' data and the row is moved on the list. Rows that are ItemTouchViewHolders hear when they are picked up and let go;
 * rows that are DragStateListeners draw their own swipe and remove themselves when swiped away.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    public interface DragCheck {
        boolean canDrag(int position);
    }

    private final DragCheck dragCheck;
    private boolean dragEnabled = true;
    private boolean longPressDragEnabled = true;
    /**
     * These are ItemTouchHelper direction flags. The default is 0, so rows cannot be swiped until
     * this is set.
     */
    private int swipeFlags;

    public ItemTouchCallback(DragCheck dragCheck) {
        this.dragCheck = dragCheck;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    public void setSwipeFlags(int swipeFlags) {
        this.swipeFlags = swipeFlags;
    }

    private boolean canDrag(int position) {
        // Rows with no adapter position are never dragged or dropped on. For example, with a
        // DragCheck that refuses position 0, a header at 0 can neither move nor be pushed aside by
        // another row.
        return position != RecyclerView.NO_POSITION && (dragCheck == null || dragCheck.canDrag(position));
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled && dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeFlags != 0;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        if (dragEnabled && canDrag(viewHolder.getAdapterPosition())) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            // Grid cells may also move sideways into neighbouring columns; plain lists move only
            // up and down.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags |= ItemTouchHelper.START | ItemTouchHelper.END;
            }
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current,
                               RecyclerView.ViewHolder target) {
        // Only the target is checked here, because the dragged row was already checked when
        // getMovementFlags gave it drag flags.
        return canDrag(target.getAdapterPosition());
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        // Returning false tells ItemTouchHelper that the move did not happen, so the row stays in
        // its place.
        if (!(adapter instanceof ItemMoveListener)) {
            return false;
        }
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        ((ItemMoveListener) adapter).onItemMove(from, to);
        // The adapters swap their rows' data; the rows are moved here.
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onSwiped(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state comes on release, and that case is handled in clearView, which
        // ItemTouchHelper calls when the interaction ends.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemClear();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // A DragStateListener row draws its own swipe, so the default translation is skipped.
        // Drags and all other rows get the default drawing.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onDragMove(dX, dY);
            return;
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
