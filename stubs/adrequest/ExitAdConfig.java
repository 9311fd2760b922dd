// Stand-in for the ad SDK's request of the interstitial shown when the app is left, written from
// its callers.
package adrequest;

import android.app.Activity;

public class ExitAdConfig extends AdRequest<ExitAdConfig> {
    private boolean forceShow;

    public ExitAdConfig(Activity activity) {
        super(activity);
    }

    public ExitAdConfig setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
        return this;
    }
}
