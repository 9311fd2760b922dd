/*
 * Callback that reports which index the user selected.
 */
package app.ui.adapter;

public interface IndexSelectListener {
    void onIndexSelected(int position);
}
