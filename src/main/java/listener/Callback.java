package listener;

import android.view.View;

/**
 * Hears a tap on an item of a list: the item, the view tapped and the item's position.
 */
public interface Callback<T> {

    void onItemClick(T item, View view, int position);
}
