package anim;

/**
 * Linear interpolation between two values and its inverse.
 */
public final class Lerp {

    private Lerp() {
    }

    /**
     * The value at fraction t of the way from a to b: t 0 gives a, t 1 gives b.
     */
    public static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /**
     * The fraction of the way from a to b that value lies at; 0 when a equals b.
     */
    public static float inverse(float a, float b, float value) {
        if (a == b) {
            return 0f;
        }
        return (value - a) / (b - a);
    }
}
