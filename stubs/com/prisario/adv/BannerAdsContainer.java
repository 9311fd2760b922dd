// Stand-in for the ad SDK's banner container (com.prisario.adv), written from its callers. No ad
// network exists in this build, so no banner ever loads: the container stays hidden (GONE), and
// its screen's space goes to the content, whether or not the screen enables the banner.
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class BannerAdsContainer extends FrameLayout {
    public BannerAdsContainer(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void setAdEnable(boolean adEnable) {
        if (!adEnable) {
            removeAllViews();
        }
        setVisibility(View.GONE);
    }
}
