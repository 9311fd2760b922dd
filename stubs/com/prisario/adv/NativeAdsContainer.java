// Stand-in for the ad SDK's native ad container (com.prisario.adv), written from its callers.
// It asks the ad store for a ready native ad of its group; no ad network exists in this build, so
// none is ever ready and the container stays empty and hidden.
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import advcore.AdController;
import advunit.AdUnit;

public class NativeAdsContainer extends FrameLayout {

    public interface OnNativeViewChangedListener {
        void onNativeViewChanged(NativeAdView adView);
    }

    public interface OnAdViewListener {
        void onAdViewCreated(NativeAdView adView);
    }

    protected int layoutId;
    protected OnAdViewListener adViewListener;
    private String groupName = "ADMOB_NATIVE";
    private String adLabel;
    private boolean autoControl = true;

    public NativeAdsContainer(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setAdLabel(String adLabel) {
        this.adLabel = adLabel;
    }

    /**
     * With auto control the container loads when attached to a window and releases when detached.
     */
    public void setAutoControl(boolean autoControl) {
        this.autoControl = autoControl;
    }

    public void setInflateLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setOnNativeViewChangedListener(final OnNativeViewChangedListener listener) {
        this.adViewListener = listener == null ? null : new OnAdViewListener() {
            @Override
            public void onAdViewCreated(NativeAdView adView) {
                listener.onNativeViewChanged(adView);
            }
        };
    }

    public void load() {
        AdUnit unit = AdController.getInstance().getAdStore().getReadyAd(groupName, adLabel);
        NativeAd nativeAd = unit == null ? null : unit.getNativeAd();
        if (nativeAd != null) {
            setAd(nativeAd);
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    public void release() {
        removeAllViews();
        setVisibility(View.GONE);
    }

    public void setAd(NativeAd nativeAd) {
        if (layoutId == 0) {
            return;
        }
        removeAllViews();
        NativeAdView nativeAdView = new NativeAdView(getContext());
        LayoutInflater.from(getContext()).inflate(layoutId, nativeAdView, true);
        styleCallToAction(nativeAdView, nativeAd);
        addView(nativeAdView);
        if (adViewListener != null) {
            adViewListener.onAdViewCreated(nativeAdView);
        }
    }

    protected NativeAdView styleCallToAction(NativeAdView nativeAdView, NativeAd nativeAd) {
        return nativeAdView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoControl) {
            load();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (autoControl) {
            release();
        }
        super.onDetachedFromWindow();
    }
}
