package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * System bar styling. Screens draw behind transparent system bars; a "status bar space" view at
 * the top of a layout is given the status bar's height so the content starts below it.
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return DensityUtils.dp2px(context, 24);
    }

    /** Gives the space view the status bar's height. */
    public static void setStatusBarHeight(View space) {
        if (space == null) {
            return;
        }
        ViewGroup.LayoutParams params = space.getLayoutParams();
        int height = getStatusBarHeight(space.getContext());
        if (params == null) {
            space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            params.height = height;
            space.setLayoutParams(params);
        }
    }

    public static void fitStatusBar(View space) {
        setStatusBarHeight(space);
    }

    public static void fitStatusBarHeight(View space) {
        setStatusBarHeight(space);
    }

    public static void applyStatusBarHeight(View space) {
        setStatusBarHeight(space);
    }

    public static void fillStatusBarSpace(View space) {
        setStatusBarHeight(space);
    }

    public static void fitStatusBarSpace(View space) {
        setStatusBarHeight(space);
    }

    public static void setStatusBarSpace(View space) {
        setStatusBarHeight(space);
    }

    public static void adjustStatusBarSpace(View space) {
        setStatusBarHeight(space);
    }

    public static void applyStatusBarSpace(View space) {
        setStatusBarHeight(space);
    }

    public static void setStatusBarPadding(View space) {
        setStatusBarHeight(space);
    }

    /** Dark status bar icons when light is true (for light backgrounds), light icons otherwise. */
    public static void setLightMode(Activity activity, boolean light) {
        setFlag(activity.getWindow(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    public static void setStatusBarLightMode(Activity activity, boolean light) {
        setLightMode(activity, light);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        setLightMode(activity, light);
    }

    public static void setLightStatus(Activity activity, boolean light) {
        setLightMode(activity, light);
    }

    /** A transparent status bar with the content laid out behind it. */
    public static void setTranslucent(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setFlag(window, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, true);
    }

    /**
     * Transparent system bars with the content behind them when drawBehind is set; fullScreen
     * hides the status bar as well.
     */
    public static void setupSystemBars(Activity activity, boolean fullScreen, boolean drawBehind) {
        Window window = activity.getWindow();
        if (drawBehind) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            setFlag(window, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION, true);
        }
        setFlag(window, View.SYSTEM_UI_FLAG_FULLSCREEN, fullScreen);
    }

    /** Colours and icon styles of both system bars, drawn over the content. */
    public static void setupSystemBars(Window window, boolean fullScreen, int statusBarColor, boolean lightStatusBar,
                                       int navigationBarColor, boolean lightNavigationBar) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
        setFlag(window, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION, true);
        setFlag(window, View.SYSTEM_UI_FLAG_FULLSCREEN, fullScreen);
        setFlag(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, lightStatusBar);
        setFlag(window, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, lightNavigationBar);
    }

    /** Bar colours and light (dark-icon) styles of the navigation and status bars. */
    public static void setBarStyle(Activity activity, boolean lightNavigationBar, int navigationBarColor,
                                   boolean lightStatusBar, int statusBarColor) {
        Window window = activity.getWindow();
        window.setNavigationBarColor(navigationBarColor);
        window.setStatusBarColor(statusBarColor);
        setFlag(window, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, lightNavigationBar);
        setFlag(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, lightStatusBar);
    }

    /** Hides both system bars until the user swipes them in. */
    public static void applyImmersive(Activity activity) {
        setFlag(activity.getWindow(), View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, true);
    }

    private static void setFlag(Window window, int flag, boolean on) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
