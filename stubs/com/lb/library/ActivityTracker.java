// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the application and the activities that are alive, and tells listeners about activity
 * lifecycle events. The Application calls {@link #init(Application, Initializer)} once.
 * <p>
 * Event types: 1 created, 2 started, 3 resumed, 4 paused, 5 stopped, 6 destroyed. The active count
 * is the number of started activities; the starting count is the number of created activities
 * that are not started yet.
 */
public class ActivityTracker {

    public interface Initializer {
        void initialize(Application application);
    }

    public interface StateListener {
        void onStateChanged(StateEvent event);
    }

    public interface ActivityStateListener {
        void onActivityEvent(ActivityEvent event);
    }

    public static class StateEvent {
        private final int activeCount;
        private final int startingCount;

        StateEvent(int activeCount, int startingCount) {
            this.activeCount = activeCount;
            this.startingCount = startingCount;
        }

        public int getActiveCount() {
            return activeCount;
        }

        public int getStartingCount() {
            return startingCount;
        }
    }

    public static class ActivityEvent extends StateEvent {
        private final int type;
        private final Activity activity;

        ActivityEvent(int type, Activity activity, int activeCount, int startingCount) {
            super(activeCount, startingCount);
            this.type = type;
            this.activity = activity;
        }

        public int getType() {
            return type;
        }

        public Activity getActivity() {
            return activity;
        }
    }

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private final List<Activity> activities = new ArrayList<>();
    private final List<Activity> starting = new ArrayList<>();
    private final List<StateListener> stateListeners = new ArrayList<>();
    private final List<ActivityStateListener> activityListeners = new ArrayList<>();
    private Application application;
    private Initializer initializer;
    private int activeCount;
    private boolean debug;
    private boolean initialized;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public static ActivityTracker get() {
        return INSTANCE;
    }

    /**
     * Registers the lifecycle callbacks on the application and runs its initializer. Later calls
     * for the same application do nothing.
     */
    public void init(Application application, Initializer initializer) {
        if (this.application == application) {
            return;
        }
        if (this.application != null) {
            // A new application (each test run has one): nothing of the old one is kept.
            this.application.unregisterActivityLifecycleCallbacks(callbacks);
            activities.clear();
            starting.clear();
            stateListeners.clear();
            activityListeners.clear();
            activeCount = 0;
            initialized = false;
        }
        this.application = application;
        this.initializer = initializer;
        application.registerActivityLifecycleCallbacks(callbacks);
        if (initializer != null) {
            initializer.initialize(application);
        }
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /** The top activity, or the application when no activity is alive. */
    public Context getTopContext() {
        Activity activity = getTopActivity();
        return activity != null ? activity : application;
    }

    public void addListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public void addListener(ActivityStateListener listener) {
        activityListeners.add(listener);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /** Finishes every alive activity; each leaves the list when it is destroyed. */
    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Finishes every alive activity and forgets them at once. */
    public void clearActivities() {
        List<Activity> copy = new ArrayList<>(activities);
        activities.clear();
        starting.clear();
        for (Activity activity : copy) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private void dispatch(int type, Activity activity, boolean countChanged) {
        if (debug) {
            Log.d("ActivityTracker", "type=" + type + " activity=" + activity.getClass().getSimpleName()
                    + " active=" + activeCount + " starting=" + starting.size());
        }
        ActivityEvent event = new ActivityEvent(type, activity, activeCount, starting.size());
        for (ActivityStateListener listener : new ArrayList<>(activityListeners)) {
            listener.onActivityEvent(event);
        }
        if (countChanged) {
            for (StateListener listener : new ArrayList<>(stateListeners)) {
                listener.onStateChanged(event);
            }
        }
    }

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
            starting.add(activity);
            dispatch(1, activity, true);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            starting.remove(activity);
            activeCount++;
            dispatch(2, activity, true);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The resumed activity becomes the top one.
            if (activities.remove(activity)) {
                activities.add(activity);
            }
            dispatch(3, activity, false);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            dispatch(4, activity, false);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activeCount > 0) {
                activeCount--;
            }
            dispatch(5, activity, true);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
            boolean wasStarting = starting.remove(activity);
            dispatch(6, activity, wasStarting);
        }
    };
}
