// Stand-in for the gift wall's full-screen promotion of one recommended app, written from its
// callers: it shows the app's promotion, then runs what comes after it. No promotion page exists
// in this build (and no entry, see gift.GiftStore), so what comes after runs at once.
package ads;

import android.app.Activity;

import com.prisario.appwall.GiftEntity;

public final class GiftAds {

    private GiftAds() {
    }

    public static void show(Activity activity, GiftEntity gift, Runnable next) {
        if (next != null) {
            next.run();
        }
    }
}
