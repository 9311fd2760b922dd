package util;

/**
 * An effect that the player engine applies on its own thread. apply gets the engine's output
 * target and answers whether the effect changed anything.
 */
public interface Effect {
    boolean apply(Object target);
}
