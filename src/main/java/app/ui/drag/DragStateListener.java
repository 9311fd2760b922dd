package app.ui.drag;

/**
 * A row that draws its own swipe and removes itself when swiped away (see ItemTouchCallback).
 */
public interface DragStateListener {

    /** The row is being swiped by x (and y) pixels. */
    void onDragMove(float x, float y);

    /** The row at the position was swiped away. */
    void onSwiped(int position);
}
