package app.ui.drag;

/**
 * A row that shows when ItemTouchCallback picks it up and when it lets it go.
 */
public interface ItemTouchViewHolder {
    void onItemSelected();

    void onItemClear();
}
