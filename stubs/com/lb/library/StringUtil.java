// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library;

public class StringUtil {

    /** True for null or empty text. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
