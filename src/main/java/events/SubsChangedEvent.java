package events;

/**
 * Sent through AudioController.dispatchEvent whenever the billing state of a product is updated,
 * so screens that depend on the purchase (ads on or off) can refresh.
 */
public class SubsChangedEvent {
}
