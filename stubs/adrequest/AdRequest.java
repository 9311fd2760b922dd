// Stand-in for the ad SDK's base of a request to show an ad, written from its callers: the page it
// is shown over, its look, and what runs after it (closed, failed or not shown).
package adrequest;

import android.app.Activity;

import adconfig.AdStyleBuilder;

public abstract class AdRequest<T extends AdRequest<T>> {
    private final Activity activity;
    private Runnable callback;
    private AdStyleBuilder style;

    protected AdRequest(Activity activity) {
        this.activity = activity;
    }

    public T setCallback(Runnable callback) {
        this.callback = callback;
        return self();
    }

    public T setStyle(AdStyleBuilder style) {
        this.style = style;
        return self();
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Runs what comes after the ad; the SDK calls it when the ad closes, fails or is not shown.
     */
    public void onAdFinished() {
        if (callback != null) {
            callback.run();
        }
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}
