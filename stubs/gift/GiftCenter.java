// Stand-in for the gift wall's centre, written from its callers: it gives access to the store of
// recommended apps.
package gift;

public final class GiftCenter {
    private static final GiftCenter INSTANCE = new GiftCenter();

    private final GiftStore store = new GiftStore();

    private GiftCenter() {
    }

    public static GiftCenter getInstance() {
        return INSTANCE;
    }

    public GiftStore getStore() {
        return store;
    }
}
