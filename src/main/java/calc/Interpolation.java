package calc;

/**
 * Maps a 0..1 setting value onto a range.
 */
public final class Interpolation {

    private Interpolation() {
    }

    /**
     * from at fraction 0, to at fraction 1.
     */
    public static float lerp(float from, float to, float fraction) {
        return from + (to - from) * fraction;
    }

    /**
     * As lerp, rounded to the nearest whole number.
     */
    public static int lerpInt(int from, int to, float fraction) {
        return Math.round(from + (to - from) * fraction);
    }
}
