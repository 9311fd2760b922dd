// Stand-in for the ad SDK's manager, written from its callers. No ad network exists in this build
// and nothing loads ads (advcore.AdStore is always empty), so no ad is ever shown: every request
// goes straight on to what comes after the ad (its callback, the path the SDK takes when no ad is
// ready), and the screens and actions behind ads open and run. It keeps the settings the app gave
// at start-up and whether ads are on, which the purchase check turns off.
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import advcore.AdController;
import adrequest.AdRequest;
import adrequest.MainInterstitialConfig;
import adrequest.ShowAdConfig;
import strategy.OnlineStrategyHelper;

public final class AdManager {
    private static final String TAG = "AdManager";
    private static final AdManager INSTANCE = new AdManager();

    private AdCallbacks settings = new AdCallbacks();
    private boolean initialized;
    private boolean enabled = true;
    private boolean released;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the app's settings and counts this start of the app.
     */
    public void init(Context context, AdCallbacks settings) {
        this.settings = settings;
        this.released = false;
        if (!initialized) {
            initialized = true;
            OnlineStrategyHelper.onAppStart(context);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Ads are on until the app turns them off or releases the manager after a purchase.
     */
    public boolean isEnabled() {
        return enabled && !released;
    }

    /**
     * Called once a purchase is seen: no ad is requested again in this process.
     */
    public void release() {
        released = true;
    }

    /**
     * No ad is ever on screen in this build.
     */
    public boolean isAdShowing() {
        return false;
    }

    public boolean isLoaded(String groupName) {
        return isReady(groupName, null);
    }

    /**
     * Whether the group may be requested for the placement key: ads are on, the app named the
     * group at start-up, entering ads are on, and neither the key nor the group was switched off.
     */
    public boolean isAdEnabled(String groupName, String key) {
        AdCallbacks.EnterSettings enter = settings.enter;
        return isEnabled() && settings.ids.groups.contains(groupName) && enter.enabled
                && !Boolean.FALSE.equals(enter.interstitialGroups.get(groupName))
                && (key == null || !Boolean.FALSE.equals(enter.keys.get(key)));
    }

    /**
     * Whether the app asked to keep full-screen ads off this activity.
     */
    public boolean isExcludedActivity(Activity activity) {
        return settings.activities.excluded.contains(activity.getClass());
    }

    /**
     * Asks the network for ads; there is none here, so nothing loads.
     */
    public void loadAd() {
        Log.d(TAG, "loadAd: no ad network");
    }

    /**
     * Shows the main interstitial; none is ever ready here, so nothing is shown and nothing
     * follows (this call has no callback).
     */
    public void show() {
        Log.d(TAG, "show: no interstitial ready");
    }

    /**
     * Shows the interstitial of the group. With none ready, a main interstitial request with a
     * native fallback shows a ready native ad instead; otherwise the request's callback runs.
     */
    public void showInterstitial(String groupName, AdRequest<?> request) {
        if (request instanceof MainInterstitialConfig) {
            MainInterstitialConfig.NativeFallback fallback = ((MainInterstitialConfig) request).getNativeFallback();
            if (fallback != null && isReady("ADMOB_NATIVE", null)) {
                fallback.show(request.getActivity());
                return;
            }
        }
        Log.d(TAG, groupName + ": no ad ready, going on");
        request.onAdFinished();
    }

    /**
     * Shows a rewarded ad; with none ready the callback runs, as after a rewarded ad.
     */
    public void showAd(Activity activity, ShowAdConfig config) {
        Log.d(TAG, "rewarded: no ad ready, going on");
        config.onAdFinished();
    }

    /**
     * Shows the SDK's subscription offer ad; with none ready the callback, if any, runs.
     */
    public void showSubscriptionAd(Activity activity, Runnable callback) {
        Log.d(TAG, "subscription: no ad ready, going on");
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Touches are passed to an ad on screen; there never is one here.
     */
    public void handleTouch(Activity activity, MotionEvent event) {
    }

    /**
     * Debug builds: prints the ad settings and state to the log.
     */
    public void openDebugTools() {
        Log.d(TAG, "enabled=" + isEnabled() + " groups=" + settings.ids.groups
                + " enter.enabled=" + settings.enter.enabled + " enter.maxCount=" + settings.enter.maxCount
                + " enter.intervalSeconds=" + settings.enter.intervalSeconds + " keys=" + settings.enter.keys
                + " interstitialGroups=" + settings.enter.interstitialGroups
                + " timeout=" + settings.timeout.timeout + " excluded=" + settings.activities.excluded
                + " featureLimit=" + settings.feature.limit
                + " appStarts=" + OnlineStrategyHelper.getCounter());
    }

    private boolean isReady(String groupName, String key) {
        return isEnabled() && AdController.getInstance().getAdStore().getReadyAd(groupName, key) != null;
    }
}
