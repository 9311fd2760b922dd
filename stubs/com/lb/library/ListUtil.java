// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library;

import java.util.Collection;

public class ListUtil {

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int getSize(Collection<?> collection) {
        return size(collection);
    }
}
