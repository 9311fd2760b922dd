// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Null-safe helpers for collections. A null collection counts as empty.
 */
public class CollectionUtils {

    public interface Predicate<T> {
        boolean test(T item);
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int getSize(Collection<?> collection) {
        return size(collection);
    }

    public static int sizeOf(Collection<?> collection) {
        return size(collection);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return size(collection) == 0;
    }

    /** True when the index is no valid position of the list. */
    public static boolean isOutOfRange(List<?> list, int index) {
        return index < 0 || index >= size(list);
    }

    public static boolean isIndexInvalid(List<?> list, int index) {
        return isOutOfRange(list, index);
    }

    public static boolean isInvalidIndex(List<?> list, int index) {
        return isOutOfRange(list, index);
    }

    /** Equal sizes and equal items in the same order; two empty or null lists are equal. */
    public static boolean isEqual(List<?> first, List<?> second) {
        int size = size(first);
        if (size != size(second)) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            Object a = first.get(i);
            Object b = second.get(i);
            if (a == null ? b != null : !a.equals(b)) {
                return false;
            }
        }
        return true;
    }

    /** A modifiable list holding the one item. */
    public static <T> List<T> asList(T item) {
        List<T> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }

    /** The first item the predicate accepts, or null. */
    public static <T> T find(Collection<T> collection, Predicate<T> predicate) {
        if (collection != null) {
            for (T item : collection) {
                if (predicate.test(item)) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The index of the first item the predicate accepts, or -1. */
    public static <T> int indexOfMatch(List<T> list, Predicate<T> predicate) {
        for (int i = 0; i < size(list); i++) {
            if (predicate.test(list.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Removes every item the predicate accepts and returns how many were removed. */
    public static <T> int removeIf(Collection<T> collection, Predicate<T> predicate) {
        int removed = 0;
        if (collection != null) {
            Iterator<T> iterator = collection.iterator();
            while (iterator.hasNext()) {
                if (predicate.test(iterator.next())) {
                    iterator.remove();
                    removed++;
                }
            }
        }
        return removed;
    }

    public static <T> int removeMatching(Collection<T> collection, Predicate<T> predicate) {
        return removeIf(collection, predicate);
    }
}
