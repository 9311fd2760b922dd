package guard;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import util.ClickUtil;

/**
 * Guards against unwanted taps: repeated taps, two controls pressed at once, and touches that
 * would fall through an overlay panel to what lies under it.
 */
public class ClickGuard {

    private static final ClickGuard INSTANCE = new ClickGuard();

    private boolean registered;

    public static ClickGuard getInstance() {
        return INSTANCE;
    }

    /**
     * With enabled set, this activity and every activity created later take touches on one view
     * at a time, so two controls cannot be tapped together.
     */
    public void register(Activity activity, boolean enabled) {
        if (!enabled) {
            return;
        }
        guardWindow(activity);
        if (!registered) {
            registered = true;
            activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity created, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity started) {
                    guardWindow(started);
                }

                @Override
                public void onActivityResumed(Activity resumed) {
                }

                @Override
                public void onActivityPaused(Activity paused) {
                }

                @Override
                public void onActivityStopped(Activity stopped) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity destroyed) {
                }
            });
        }
    }

    private static void guardWindow(Activity activity) {
        if (activity.getWindow() == null) {
            return;
        }
        View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            ((ViewGroup) content).setMotionEventSplittingEnabled(false);
        }
    }

    /** False for a tap that follows the last accepted one too closely. */
    public static boolean canClick() {
        return ClickUtil.canClick();
    }

    /** The view takes every touch its children leave, so none reaches the views under it. */
    public static void blockTouch(View view) {
        blockTouchFor(view, true);
    }

    /** With consume set the view takes the touches its children leave; otherwise they pass through. */
    public static void blockTouchFor(View view, final boolean consume) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return consume;
            }
        });
    }

    public static void guardLayout(View view) {
        blockTouch(view);
    }
}
