/*
 * Static entry points that connect the app to the ad manager, the ad SDK, the billing helper and
 * analytics. initAds must run first: it initializes billing, which sets UiHelper.enabled, and then
 * builds both ad configurations from that flag. The show methods choose an ad unit key and a
 * config, tint styled screens with the current theme's accent color, and pass the caller's
 * callback through. Enter and exit ads also clear the pending subscription prompt. The exit ad
 * switches the manager off, and prepareAppOpenAd is the only method here that turns it back on.
 */
package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.prisario.music.activity.ActivityFeedback;
import com.prisario.music.activity.FullNativeAdActivity;
import com.lb.library.AndroidUtil;

import mediaplayer.mp3.audio.musicplayer.R;

import adconfig.AdStyleBuilder;

import menu.MenuDialog;
import menu.MenuDialogConfig;
import menu.MenuListener;

import app.ui.AppInitializer;
import app.ui.UiHelper;
import ads.AdCallbacks;
import ads.AdManager;
import adui.AdUtil;
import theme.ThemeManager;
import adrequest.EnterAdConfig;
import adrequest.ExitAdConfig;
import adrequest.FeatureAdConfig;
import adrequest.MainInterstitialConfig;
import adrequest.MainInterstitialFallbackConfig;
import adrequest.ShowAdConfig;
import adsdk.AdSdk;
import adsdk.AdSdkConfig;
import util.DebugFlags;

public abstract class AdNavigator {

    /**
     * Re-enables the manager only for an intent that ShortcutUtil classes as a music intent, and
     * only while no ad is on screen.
     */
    public static void prepareAppOpenAd(Intent intent) {
        if (ShortcutUtil.isMusicIntent(intent) && !AdManager.getInstance().isAdShowing())
            AdManager.getInstance().setEnabled(true);
    }

    public static void onIntent(Intent intent) {
    }

    public static void showMenuDialog(Activity activity) {
        MenuDialog.show(activity, new MenuDialogConfig()
                .setCancelable(true)
                .setListener(new MenuListener() {
                    @Override
                    public void onSelect(int which) {
                        // Index 0 of the menu shows an ad, index 1 calls AppInitializer.shutdown,
                        // and any other index does nothing.
                        if (which == 0) {
                            AdManager.getInstance().show();
                        } else if (which == 1) {
                            new AppInitializer().shutdown();
                        }
                    }
                }));
    }

    /**
     * Releases the manager before destroying the SDK. SubscriptionHelper calls this when it first
     * sees a purchase, after it has turned UiHelper.enabled off.
     */
    public static void destroyAds() {
        AdManager.getInstance().release();
        AdSdk.getInstance().destroy();
    }

    public static void showUpgradeDialog(Activity activity) {
        // The result callback is empty, so nothing here acts on what the dialog reports.
        AdUtil.showDialog(activity, new AdStyleBuilder().setColor(ThemeManager.getInstance().getCurrentTheme().getAccentColor()), false, false, (success, message) -> {
        });
    }

    public static void showRewardAd(Activity activity, Runnable callback) {
        AdManager.getInstance().showAd(activity, new ShowAdConfig()
                .setStyle(new AdStyleBuilder().setColor(ThemeManager.getInstance().getCurrentTheme().getAccentColor()))
                .setCallback(callback));
    }

    public static void initAnalytics(Context context) {
        // Called only for its side effect: obtaining the instance sets up analytics for the given
        // context.
        FirebaseAnalytics.getInstance(context);
    }

    public static void initAds(Context context) {
        // Billing goes first because it sets UiHelper.enabled from the stored purchase state, and
        // the SDK and enter configs below read that flag.
        SubscriptionHelper.initBilling();

        AdSdk.getInstance().init(context, new AdSdkConfig()
                .setEnabled(UiHelper.enabled)
                .setBackIcon(R.drawable.vector_menu_back)
                .setShowBack(true)
                .setLightTheme(false));

        AdManager.getInstance().init(context, new AdCallbacks()
                .setEnterConfig(given -> given
                        .setEnabled(UiHelper.enabled)
                        .setMaxCount(6, true)
                        .setIntervalSeconds(2, true)
                        .setKeyEnabled("enter_app_open_ad", !DebugFlags.enabled)
                        .setInterstitialKeyEnabled("ADMOB_INTERSTITIAL_MAIN", !DebugFlags.enabled))
                .setTimeoutConfig(given -> given.setTimeout(5000))
                .setIdConfig(given -> given.add("ADMOB_APP_OPEN")
                        .add("ADMOB_INTERSTITIAL_MAIN")
                        .add("ADMOB_INTERSTITIAL_FEATURES")
                        .add("ADMOB_BANNER")
                        .add("ADMOB_BANNER_SECOND")
                        .add("ADMOB_NATIVE_BANNER")
                        .add("ADMOB_NATIVE"))
                .setActivityConfig(given -> given.setActivity(ActivityFeedback.class))
                .setFeatureConfig(given -> given.setLimit(5)));

        if (DebugFlags.enabled)
            AdManager.getInstance().openDebugTools();
    }

    public static void handleTouch(Activity activity, MotionEvent event) {
        AdManager.getInstance().handleTouch(activity, event);
    }

    public static void onStartup(Context context) {
    }

    public static void showMainInterstitial(Activity activity, boolean isNative, Runnable callback) {
        if (isNative) {
            // In native mode the fallback starts the full-screen native ad activity and then ends
            // the activity it was given. The given value is cast to Activity for both calls.
            AdManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_MAIN", new MainInterstitialConfig(activity).setNativeFallback(given -> {
                AndroidUtil.start((Activity) given, FullNativeAdActivity.class);
                AndroidUtil.end((Activity) given);
            }).setCallback(callback));
        } else {
            AdManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_MAIN", new MainInterstitialFallbackConfig(activity).setCallback(callback));
        }
    }

    public static void showEnterInterstitial(Activity activity, Runnable callback) {
        // Debug-only trace of the window visibility at the moment the enter ad is requested.
        if (DebugFlags.enabled)
            Log.e("ActivityLifecycle", "showEnterInterstitialAd :" + activity.getWindow().getDecorView().getWindowVisibility());
        // With the flag cleared, the next maybeShowSubs call returns early unless a new activity
        // launch sets the flag again.
        SubscriptionHelper.setPendingSubsPrompt(false);
        AdManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_MAIN", new EnterAdConfig(activity).setForceShow(true).setCallback(callback));
    }

    public static void showExitInterstitial(Activity activity, Runnable callback) {
        SubscriptionHelper.setPendingSubsPrompt(false);
        AdManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_EXIT", new ExitAdConfig(activity)
                .setForceShow(true)
                .setStyle(new AdStyleBuilder().setColor(ThemeManager.getInstance().getCurrentTheme().getAccentColor()))
                .setCallback(callback));
        // Runs after the exit request, so the request itself is made while the manager is still
        // enabled.
        AdManager.getInstance().setEnabled(false);
    }

    public static void showFeatureAd(Activity activity, boolean showUpgrade) {
        // The same feature ad, with no completion callback.
        showFeatureAdWithCallback(activity, showUpgrade, null);
    }

    public static void showFeatureAdWithCallback(Activity activity, boolean showUpgrade, Runnable callback) {
        AdManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_FEATURES", new FeatureAdConfig(activity, "none")
                .setCallback(callback)
                .setStartCount(0)
                .setIntervalCount(5)
                .setMaxCount(5));
    }
}
