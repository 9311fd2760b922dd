// Stand-in for the ad SDK's controller, written from its callers: it gives access to the store of
// loaded ads.
package advcore;

public final class AdController {
    private static final AdController INSTANCE = new AdController();

    private final AdStore adStore = new AdStore();

    private AdController() {
    }

    public static AdController getInstance() {
        return INSTANCE;
    }

    public AdStore getAdStore() {
        return adStore;
    }
}
