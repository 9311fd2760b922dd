// Stand-in for the Google Mobile Ads SDK's NativeAd (play-services-ads, not on Maven Central).
// Written from its callers: they only hand it on and print it. No ad source exists in this build,
// so no instance is ever made.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
}
