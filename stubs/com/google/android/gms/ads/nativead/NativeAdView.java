// Stand-in for the Google Mobile Ads SDK's NativeAdView (play-services-ads, not on Maven
// Central): the frame a native ad's views are inflated into. Written from its callers.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
