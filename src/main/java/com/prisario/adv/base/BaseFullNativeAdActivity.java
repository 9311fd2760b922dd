/*
 * Base page for a full-screen native ad. It makes the status bar translucent, sets the layout from
 * getAdLayoutId, and routes both the close view and the back key to the subclass's onAdDismissed.
 */
package com.prisario.adv.base;

import android.os.Bundle;
import android.view.View;

import com.prisario.appwall.BaseGiftActivity;

import advcore.AdIds;
import advcore.AdLayouts;

import util.StatusBarUtil;
import util.SystemUiUtil;

/**
 * 通用全屏 Native 广告基类。
 *
 * 关闭按钮与返回键都会调用 onAdDismissed。
 */
public abstract class BaseFullNativeAdActivity extends BaseGiftActivity {

    protected int getAdLayoutId() {
        return AdLayouts.fullNativeAd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setTranslucent(this);
        SystemUiUtil.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(getAdLayoutId());
        // The layout from getAdLayoutId must contain AdIds.close, because the lookup result is
        // used without a null check.
        findViewById(AdIds.close).setOnClickListener(v -> onAdDismissed());
    }

    @Override
    public void onBackPressed() {
        onAdDismissed();
    }

    protected abstract void onAdDismissed();
}
