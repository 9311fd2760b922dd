// Stand-in for the ad SDK's request of the main interstitial without a native fallback, written
// from its callers.
package adrequest;

import android.app.Activity;

public class MainInterstitialFallbackConfig extends AdRequest<MainInterstitialFallbackConfig> {

    public MainInterstitialFallbackConfig(Activity activity) {
        super(activity);
    }
}
