// Stand-in for the ad SDK's request of the interstitial shown when the app is entered, written
// from its callers.
package adrequest;

import android.app.Activity;

public class EnterAdConfig extends AdRequest<EnterAdConfig> {
    private boolean forceShow;

    public EnterAdConfig(Activity activity) {
        super(activity);
    }

    /**
     * Shows the ad even when the interval since the last one has not passed.
     */
    public EnterAdConfig setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
        return this;
    }
}
