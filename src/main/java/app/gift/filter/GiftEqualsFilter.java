/*
 * Finds the first gift in a list that equals a target under GiftEntity.equals and returns that
 * list element, or null when none matches.
 */
package app.gift.filter;

import com.prisario.appwall.GiftEntity;

import java.util.Iterator;
import java.util.List;

public class GiftEqualsFilter implements GiftFilter {
    private GiftEntity target;

    public GiftEqualsFilter(GiftEntity giftEntity) {
        this.target = giftEntity;
    }

    @Override
    public GiftEntity apply(List list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            GiftEntity giftEntity = (GiftEntity) it.next();
            if (giftEntity.equals(this.target)) {
                return giftEntity;
            }
        }
        return null;
    }
}
