// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library;

public class ArrayUtils {

    /** The index of the first equal value, or -1. */
    public static int indexOf(int[] array, int value) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == value) {
                    return i;
                }
            }
        }
        return -1;
    }
}
