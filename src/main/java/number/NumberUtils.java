package number;

/**
 * Digit and integer parsing that report failure as -1 instead of throwing.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * The value of a decimal digit character, or -1 for any other character.
     */
    public static int digitValue(char c) {
        return c >= '0' && c <= '9' ? c - '0' : -1;
    }

    /**
     * Parses a decimal integer, ignoring surrounding spaces; -1 when the text is not a number.
     */
    public static int parseInt(String text) {
        if (text == null) {
            return -1;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
