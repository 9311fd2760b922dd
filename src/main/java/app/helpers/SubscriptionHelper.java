/*
 * Sets up billing and decides when to prompt for a subscription. initBilling derives
 * UiHelper.enabled from any stored purchase and listens for product changes, switching ads off at
 * the first purchase it sees. onActivityIntent sets a flag when, with ads enabled, a BaseActivity
 * subclass other than RemoveAdsActivity is launched. maybeShowSubs consumes that flag and uses the
 * online counter to choose between the remove-ads screen, a subscription ad, or nothing.
 */
package app.helpers;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.prisario.music.activity.RemoveAdsActivity;
import com.prisario.music.activity.base.BaseActivity;

import ads.AdManager;

import player2.AudioController;

import billing.BillingManager;
import billing.ConfigBuilder;
import billing.ProductFactory;
import billing.ProductListener;

import preference.SharedPreferenceHolder;

import strategy.OnlineStrategyHelper;

import app.ui.UiHelper;

import events.SubsChangedEvent;

import utils.ClassUtils;
import util.DebugFlags;

public abstract class SubscriptionHelper {
    /**
     * Holds subs_show_count, which limits the remove-ads screen to one automatic opening.
     */
    private static final SharedPreferenceHolder billingPrefs = new SharedPreferenceHolder("billing_preference");
    private static boolean pendingSubsPrompt;

    private static final ProductListener productListener = (change, productInfo) -> {
        if (DebugFlags.enabled)
            DebugFlags.log("MusicBillingHelper", "onProductInfoChanged: change=" + change + " productInfo=" + productInfo);
        if (UiHelper.enabled && productInfo.isPurchased()) {
            UiHelper.enabled = false;
            AdNavigator.destroyAds();
        }
        // The event is dispatched on every product change, whether or not a purchase occurred.
        AudioController.getInstance().dispatchEvent(new SubsChangedEvent());
    };

    public static void initBilling() {
        // The guard prevents a second init and a duplicate listener on later calls.
        if (!BillingManager.getInstance().isInitialized()) {
            BillingManager.getInstance().init(ConfigBuilder.create()
                    .setPublicKey("YOUR_BILLING_PUBLIC_KEY")
                    .addProduct(ProductFactory.subscription("mediatabmenu_subs_month", "mediatabmenu-subs-month-case1", "mediatabmenu-subs-month-case1"))
                    .addProduct(ProductFactory.lifetime("mediatabmenu_lifetime_vip_case1")));
            UiHelper.enabled = !BillingManager.getInstance().hasPurchase();
            BillingManager.getInstance().getProductSource().addListener(productListener);
        }
    }

    public static void onActivityIntent(Intent intent, int requestCode, Bundle options) {
        if (!UiHelper.enabled) {
            return;
        }
        ComponentName component = intent.getComponent();
        if (component != null) {
            String className = component.getClassName();
            if (ClassUtils.isSubclass(className, BaseActivity.class) && !ClassUtils.isSubclass(className, RemoveAdsActivity.class)) {
                pendingSubsPrompt = true;
            }
        }
    }

    public static void maybeShowSubs(BaseActivity activity) {
        if (!UiHelper.enabled || !pendingSubsPrompt) {
            return;
        }
        // The flag is cleared before the counter check, so each flag yields at most one decision.
        pendingSubsPrompt = false;
        int count = OnlineStrategyHelper.getCounter();
        // Example: counts 3, 6 and 9 open RemoveAdsActivity only while subs_show_count is still 0.
        // Counts 1, 4 and 7 show a subscription ad. Counts 0, 2 and 5 show nothing, since (0 - 1)
        // % 3 is -1 in Java.
        if (count >= 3 && count % 3 == 0) {
            SharedPreferenceHolder prefs = billingPrefs;
            if (prefs.getInt("subs_show_count", 0) == 0) {
                prefs.putInt("subs_show_count", 1);
                RemoveAdsActivity.open(activity);
                return;
            }
        } else if ((count - 1) % 3 == 0) {
            AdManager.getInstance().showSubscriptionAd(activity, null);
        }
    }

    public static void refreshBilling() {
        BillingManager.getInstance().refresh();
    }

    public static void setPendingSubsPrompt(boolean pending) {
        pendingSubsPrompt = pending;
    }
}
