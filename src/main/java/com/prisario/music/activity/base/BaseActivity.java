package com.prisario.music.activity.base;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.prisario.music.entity.Music;

import app.helpers.SubscriptionHelper;
import app.base.BaseFragment;

import bus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mediaplayer.mp3.audio.musicplayer.R;

import picker.PickerDialogs;
import player2.AudioController;
import task.BackgroundTasks;
import theme.Theme;
import theme.ThemeManager;

/**
 * Base of the music screens.
 * <p>
 * On create it reads the intent (onPreInit, checkIntentData ...: true closes the screen), sets up
 * the views of getLayoutId (initView ...), applies the current theme (ThemeManager) and keeps it
 * applied: a theme change reaches applyTheme(Theme) through the playback listeners. Background
 * loads run with startTask and come back on the main thread.
 * <p>
 * Screens override one hook of each group below; every hook of a group is called in turn, and
 * the ones that return a result pass on to the next when not overridden.
 */
public abstract class BaseActivity extends BMusicActivity {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BackgroundTasks.NamedTask> pendingTasks = new ArrayList<>();
    private boolean resumed;
    private Dialog loadingDialog;

    /** The same view as contentView. */
    protected View rootView;
    /** A layer behind the content, in getMaskColor; made in onInitBackground. */
    protected View maskView;
    protected boolean landscape;
    protected boolean isLandscape;

    // ----- Create -----

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        landscape = isLandscape = getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        return super.onPreCreate(savedInstanceState)
                || onPreInit(savedInstanceState)
                || checkIntentData(savedInstanceState)
                || initIntentData(savedInstanceState)
                || readIntentExtras(savedInstanceState)
                || initData(savedInstanceState)
                || initArguments(savedInstanceState)
                || readArguments(savedInstanceState)
                || handleIntentAction(savedInstanceState);
    }

    /** The intent hooks: each returns true when the screen cannot be shown. */
    protected boolean onPreInit(Bundle savedInstanceState) {
        return false;
    }

    protected boolean checkIntentData(Bundle savedInstanceState) {
        return false;
    }

    protected boolean initIntentData(Bundle savedInstanceState) {
        return false;
    }

    protected boolean readIntentExtras(Bundle savedInstanceState) {
        return false;
    }

    protected boolean initData(Bundle savedInstanceState) {
        return false;
    }

    protected boolean initArguments(Bundle savedInstanceState) {
        return false;
    }

    protected boolean readArguments(Bundle arguments) {
        return false;
    }

    protected boolean handleIntentAction(Bundle args) {
        return false;
    }

    @Override
    protected void onContentCreated(View contentView, Bundle savedInstanceState) {
        rootView = contentView;
        if (!hasActionBar() && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        if (contentView != null && isBottomPaddingAllowed()) {
            ViewCompat.setOnApplyWindowInsetsListener(contentView, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(),
                            insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom);
                    return insets;
                }
            });
        }
        if (contentView != null) {
            initView(contentView, savedInstanceState);
            initViews(contentView, savedInstanceState);
            onInitView(contentView, savedInstanceState);
            initContent(contentView, savedInstanceState);
            bindView(contentView, savedInstanceState);
            onBindView(contentView, savedInstanceState);
            onViewCreated(contentView, savedInstanceState);
            onInitBackground();
        }
        if (isThemeEnabled()) {
            applyTheme(ThemeManager.getInstance().getCurrentTheme());
        }
        // The screen's @Subscribe methods get the bus events while it lives.
        EventBus.getInstance().register(this);
        loadMusic();
    }

    @Override
    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    /** Inflates the layout of getLayoutId anew as contentView (not yet set on the window). */
    protected View createContentView() {
        contentView = rootView = getLayoutInflater().inflate(getLayoutId(), null);
        maskView = null;
        return contentView;
    }

    /** The view hooks, run once the layout is set. */
    protected void initView(View view, Bundle savedInstanceState) {
    }

    protected void initViews(View view, Bundle savedInstanceState) {
    }

    protected void onInitView(View view, Bundle savedInstanceState) {
    }

    protected void initContent(View view, Bundle savedInstanceState) {
    }

    protected void bindView(View view, Bundle savedInstanceState) {
    }

    protected void onBindView(View view, Bundle savedInstanceState) {
    }

    protected void onViewCreated(View view, Bundle savedInstanceState) {
    }

    /** The views are set up: the mask is put behind them, shown when it has a colour. */
    protected void onInitBackground() {
        ViewGroup content = findViewById(android.R.id.content);
        if (content == null || maskView != null) {
            return;
        }
        maskView = new View(this);
        content.addView(maskView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        colorMask(ThemeManager.getInstance().getCurrentTheme());
    }

    private void colorMask(Theme theme) {
        if (maskView != null) {
            int color = getMaskColor(theme);
            maskView.setBackgroundColor(color);
            maskView.setVisibility(color != 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** The first load of the screen's data, once its views are set up and themed. */
    protected void loadMusic() {
    }

    /** Inflates the layout again and sets its views up anew, as after a rotation. */
    protected void recreateState(Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            return;
        }
        setContentView(createContentView());
        onContentCreated(contentView, savedInstanceState);
    }

    /** Whether the theme is applied to this screen at all. */
    protected boolean isThemeEnabled() {
        return true;
    }

    /** Whether the screen may be closed by a swipe; the theme does not depend on it. */
    protected boolean isSwipeEnabled() {
        return true;
    }

    // ----- Configuration -----

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean land = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (land != landscape) {
            landscape = isLandscape = land;
            onOrientationChanged(land);
            onSomeThemeChanged(land);
            onRecreateState(true);
            restoreState(false);
        }
        onThemeUpdated();
    }

    protected void onOrientationChanged(boolean landscape) {
    }

    protected void onSomeThemeChanged(boolean landscape) {
    }

    /** The screen is laid out again for a new orientation. */
    protected void onRecreateState(boolean isRecreate) {
    }

    /** The screen is laid out again; isOOM is true when it comes back after being dropped. */
    protected void restoreState(boolean isOOM) {
    }

    /** Called after any configuration change. */
    protected void onThemeUpdated() {
    }

    // ----- Theme -----

    /**
     * The theme became current (or the screen was created). Goes through onThemeChanged and
     * onSkinChanged to the tag styling and the system bars.
     */
    @Override
    public void applyTheme(Theme theme) {
        onThemeChanged(theme);
    }

    public void onThemeChanged(Theme theme) {
        onSkinChanged(theme);
    }

    public void onSkinChanged(Theme theme) {
        if (contentView != null) {
            super.applyTheme(theme);
        }
        colorMask(theme);
        if (appliesSystemBarStyle()) {
            if (!isTranslucentStatusBar(theme)) {
                getWindow().setStatusBarColor(getStatusBarColor(theme));
            }
            getWindow().setNavigationBarColor(getNavigationBarColor(theme));
        }
    }

    public void applySkin(Theme theme) {
        applyTheme(theme);
    }

    /** Tag styling: each hook passes the tags it does not know on to the next. */
    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        return apply(theme, tag, view);
    }

    public boolean apply(Theme theme, Object tag, View view) {
        return applyThemeTag(theme, tag, view);
    }

    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        return applyThemeView(theme, tag, view);
    }

    public boolean applyThemeView(Theme theme, Object tag, View view) {
        return applySkin(theme, tag, view);
    }

    public boolean applySkin(Theme theme, Object tag, View view) {
        return applySkinToView(theme, tag, view);
    }

    public boolean applySkinToView(Theme theme, Object tag, View view) {
        return applySkinView(theme, tag, view);
    }

    public boolean applySkinView(Theme theme, Object tag, View view) {
        return applyViewTheme(theme, tag, view);
    }

    public boolean applyViewTheme(Theme theme, Object tag, View view) {
        return applyThemeToView(theme, tag, view);
    }

    public boolean applyThemeToView(Theme theme, Object tag, View view) {
        return applyThemeAttribute(theme, tag, view);
    }

    public boolean applyThemeAttribute(Theme theme, Object tag, View view) {
        return onApplyTheme(theme, tag, view);
    }

    public boolean onApplyTheme(Theme theme, Object tag, View view) {
        return onApplyAttribute(theme, tag, view);
    }

    public boolean onApplyAttribute(Theme theme, Object tag, View view) {
        return applyStyle(theme, tag, view);
    }

    public boolean applyStyle(Theme theme, Object tag, View view) {
        return bindThemeAttr(theme, tag, view);
    }

    public boolean bindThemeAttr(Theme theme, Object tag, View view) {
        return handleThemeTag(theme, tag, view);
    }

    /** Light status bar icons: each hook passes on to the next, the last asks the theme. */
    @Override
    protected boolean shouldShowStatusBar(Theme theme) {
        return isStatusBarLight(theme);
    }

    protected boolean isStatusBarLight(Theme theme) {
        return isLightStatusBar(theme);
    }

    protected boolean isLightStatusBar(Theme theme) {
        return isDarkStatusBar(theme);
    }

    protected boolean isDarkStatusBar(Theme theme) {
        return isDarkStatusBarIcon(theme);
    }

    protected boolean isDarkStatusBarIcon(Theme theme) {
        return useDarkStatusBar(theme);
    }

    protected boolean useDarkStatusBar(Theme theme) {
        return isLightTheme(theme);
    }

    protected boolean isLightTheme(Theme theme) {
        return super.shouldShowStatusBar(theme);
    }

    /** A translucent status bar keeps no colour of its own. */
    protected boolean isTranslucentStatusBar(Theme theme) {
        return false;
    }

    /** Light navigation bar icons. */
    @Override
    protected boolean shouldShowNavigationBar(Theme theme) {
        return isNavigationBarLight(theme);
    }

    protected boolean isNavigationBarLight(Theme theme) {
        return isLightNavigationBar(theme);
    }

    protected boolean isLightNavigationBar(Theme theme) {
        return isDarkNavigationBarIcon(theme);
    }

    protected boolean isDarkNavigationBarIcon(Theme theme) {
        return super.shouldShowNavigationBar(theme);
    }

    /** Status bar colour; 0 leaves it clear over the screen background. */
    protected int getStatusBarColor(Theme theme) {
        return getToolbarColor(theme);
    }

    protected int getToolbarColor(Theme theme) {
        return getCustomTitleStyle(theme);
    }

    protected int getCustomTitleStyle(Theme theme) {
        return getBackgroundColor(theme);
    }

    protected int getBackgroundColor(Theme theme) {
        return 0;
    }

    /** Navigation bar colour; 0 leaves it clear. */
    protected int getNavigationBarColor(Theme theme) {
        return getBarColor(theme);
    }

    protected int getBarColor(Theme theme) {
        return getThemeStyle(theme);
    }

    protected int getThemeStyle(Theme theme) {
        return 0;
    }

    /** The colour of the mask behind the content; 0 leaves it clear. */
    protected int getMaskColor(Theme theme) {
        return 0;
    }

    /** Dialogs of this screen use light system bars on a light theme. */
    public boolean isLightSystemBar() {
        return ThemeManager.getInstance().getCurrentTheme().isLightTheme();
    }

    // ----- Fragments -----

    /** A music fragment of this screen has made its views. */
    public void onFragmentViewCreated() {
        updateLocationView();
        updateFloatingViews();
        updateLayout();
    }

    public void updateLocationView() {
    }

    public void updateFloatingViews() {
    }

    public void updateLayout() {
    }

    /** Puts the page into the screen's main container, tagged with its class name. */
    public void showFragment(BaseFragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment_container, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    // ----- Background loading -----

    /**
     * Runs the background hooks with param off the main thread, then the result hooks with param
     * and the result on it. A new start cancels the one still running.
     */
    protected void startTask(final Object param) {
        cancelTask();
        backgroundTask = executor.submit(new Runnable() {
            @Override
            public void run() {
                final Object result = doInBackground(param);
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            onTaskFinished(param, result);
                        }
                    }
                });
            }
        });
    }

    /** Starts a load with param, as startTask; screens override it to prepare for the load first. */
    protected void onParams(Object param) {
        startTask(param);
    }

    protected void loadData() {
        startTask(null);
    }

    protected void startLoad() {
        startTask(null);
    }

    protected void requestLoad(String key) {
        startTask(key);
    }

    protected void startDataLoad(Object param) {
        startTask(param);
    }

    /** Runs the background hooks with the data (e.g. transformData) and then onDataChecked. */
    protected void checkDataAsync(Object data) {
        startTask(data);
    }

    /**
     * Runs the task on the main thread once the screen is in front (at once when it is). With
     * replace, a waiting task of the same name is dropped for it.
     */
    public void postTask(BackgroundTasks.NamedTask task, boolean replace) {
        if (replace) {
            Iterator<BackgroundTasks.NamedTask> iterator = pendingTasks.iterator();
            while (iterator.hasNext()) {
                if (TextUtils.equals(iterator.next().getName(), task.getName())) {
                    iterator.remove();
                }
            }
        }
        pendingTasks.add(task);
        if (resumed) {
            runPendingTasks();
        }
    }

    public void executeTask(BackgroundTasks.NamedTask task, boolean replace) {
        postTask(task, replace);
    }

    public void showTask(BackgroundTasks.NamedTask task, boolean replace) {
        postTask(task, replace);
    }

    private void runPendingTasks() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                while (resumed && !pendingTasks.isEmpty()) {
                    pendingTasks.remove(0).run();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        runPendingTasks();
        // A screen opened while ads are on may bring the subscription offer (SubscriptionHelper).
        SubscriptionHelper.maybeShowSubs(this);
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    /** Shows the waiting dialog while the screen works, or closes it. */
    protected void initViewsLoading(boolean loading) {
        if (loading) {
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = PickerDialogs.showLoading(this, getString(R.string.common_waiting));
            }
        } else if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /** The reload hooks: each falls back to the next, the last starts a load. */
    protected void reloadData() {
        reload();
    }

    protected void reload() {
        refreshData();
    }

    protected void refreshData() {
        refreshSelection();
    }

    public void refreshSelection() {
        loadLyrics();
    }

    public void loadLyrics() {
        loadMusicSets();
    }

    public void loadMusicSets() {
        loadData();
    }

    /** Background hooks, each falling back to the next. */
    protected Object doInBackground(Object param) {
        return loadDataInBackground(param);
    }

    protected Object loadDataInBackground(Object param) {
        return loadInBackground(param);
    }

    protected Object loadInBackground(Object param) {
        return loadData(param);
    }

    protected Object loadData(Object param) {
        return transformData(param);
    }

    protected Object transformData(Object data) {
        return null;
    }

    /** Result hooks, on the main thread, each passing on to the next. */
    protected void onTaskFinished(Object param, Object result) {
        onDataLoaded(param, result);
    }

    protected void onDataLoaded(Object param, Object result) {
        onLoadFinished(param, result);
    }

    protected void onLoadFinished(Object param, Object result) {
        onLoadComplete(param, result);
    }

    protected void onLoadComplete(Object param, Object result) {
        onLoadResult(param, result);
    }

    protected void onLoadResult(Object param, Object result) {
        onResult(param, result);
    }

    protected void onResult(Object param, Object result) {
        onDataChecked(param, result);
    }

    protected void onDataChecked(Object param, Object result) {
    }

    // ----- Playback -----

    /** AudioController hands its listeners the playing position (ms) here. */
    @Override
    public void onPlayStateChanged(int position) {
        super.onPlayStateChanged(position);
        onMusicProgressChanged(position);
        setCurrentTime(position);
    }

    /** AudioController tells its listeners here that playback started or stopped. */
    @Override
    public void onEditModeChanged(boolean playing) {
        super.onEditModeChanged(playing);
        onPlayStateChanged(playing);
    }

    /** The playing position (ms), as onMusicProgressChanged; the lyric screens override this. */
    public void setCurrentTime(int time) {
    }

    /** Playback started (true) or stopped. */
    public void onPlayStateChanged(boolean playing) {
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        onMusicUpdated(music);
        showMusic(music);
    }

    /** The song to show, as onMusicUpdated. */
    public void showMusic(Music music) {
    }

    public void onMusicUpdated(Music music) {
    }

    /** The playing position moved (in ms); screens showing it override this. */
    public void onMusicProgressChanged(int time) {
    }

    /** The play mode (order, repeat) changed; screens showing it override this. */
    public void onPlayModeChanged() {
    }

    /** A playback event: handed to each event hook in turn. */
    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        onEventReceived(event);
        onEventMessage(event);
        onDataChanged(event);
    }

    public void onEventReceived(Object event) {
    }

    public void onEventMessage(Object event) {
    }

    public void onDataChanged(Object event) {
    }

    /** Sends an event to every playback listener (screens, fragments, dialogs). */
    public void postEvent(Object event) {
        AudioController.getInstance().dispatchEvent(event);
    }

    /** Shows the playing song again, as after a change of the queue. */
    public void refreshPlayingUi() {
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
    }

    // ----- Permissions and others -----

    /**
     * The storage permission was granted: the theme pictures are loaded and the library is set
     * up, as after the settings screen.
     */
    @Override
    public void onPermissionsResult(int requestCode, List perms) {
        super.onPermissionsResult(requestCode, perms);
        if (requestCode == 12306 && hasPermissions()) {
            ThemeManager.getInstance().getLoader().load(getApplicationContext());
            initAfterPermission();
            onPermissionGranted();
        }
    }

    /** A denial may still leave every permission held; then the base has done the set-up. */
    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        super.onPermissionsDenied(requestCode, perms);
        if (requestCode == 12306) {
            if (hasPermissions()) {
                onPermissionGranted();
            } else {
                onPermissionDenied();
            }
        }
    }

    /** The storage permission is held now. */
    protected void onPermissionGranted() {
    }

    protected void onPermissionDenied() {
    }

    public boolean isPermissionGranted() {
        return hasPermissions();
    }

    public void requestAppPermissions() {
        requestPermissions();
    }

    /** Whether this screen asks for the storage permission when it starts. */
    protected boolean needsPermissionCheck() {
        return true;
    }

    @Override
    protected boolean shouldCheckPermissions() {
        return needsPermissionCheck() && super.shouldCheckPermissions();
    }

    /** The library is refreshed when the screen goes to the background. */
    public void setRefreshRequired(boolean refreshRequired) {
        setPendingRefresh(refreshRequired);
    }

    public boolean isLockScreenActivity() {
        return false;
    }

    /** The screens draw their own toolbars. */
    protected boolean hasActionBar() {
        return false;
    }

    /** Whether contentView is padded at the bottom for the navigation bar. */
    public boolean isNavigationBarPadded() {
        return false;
    }

    public boolean shouldAllowNavigationBarPadding() {
        return isNavigationBarPadded();
    }

    public boolean useNavigationBarPadding() {
        return shouldAllowNavigationBarPadding();
    }

    public boolean isBottomPaddingAllowed() {
        return useNavigationBarPadding();
    }

    @Override
    protected void onDestroy() {
        cancelTask();
        initViewsLoading(false);
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }
}
