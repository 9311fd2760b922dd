// Stand-in for the ad SDK's request of the interstitial shown when a feature is used, written from
// its callers: the ad would be due on use startCount + 1, then every intervalCount uses, at most
// maxCount times; with no ad source here, every use goes straight on to the callback.
package adrequest;

import android.app.Activity;

public class FeatureAdConfig extends AdRequest<FeatureAdConfig> {
    private int startCount;
    private int intervalCount = 1;
    private int maxCount = Integer.MAX_VALUE;

    public FeatureAdConfig(Activity activity, String label) {
        super(activity);
    }

    public FeatureAdConfig setStartCount(int startCount) {
        this.startCount = startCount;
        return this;
    }

    public FeatureAdConfig setIntervalCount(int intervalCount) {
        this.intervalCount = intervalCount;
        return this;
    }

    public FeatureAdConfig setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }
}
