// Stand-in for the ad SDK's loaded ad, written from its callers. No ad network exists in this
// build, so no AdUnit is ever made (see advcore.AdStore).
package advunit;

import android.app.Activity;

import com.google.android.gms.ads.nativead.NativeAd;

public abstract class AdUnit {

    /**
     * Shows a full-screen ad over the activity.
     */
    public abstract void show(Activity activity);

    /**
     * The native ad this unit holds, or null for a full-screen ad.
     */
    public abstract NativeAd getNativeAd();
}
