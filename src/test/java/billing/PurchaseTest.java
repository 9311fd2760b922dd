/*
 * Opens RemoveAdsActivity under Robolectric and marks the lifetime product as bought in
 * BillingManager while the activity is paused. On resume it checks that UiHelper and AdManager
 * both turn ads off, and that the screen shows the bought state with the lifetime offer disabled.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import app.ui.UiHelper;

import ads.AdManager;

import com.lb.library.ActivityTracker;
import com.prisario.music.activity.RemoveAdsActivity;

import mediaplayer.mp3.audio.musicplayer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A purchase seen by billing (set here, as the store would) turns the ads off. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private static final String LIFETIME = "mediatabmenu_lifetime_vip_case1";

    @After
    public void unpaid() {
        // Billing and the ad flag are process-wide: the next test starts unpaid again.
        BillingManager.getInstance().setPurchased(LIFETIME, false);
        UiHelper.enabled = true;
    }

    @Test
    public void paidTurnsAdsOff() {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        // READ_MEDIA_AUDIO is granted before the activity is built, so setup runs as it does with
        // audio access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        try (ActivityController<RemoveAdsActivity> controller = Robolectric.buildActivity(RemoveAdsActivity.class).setup()) {
            RemoveAdsActivity activity = controller.get();
            // Ads must be on before the purchase, so the checks after resume show a change and not
            // the starting state.
            assertTrue(AdManager.getInstance().isEnabled());
            // The store's purchase screen covers the offer while the purchase goes through.
            controller.pause();
            // The purchase is set between pause and resume. The assertions that follow can only
            // pass if the activity reads the billing state again when it resumes.
            BillingManager.getInstance().setPurchased(LIFETIME, true);
            controller.resume();
            assertFalse(UiHelper.enabled);
            assertFalse(AdManager.getInstance().isEnabled());
            // The state label must show the purchased text from resources.
            assertEquals(activity.getString(R.string.remove_ads_purchased),
                    ((TextView) activity.findViewById(R.id.remove_ads_state)).getText().toString());
            // Once bought, the lifetime offer button is disabled so it cannot be bought twice.
            assertFalse(activity.findViewById(R.id.remove_ads_lifetime).isEnabled());
        }
    }
}
