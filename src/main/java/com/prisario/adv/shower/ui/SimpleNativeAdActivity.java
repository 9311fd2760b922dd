/*
 * Full-screen native ad page that takes its AdShowListener from ArgumentStore under a fixed key.
 * It applies the optional group name and label intent extras to the container and reports
 * onAdOpened once set up. Closing through the base class's close view or back key runs
 * onAdDismissed, which reports onAdClosed and finishes.
 */
package com.prisario.adv.shower.ui;

import android.os.Bundle;
import android.util.Log;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.base.BaseFullNativeAdActivity;

import advcore.AdIds;

import advunit.AdShowListener;

import util.ArgumentStore;
import util.DebugFlags;

/**
 * 全屏原生广告展示页面。
 * 广告展示的回调对象通过 ArgumentStore 传入，页面关闭时回调 onAdClosed。
 */
public class SimpleNativeAdActivity extends BaseFullNativeAdActivity {
    private AdShowListener adListener;

    public static void unregisterAdListener() {
        // Drops the listener stored under the key that onCreate reads. A page started afterwards
        // finishes at once unless a new listener has been stored.
        ArgumentStore.remove("com.prisario.ads.admob_native_listener");
    }

    @Override
    protected void onAdDismissed() {
        if (DebugFlags.enabled) {
            Log.d("AdvManager", "LimitFullNativeShower SimpleNativeAdActivity doNextOperation");
        }
        if (adListener != null) {
            adListener.onAdClosed();
            // Clearing the field means a second dismissal (for example, back after close) does not
            // report onAdClosed again.
            adListener = null;
        }
        finish();
    }

    protected NativeAdsContainer getNativeAdsContainer() {
        return findViewById(AdIds.nativeAdsContainer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a listener the page finishes straight away and reports neither opened nor
        // closed.
        if (adListener == null) {
            adListener = (AdShowListener) ArgumentStore.get("com.prisario.ads.admob_native_listener", true);
            if (adListener == null) {
                if (DebugFlags.enabled) {
                    Log.d("AdvManager", "LimitFullNativeShower SimpleNativeAdActivity finish because of onAdListener == null");
                }
                finish();
                return;
            }
        }
        NativeAdsContainer nativeAdsContainer = getNativeAdsContainer();
        if (nativeAdsContainer == null) {
            if (DebugFlags.enabled) {
                Log.d("AdvManager", "LimitFullNativeShower SimpleNativeAdActivity finish because of nativeAdsContainer == null");
            }
            // A missing container goes through onAdDismissed, so the listener gets onAdClosed even
            // though onAdOpened was never sent.
            onAdDismissed();
            return;
        }
        String groupName = getIntent().getStringExtra("admob_group_name");
        String groupLabel = getIntent().getStringExtra("admob_group_label");
        // Each extra is applied only when present, so an absent one leaves the container's
        // existing value untouched.
        if (groupName != null) {
            nativeAdsContainer.setGroupName(groupName);
        }
        if (groupLabel != null) {
            nativeAdsContainer.setAdLabel(groupLabel);
        }
        // onAdOpened is sent only after both the listener and the container checks pass.
        adListener.onAdOpened();
        if (DebugFlags.enabled) {
            Log.d("AdvManager", "LimitFullNativeShower SimpleNativeAdActivity onCreate end");
        }

    }
}
