package util;

/** An unchecked cast in one place, for values whose type the caller knows. */
public final class Casts {

    private Casts() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object value) {
        return (T) value;
    }
}
