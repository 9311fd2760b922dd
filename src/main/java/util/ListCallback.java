package util;

import java.util.List;

/** Receives a loaded list of songs on the main thread; the result tells whether it was used. */
public interface ListCallback {
    boolean onList(List list);
}
