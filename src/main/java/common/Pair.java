package common;

/**
 * Two values handed back together; get(0) is the first, get(1) the second.
 */
public class Pair {
    private final Object first;
    private final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Object get(int index) {
        return index == 0 ? first : second;
    }
}
