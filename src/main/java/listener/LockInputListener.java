package listener;

/**
 * The lock listener of the verify screen: the same calls as LockListener, so one lock view serves
 * both the setting and the verify screens.
 */
public interface LockInputListener extends LockListener {
}
