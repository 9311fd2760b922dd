package settings;

import android.app.Activity;
import android.os.Build;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import playback.PlaybackController;

/**
 * The video screen's window and picture settings: full screen and hidden system bars, the window
 * brightness, and how the video view is sized (aspect mode, zoom) and mirrored.
 */
public final class MirrorSettings {

    /** Aspect modes, in the order of the ratio buttons. */
    private static final int MODE_BEST_FIT = 0;
    private static final int MODE_FILL = 1;
    private static final int MODE_ORIGINAL = 2;
    private static final int MODE_18_9 = 3;
    private static final int MODE_16_9 = 4;
    private static final int MODE_4_3 = 5;
    private static final int MODE_FILL_WIDTH = 6;
    private static final int MODE_FILL_HEIGHT = 7;

    private MirrorSettings() {
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Lets the video draw under the system bars, which come back with a swipe. */
    public static void setImmersive(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }

    /** Hides (or shows again) the status and navigation bars. */
    public static void setSystemUiHidden(Activity activity, boolean hidden) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (hidden) {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flags);
        } else {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~flags);
        }
    }

    /** The window brightness in percent (1 to 100); 0 follows the system brightness. */
    public static void setBrightness(Activity activity, int percent) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = percent <= 0
                ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.min(100, percent) / 100f;
        activity.getWindow().setAttributes(params);
    }

    /** Mirrors an arrow-like icon in right-to-left layouts. */
    public static void applyMirror(View view) {
        if (view != null) {
            view.setScaleX(view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? -1f : 1f);
        }
    }

    /** Flips the video picture left to right, keeping its zoom. */
    public static void applyMirror(View videoView, boolean mirror) {
        if (videoView != null) {
            float scale = Math.abs(videoView.getScaleX());
            videoView.setScaleX(mirror ? -scale : scale);
        }
    }

    /**
     * Sizes the video view for the aspect mode inside its parent and zooms it; the cover (the night
     * mode shade) takes the same size. A locked size keeps the present size and only zooms.
     */
    public static void applyTransform(Activity activity, TextureView view, View cover, int aspectMode,
                                      float zoom, boolean sizeLocked) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        View parent = (View) view.getParent();
        int parentWidth = parent.getWidth() > 0 ? parent.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        int parentHeight = parent.getHeight() > 0 ? parent.getHeight() : activity.getResources().getDisplayMetrics().heightPixels;
        int videoWidth = PlaybackController.getInstance().getVideoWidth();
        int videoHeight = PlaybackController.getInstance().getVideoHeight();
        if (!sizeLocked && videoWidth > 0 && videoHeight > 0) {
            float ratio;
            switch (aspectMode) {
                case MODE_18_9:
                    ratio = 18f / 9f;
                    break;
                case MODE_16_9:
                    ratio = 16f / 9f;
                    break;
                case MODE_4_3:
                    ratio = 4f / 3f;
                    break;
                default:
                    ratio = (float) videoWidth / videoHeight;
                    break;
            }
            int width;
            int height;
            switch (aspectMode) {
                case MODE_FILL:
                    width = parentWidth;
                    height = parentHeight;
                    break;
                case MODE_ORIGINAL:
                    width = videoWidth;
                    height = videoHeight;
                    break;
                case MODE_FILL_WIDTH:
                    width = parentWidth;
                    height = Math.round(parentWidth / ratio);
                    break;
                case MODE_FILL_HEIGHT:
                    height = parentHeight;
                    width = Math.round(parentHeight * ratio);
                    break;
                case MODE_BEST_FIT:
                default:
                    if (parentWidth / (float) parentHeight > ratio) {
                        height = parentHeight;
                        width = Math.round(parentHeight * ratio);
                    } else {
                        width = parentWidth;
                        height = Math.round(parentWidth / ratio);
                    }
                    break;
            }
            setSize(view, width, height);
            setSize(cover, width, height);
        }
        boolean mirrored = view.getScaleX() < 0;
        view.setScaleX(mirrored ? -zoom : zoom);
        view.setScaleY(zoom);
        if (cover != null) {
            cover.setScaleX(zoom);
            cover.setScaleY(zoom);
        }
    }

    /** Gives the video view a size of its own (in pixels). */
    public static void setVideoSize(Activity activity, TextureView view, int width, int height) {
        setSize(view, width, height);
    }

    /** Undoes zoom and moves, keeping the mirror. */
    public static void resetTransform(Activity activity, TextureView view) {
        if (view == null) {
            return;
        }
        view.setScaleX(view.getScaleX() < 0 ? -1f : 1f);
        view.setScaleY(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    private static void setSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
