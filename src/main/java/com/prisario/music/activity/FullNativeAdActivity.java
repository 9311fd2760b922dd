/*
 * When the full-screen native ad is dismissed, this opens the permission request screen and ends
 * itself.
 */
package com.prisario.music.activity;

import com.prisario.adv.base.BaseFullNativeAdActivity;
import com.lb.library.AndroidUtil;

public class FullNativeAdActivity extends BaseFullNativeAdActivity {
    @Override
    protected void onAdDismissed() {
        AndroidUtil.start(this, RequestPermissionActivity.class);
        AndroidUtil.end(this);
    }
}
