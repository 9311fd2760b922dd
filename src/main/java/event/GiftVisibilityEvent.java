package event;

/** Sent when the gift entry in the side menu should be shown or hidden again. */
public class GiftVisibilityEvent {
}
