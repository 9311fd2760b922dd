package util;

/**
 * Bit flags in an int.
 */
public class BitUtils {

    /** True when every bit of mask is set in value. */
    public static boolean hasBit(int value, int mask) {
        return (value & mask) == mask;
    }

    public static boolean hasFlag(int value, int mask) {
        return hasBit(value, mask);
    }

    public static int addBit(int value, int mask) {
        return value | mask;
    }

    public static int removeBit(int value, int mask) {
        return value & ~mask;
    }

    /** Sets the bits of mask when on is not 0, else clears them. */
    public static int setBit(int value, int mask, int on) {
        return on != 0 ? addBit(value, mask) : removeBit(value, mask);
    }
}
