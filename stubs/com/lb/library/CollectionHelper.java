// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionHelper {

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /** A modifiable list holding the one path. */
    public static List<String> pathList(String path) {
        List<String> list = new ArrayList<>(1);
        list.add(path);
        return list;
    }
}
