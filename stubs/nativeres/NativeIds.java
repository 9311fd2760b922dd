// Stand-in for the ad SDK's native ad view ids, written from their callers. The ids are the app's
// own resources (layout adv_native_ad_container, and the call-to-action view of a native item).
package nativeres;

import mediaplayer.mp3.audio.musicplayer.R;

public final class NativeIds {
    public static final int callToAction = R.id.adv_call_to_action;
    public static final int divider = R.id.adv_native_divider;
    public static final int adView = R.id.adv_native_ad_view;

    private NativeIds() {
    }
}
