package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import player2.AudioController;
import skin.NativeAdListener;
import theme.Theme;
import theme.ThemeManager;

/**
 * Base of the app's dialogs: a DialogFragment whose window size, gravity, dimming and animation
 * come from the hooks below, whose views are painted with the current theme (tagged views go
 * through the applyTheme hooks) and which follows theme and playback changes while shown.
 */
public abstract class BaseDialog<T extends BaseActivity> extends DialogFragment
        implements NativeAdListener, MusicStateListener {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The hosting screen, when it is one of the app's. */
    public T activity;
    protected Context context;
    /** The plain background shape, coloured for the theme; see getBackgroundDrawable. */
    protected GradientDrawable background;
    /** True while the screen is in landscape. */
    protected boolean nightMode;
    private Future<?> loadTask;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof BaseActivity) {
            activity = (T) context;
        }
        nightMode = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        background = new GradientDrawable();
        float[] radii = getCornerRadii();
        if (radii != null) {
            background.setCornerRadii(radii);
        }
        colorBackground(ThemeManager.getInstance().getCurrentTheme());
    }

    private void colorBackground(Theme theme) {
        background.setColor(theme.isLightTheme() ? Color.WHITE : 0xff2a3139);
    }

    // ----- Content -----

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    /** The content hooks, each falling back to the next. */
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setBackground(getBackgroundDrawable());
        ThemeManager.getInstance().applyTheme(view, this);
        AudioController.getInstance().addListener(this);
    }

    @Override
    public void onDestroyView() {
        AudioController.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    /** Puts the drawable behind the dialog's content. */
    protected void setBackground(Drawable drawable) {
        View view = getView();
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    // ----- Window -----

    @Override
    public void onStart() {
        super.onStart();
        layoutWindow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape != nightMode) {
            nightMode = landscape;
            onNightModeChanged(landscape);
        }
        layoutWindow();
    }

    /** The screen turned; the argument is true in landscape. */
    protected void onNightModeChanged(boolean landscape) {
    }

    private void layoutWindow() {
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Configuration configuration = getResources().getConfiguration();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getDialogWidth(configuration);
        params.height = getDialogHeight(configuration);
        params.gravity = getGravity();
        params.dimAmount = getDimAmount();
        params.windowAnimations = getAnimationStyle();
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(isLightSystemBar());
        controller.setAppearanceLightNavigationBars(isLightSystemBar());
        if (useImmersiveMode()) {
            controller.hide(WindowInsetsCompat.Type.systemBars());
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
    }

    /** Full width and height, as for a full-screen dialog. */
    protected boolean isFullScreen() {
        return false;
    }

    protected int getDialogWidth(Configuration configuration) {
        if (isFullScreen()) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int shorter = Math.min(metrics.widthPixels, metrics.heightPixels);
        return (int) (shorter * getWidthRatio());
    }

    protected int getDialogHeight(Configuration configuration) {
        if (isFullScreen()) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        float ratio = getHeightRatio();
        if (ratio <= 0) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return (int) (getResources().getDisplayMetrics().heightPixels * ratio);
    }

    /** Share of the shorter screen side the dialog is wide. */
    protected float getWidthRatio() {
        return 0.86f;
    }

    /** Share of the screen height the dialog is high; 0 wraps the content. */
    protected float getHeightRatio() {
        return 0f;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected float getDimAmount() {
        return 0.5f;
    }

    /** A window animation style, 0 for none. */
    protected int getAnimationStyle() {
        return 0;
    }

    /** Corner radii of the background shape (8 values as GradientDrawable takes them), or null. */
    protected float[] getCornerRadii() {
        return createCornerRadii();
    }

    protected float[] createCornerRadii() {
        return null;
    }

    protected Drawable getBackgroundDrawable() {
        return getBackground();
    }

    protected Drawable getBackground() {
        return background;
    }

    protected boolean useImmersiveMode() {
        return false;
    }

    /** A number telling the dialog's kind; 0 for none. */
    protected int getDialogType() {
        return 0;
    }

    /** The current theme is a light one. */
    public boolean isLightTheme() {
        return ThemeManager.getInstance().getCurrentTheme().isLightTheme();
    }

    /** Dark system bar icons (on a light theme). */
    public boolean isLightSystemBar() {
        return activity != null ? activity.isLightSystemBar()
                : ThemeManager.getInstance().getCurrentTheme().isLightTheme();
    }

    /** Hides the dialog (and its dimming) without closing it, or shows it again. */
    protected void setDialogVisible(boolean visible) {
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = visible ? 1f : 0f;
            params.dimAmount = visible ? getDimAmount() : 0f;
            window.setAttributes(params);
        }
    }

    /** Where dialogs opened from this one are shown. */
    protected FragmentManager getDialogFragmentManager() {
        return getParentFragmentManager();
    }

    // ----- Background loading -----

    /** Runs onLoadData(key) off the main thread and hands the result to onDataLoaded. */
    protected void loadData(final Object key) {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = executor.submit(new Runnable() {
            @Override
            public void run() {
                final Object result = onLoadData(key);
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onDataLoaded(key, result);
                        }
                    }
                });
            }
        });
    }

    protected Object onLoadData(Object key) {
        return null;
    }

    protected void onDataLoaded(Object key, Object result) {
    }

    // ----- Theme -----

    /** The theme changed: the background and the tagged views are painted again. */
    @Override
    public void applyTheme(Theme theme) {
        if (background != null) {
            colorBackground(theme);
        }
        View view = getView();
        if (view != null) {
            setBackground(getBackgroundDrawable());
            ThemeManager.getInstance().applyTheme(view, theme, this);
        }
    }

    /** Tag styling: each hook passes the tags it does not know on to the next. */
    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        return applyThemeToView(theme, tag, view);
    }

    public boolean applyThemeToView(Theme theme, Object tag, View view) {
        return applyViewStyle(theme, tag, view);
    }

    public boolean applyViewStyle(Theme theme, Object tag, View view) {
        return applySkin(theme, tag, view);
    }

    public boolean applySkin(Theme theme, Object tag, View view) {
        return decorateView(theme, tag, view);
    }

    public boolean decorateView(Theme theme, Object tag, View view) {
        return bindCustomView(theme, tag, view);
    }

    public boolean bindCustomView(Theme theme, Object tag, View view) {
        return applyViewTheme(theme, tag, view);
    }

    public boolean applyViewTheme(Theme theme, Object tag, View view) {
        return false;
    }

    // ----- Playback -----

    @Override
    public void onPlayStateChanged(int playState) {
        onStateChanged(AudioController.getInstance().isPlaying());
    }

    /** Playback started (true) or stopped. */
    public void onStateChanged(boolean playing) {
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
    }

    @Override
    public void onMusicListChanged() {
    }

    @Override
    public void onMusicChanged(Music music) {
    }

    @Override
    public void onInitData() {
    }

    @Override
    public void onEvent(Object event) {
    }

    /** While locked (a child view is being dragged), a touch outside does not cancel the dialog. */
    public void setTouchLocked(boolean locked) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(!locked && isCancelable());
        }
    }
}
