// Stand-in for the ad SDK's helper, written from its callers: whether a full-screen ad may be put
// over an activity now.
package advunit;

import android.app.Activity;

import ads.AdManager;

public final class AdHelper {

    private AdHelper() {
    }

    /**
     * True while ads are on, the activity is alive and it is not one the app asked to keep free of
     * full-screen ads.
     */
    public static boolean canShowAd(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed()
                && AdManager.getInstance().isEnabled()
                && !AdManager.getInstance().isExcludedActivity(activity);
    }
}
