/*
 * Looks for the first gift whose name or alias equals a given string, stopping at the first hit. A
 * name hit flags the entry name-matched and returns it; an alias hit flags it alias-matched but
 * returns null, as do a null name and no hit.
 */
package app.gift.filter;

import com.prisario.appwall.GiftEntity;

import java.util.Iterator;
import java.util.List;

public class GiftNameFilter implements GiftFilter {
    private String name;

    public GiftNameFilter(String name) {
        this.name = name;
    }

    @Override
    public GiftEntity apply(List list) {
        if (this.name != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                GiftEntity giftEntity = (GiftEntity) it.next();
                if (this.name.equals(giftEntity.getName())) {
                    giftEntity.setNameMatched(true);
                    return giftEntity;
                } else if (this.name.equals(giftEntity.getAlias())) {
                    giftEntity.setAliasMatched(true);
                    return null;
                }
            }
            return null;
        }
        return null;
    }
}
