// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListUtils {

    public interface Converter<S, T> {
        T apply(S item);
    }

    /** Visits an item at its index; answers whether it did something with it. */
    public interface ItemVisitor<T> {
        boolean accept(T item, int index);
    }

    public static boolean isInRange(List<?> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    /** A new list with each item converted; empty for a null collection. */
    public static <S, T> List<T> convert(Collection<S> source, Converter<S, T> converter) {
        List<T> result = new ArrayList<>();
        if (source != null) {
            for (S item : source) {
                result.add(converter.apply(item));
            }
        }
        return result;
    }
}
