package app.ui.drag;

/**
 * An adapter whose rows can be dragged to a new place: ItemTouchCallback tells it each step.
 */
public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
