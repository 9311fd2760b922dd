/*
 * Turns a list of gifts into a result whose type each implementation picks.
 */
package app.gift.filter;

import java.util.List;

public interface GiftFilter {
    Object apply(List list);
}
