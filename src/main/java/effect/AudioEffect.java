package effect;

/**
 * The replay-gain preamps of the player engine, in dB (-15 to +15): the gain added to tracks that
 * carry a replay-gain tag, and the gain used for tracks without one. Each setter answers whether
 * the value changed.
 */
public interface AudioEffect {

    boolean setPreampWithTag(float db);

    boolean setPreampWithoutTag(float db);
}
