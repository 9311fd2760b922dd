package listener;

/**
 * Hears a tap on an item of a list, whatever the item's type.
 */
public interface ItemClickListener extends Callback<Object> {
}
