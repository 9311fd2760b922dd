// Stand-in for the ad SDK's layouts, written from its callers: the full-screen native ad page.
package advcore;

import mediaplayer.mp3.audio.musicplayer.R;

public final class AdLayouts {
    public static final int fullNativeAd = R.layout.adv_full_native_ad;

    private AdLayouts() {
    }
}
