package math;

/**
 * Clamping and linear interpolation.
 */
public class MathUtils {

    public static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }

    /** The value a fraction t of the way from a to b. */
    public static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    public static float fractionToValue(float min, float max, float fraction) {
        return lerp(min, max, fraction);
    }

    /** How far value lies from a to b: 0 at a, 1 at b, clamped to 0..1. */
    public static float getFraction(float a, float b, float value) {
        return a == b ? 0f : clamp((value - a) / (b - a), 0f, 1f);
    }

    public static float valueToFraction(float min, float max, float value) {
        return getFraction(min, max, value);
    }
}
