/*
 * Holds Listener, a one-method callback taking a single value of any type.
 */
package util;

/**
 * Plain one-value callbacks.
 */
public final class Callbacks {

    private Callbacks() {
    }

    public interface Listener {
        void accept(Object value);
    }
}
