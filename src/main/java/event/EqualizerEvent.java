package event;

/**
 * Told to the music state listeners when the tip that asks to switch the equalizer on opens below
 * its anchor.
 */
public class EqualizerEvent {
}
