// Stand-in for the ad SDK's native ad layouts, written from their callers: the frame (divider and
// ad view) a native ad is put in.
package nativeres;

import mediaplayer.mp3.audio.musicplayer.R;

public final class NativeLayouts {
    public static final int adContainer = R.layout.adv_native_ad_container;

    private NativeLayouts() {
    }
}
