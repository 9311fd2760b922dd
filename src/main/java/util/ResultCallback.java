package util;

/**
 * Receives the result of a queue change, or the engine's output target when it is handed to the
 * player as an effect (AudioController.applyAudioEffects). Answers whether it changed anything.
 */
public interface ResultCallback extends Effect {
    boolean onResult(Object result);

    @Override
    default boolean apply(Object target) {
        return onResult(target);
    }
}
