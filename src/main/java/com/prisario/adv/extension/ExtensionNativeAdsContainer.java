/*
 * Native ad container that wraps each ad layout in a shared frame with a coloured divider and
 * gives the call-to-action view a rounded background. setAd replaces all child views with a
 * freshly inflated frame and inflates layoutId into the frame's NativeAdView. It then styles the
 * button through styleCallToAction and tells adViewListener the view exists. The two colours are
 * read only when setAd or styleCallToAction run, so the setters affect only ads set afterwards.
 */
package com.prisario.adv.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisario.adv.NativeAdsContainer;

import nativeres.NativeIds;
import nativeres.NativeLayouts;

import util.DebugFlags;
import util.DensityUtils;
import util.DrawableUtils;

public class ExtensionNativeAdsContainer extends NativeAdsContainer {

    private int dividerColor;
    private int buttonColor;

    public ExtensionNativeAdsContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Both colours are colour ints, passed unchanged to setBackgroundColor and to the
        // rounded-rect drawable.
        this.dividerColor = -4276027;
        this.buttonColor = -14319879;

    }

    @Override
    protected NativeAdView styleCallToAction(NativeAdView nativeAdView, NativeAd nativeAd) {
        View findViewById = nativeAdView.findViewById(NativeIds.callToAction);
        if (findViewById != null) {
            // The corner radius is 10 dp, converted to pixels for the current screen density. The
            // view is skipped if the layout has no call-to-action id.
            findViewById.setBackground(DrawableUtils.createRoundRect(DensityUtils.dpToPx(getContext(), 10.0f), buttonColor));
        }
        return super.styleCallToAction(nativeAdView, nativeAd);
    }

    @Override
    public void setAd(NativeAd nativeAd) {
        if (DebugFlags.enabled) {
            Log.v("NativeAdsContainer", nativeAd.toString() + " setAd");
        }
        // With layoutId 0 nothing happens, so the container keeps whatever views it already had.
        if (layoutId != 0) {
            removeAllViews();
            LayoutInflater from = LayoutInflater.from(getContext());
            View inflate = from.inflate(NativeLayouts.adContainer, this, false);
            inflate.findViewById(NativeIds.divider).setBackgroundColor(this.dividerColor);
            NativeAdView nativeAdView = (NativeAdView) inflate.findViewById(NativeIds.adView);
            // attachToRoot is true, so the subclass layout becomes a child of the NativeAdView
            // inside the frame.
            from.inflate(layoutId, nativeAdView, true);
            styleCallToAction(nativeAdView, nativeAd);
            addView(inflate);
            // The listener hears about the view only after it is styled and added to this
            // container.
            NativeAdsContainer.OnAdViewListener listener = this.adViewListener;
            if (listener != null) {
                listener.onAdViewCreated(nativeAdView);
            }
        }
    }

    public void setButtonColor(int color) {
        this.buttonColor = color;
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
    }
}
