// Stand-in for the ad SDK's view ids of its full-screen native ad page, written from its callers.
// The ids are the app's own resources (layout adv_full_native_ad).
package advcore;

import mediaplayer.mp3.audio.musicplayer.R;

public final class AdIds {
    public static final int close = R.id.adv_close;
    public static final int nativeAdsContainer = R.id.adv_native_ads_container;

    private AdIds() {
    }
}
