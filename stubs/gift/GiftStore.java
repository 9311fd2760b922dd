// Stand-in for the gift wall's store of recommended apps, written from its callers. The list comes
// from the maker's server, which is not reached in this build, so the store holds no entries.
package gift;

import java.util.ArrayList;
import java.util.List;

import app.gift.filter.GiftFilter;

import com.prisario.appwall.GiftEntity;

public final class GiftStore {
    private final List<GiftEntity> gifts = new ArrayList<>();

    GiftStore() {
    }

    /**
     * Runs the filter over a copy of the entries and returns what it gives: one entry, a list, or
     * null.
     */
    public Object findGift(GiftFilter filter) {
        return filter.apply(new ArrayList<>(gifts));
    }

    List<GiftEntity> getGifts() {
        return new ArrayList<>(gifts);
    }
}
