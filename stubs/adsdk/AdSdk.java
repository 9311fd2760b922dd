// Stand-in for the ad SDK's entry point, written from its callers: it keeps the SDK's settings and
// is destroyed once a purchase turns ads off. The gift wall (gift.GiftManager) reads isEnabled.
package adsdk;

import android.content.Context;

public final class AdSdk {
    private static final AdSdk INSTANCE = new AdSdk();

    private AdSdkConfig config = new AdSdkConfig();
    private boolean destroyed;

    private AdSdk() {
    }

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdSdkConfig config) {
        this.config = config;
        this.destroyed = false;
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isEnabled() {
        return config.enabled && !destroyed;
    }
}
