// Stand-in for the ad SDK's online strategy helper, written from its callers: it counts the starts
// of the app (kept across runs), which the app uses to space out its subscription prompts. No
// remote strategy exists in this build.
package strategy;

import android.content.Context;
import android.content.SharedPreferences;

public final class OnlineStrategyHelper {
    private static SharedPreferences preferences;

    private OnlineStrategyHelper() {
    }

    /**
     * Counts one start of the app; the ad manager calls it once a process.
     */
    public static void onAppStart(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("online_strategy", Context.MODE_PRIVATE);
        preferences.edit().putInt("counter", getCounter() + 1).apply();
    }

    /**
     * The number of starts counted so far; 0 before the first.
     */
    public static int getCounter() {
        return preferences == null ? 0 : preferences.getInt("counter", 0);
    }
}
