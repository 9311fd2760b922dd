// Stand-in for the ad SDK's request of the main interstitial, written from its callers: when no
// interstitial but a native ad is ready, the native fallback shows it instead.
package adrequest;

import android.app.Activity;
import android.content.Context;

public class MainInterstitialConfig extends AdRequest<MainInterstitialConfig> {

    public interface NativeFallback {
        void show(Context given);
    }

    private NativeFallback nativeFallback;

    public MainInterstitialConfig(Activity activity) {
        super(activity);
    }

    public MainInterstitialConfig setNativeFallback(NativeFallback nativeFallback) {
        this.nativeFallback = nativeFallback;
        return this;
    }

    public NativeFallback getNativeFallback() {
        return nativeFallback;
    }
}
