// Stand-in for the ad SDK's store of loaded ads, written from its callers. No ad network exists in
// this build and nothing loads ads, so no ad is ever ready: every caller takes its "no ad" path.
package advcore;

import advunit.AdUnit;

public final class AdStore {

    AdStore() {
    }

    /**
     * Returns the loaded ad of the group for the placement key, or null when none is ready, which
     * here is always.
     */
    public AdUnit getReadyAd(String groupName, String key) {
        return null;
    }
}
