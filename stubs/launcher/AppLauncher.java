// Stand-in for the ad SDK's app-open launcher, written from its callers (an outside launch of the
// app or of its video part): it puts a ready app-open ad over the page. No ad network exists in
// this build, so none is ever ready and the page simply goes on.
package launcher;

import android.app.Activity;

import advcore.AdController;
import advunit.AdHelper;
import advunit.AdUnit;

public final class AppLauncher {

    private AppLauncher() {
    }

    public static void launch(Activity activity) {
        AdUnit appOpenAd = AdController.getInstance().getAdStore().getReadyAd("ADMOB_APP_OPEN", "enter_app_open_ad");
        if (appOpenAd != null && AdHelper.canShowAd(activity)) {
            appOpenAd.show(activity);
        }
    }
}
