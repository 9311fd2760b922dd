// Stand-in for the gift wall's manager, written from its callers (the side menu's gift row): it
// opens the wall of recommended apps. The list comes from the maker's server, which is not reached
// in this build: the store is empty, and show() says so instead of opening an empty wall.
package gift;

import android.app.Activity;
import android.widget.Toast;

import adsdk.AdSdk;

public final class GiftManager {
    private static final GiftManager INSTANCE = new GiftManager();

    private GiftManager() {
    }

    public static GiftManager getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        if (!AdSdk.getInstance().isEnabled()) {
            return;
        }
        if (GiftCenter.getInstance().getStore().getGifts().isEmpty()) {
            Toast.makeText(activity, "No recommended apps right now", Toast.LENGTH_SHORT).show();
        }
    }
}
