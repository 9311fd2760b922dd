// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Null-safe helpers for collections. A null collection counts as empty.
 */
public class CollectionUtil {

    public interface Condition<T> {
        boolean shouldRemove(T item);
    }

    public interface Mapper<T, R> {
        R map(T item);
    }

    public interface Matcher<T> {
        boolean matches(T item);
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int getSize(Collection<?> collection) {
        return size(collection);
    }

    public static boolean isIndexInvalid(List<?> list, int index) {
        return index < 0 || index >= size(list);
    }

    /** A new list with each item mapped; empty for a null collection. */
    public static <T, R> List<R> map(Collection<T> collection, Mapper<T, R> mapper) {
        List<R> result = new ArrayList<>(size(collection));
        if (collection != null) {
            for (T item : collection) {
                result.add(mapper.map(item));
            }
        }
        return result;
    }

    public static <T, R> List<R> transform(Collection<T> collection, Mapper<T, R> mapper) {
        return map(collection, mapper);
    }

    /** Removes every item the condition names and returns how many were removed. */
    public static <T> int removeIf(Collection<T> collection, Condition<T> condition) {
        int removed = 0;
        if (collection != null) {
            Iterator<T> iterator = collection.iterator();
            while (iterator.hasNext()) {
                if (condition.shouldRemove(iterator.next())) {
                    iterator.remove();
                    removed++;
                }
            }
        }
        return removed;
    }

    /** The index of the first item the matcher accepts, or -1. */
    public static <T> int indexOf(List<T> list, Matcher<T> matcher) {
        for (int i = 0; i < size(list); i++) {
            if (matcher.matches(list.get(i))) {
                return i;
            }
        }
        return -1;
    }
}
