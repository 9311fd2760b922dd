/*
 * Selects gifts still worth offering relative to an anchor gift: not installed, not excluded, with
 * an alias, and with a priority from the anchor's up to zero. A null anchor yields an empty list.
 */
package app.gift.filter;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GiftAvailableFilter implements GiftFilter {
    private GiftEntity anchor;
    private boolean includeAnchor;

    public GiftAvailableFilter(GiftEntity giftEntity, boolean includeAnchor) {
        this.anchor = giftEntity;
        this.includeAnchor = includeAnchor;
    }

    @Override
    public List apply(List list) {
        ArrayList arrayList = new ArrayList();
        if (this.anchor != null) {
            boolean include = this.includeAnchor;
            // Example: anchor priority -3 with includeAnchor false gives -2, so only priorities -2
            // to 0 pass.
            int minPriority = this.anchor.getPriority() + (!include ? 1 : 0);
            Iterator it = list.iterator();
            while (it.hasNext()) {
                GiftEntity giftEntity = (GiftEntity) it.next();
                if (!giftEntity.isInstalled() && giftEntity.getPriority() >= minPriority && giftEntity.getPriority() <= 0 && giftEntity.getAlias() != null && !giftEntity.isExcluded()) {
                    arrayList.add(giftEntity);
                }
            }
        }
        return arrayList;
    }
}
