// Stand-in for the ad SDK's start-up settings, written from its callers (AdNavigator.initAds):
// each setter hands the caller a settings object to fill in. No remote settings exist in this
// build, so the values given here always hold.
package ads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdCallbacks {

    public interface Configurer<T> {
        T configure(T given);
    }

    /**
     * Ads shown when the app is entered: whether they are on, how many at most, how far apart, and
     * which placement keys and interstitial groups may be used.
     */
    public static final class EnterSettings {
        boolean enabled = true;
        int maxCount = Integer.MAX_VALUE;
        int intervalSeconds;
        final Map<String, Boolean> keys = new HashMap<>();
        final Map<String, Boolean> interstitialGroups = new HashMap<>();

        public EnterSettings setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * remoteOverride: whether remote settings may replace the value; there are none here.
         */
        public EnterSettings setMaxCount(int maxCount, boolean remoteOverride) {
            this.maxCount = maxCount;
            return this;
        }

        public EnterSettings setIntervalSeconds(int intervalSeconds, boolean remoteOverride) {
            this.intervalSeconds = intervalSeconds;
            return this;
        }

        public EnterSettings setKeyEnabled(String key, boolean enabled) {
            keys.put(key, enabled);
            return this;
        }

        public EnterSettings setInterstitialKeyEnabled(String groupName, boolean enabled) {
            interstitialGroups.put(groupName, enabled);
            return this;
        }
    }

    public static final class TimeoutSettings {
        int timeout;

        public TimeoutSettings setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }
    }

    /**
     * The ad groups (placements) the app uses; a group not added is never requested.
     */
    public static final class IdSettings {
        final List<String> groups = new ArrayList<>();

        public IdSettings add(String groupName) {
            groups.add(groupName);
            return this;
        }
    }

    /**
     * Activities over which no full-screen ad is put.
     */
    public static final class ActivitySettings {
        final List<Class<?>> excluded = new ArrayList<>();

        public ActivitySettings setActivity(Class<?> activityClass) {
            excluded.add(activityClass);
            return this;
        }
    }

    /**
     * The most feature ads a session shows.
     */
    public static final class FeatureSettings {
        int limit = Integer.MAX_VALUE;

        public FeatureSettings setLimit(int limit) {
            this.limit = limit;
            return this;
        }
    }

    final EnterSettings enter = new EnterSettings();
    final TimeoutSettings timeout = new TimeoutSettings();
    final IdSettings ids = new IdSettings();
    final ActivitySettings activities = new ActivitySettings();
    final FeatureSettings feature = new FeatureSettings();

    public AdCallbacks setEnterConfig(Configurer<EnterSettings> configurer) {
        configurer.configure(enter);
        return this;
    }

    public AdCallbacks setTimeoutConfig(Configurer<TimeoutSettings> configurer) {
        configurer.configure(timeout);
        return this;
    }

    public AdCallbacks setIdConfig(Configurer<IdSettings> configurer) {
        configurer.configure(ids);
        return this;
    }

    public AdCallbacks setActivityConfig(Configurer<ActivitySettings> configurer) {
        configurer.configure(activities);
        return this;
    }

    public AdCallbacks setFeatureConfig(Configurer<FeatureSettings> configurer) {
        configurer.configure(feature);
        return this;
    }
}
