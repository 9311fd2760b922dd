package app.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import task.BackgroundTasks;
import theme.Theme;

/**
 * Base of the app's fragments. The view is the layout of getLayoutId, set up in the
 * onViewCreated(View, LayoutInflater, Bundle) hook; background loads run with loadData and come
 * back in onDataLoaded; tagged views are styled through the applyTheme hooks.
 */
public abstract class BaseFragment<T extends Activity> extends Fragment {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The hosting screen. */
    protected T activity;
    protected View rootView;
    protected boolean isLandscape;
    /** True between onPause and onResume. */
    protected boolean paused;
    private Future<?> loadTask;
    private final List<BackgroundTasks.NamedTask> pendingTasks = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (T) context;
        isLandscape = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected int getLayoutId() {
        return getLayoutRes();
    }

    protected int getLayoutRes() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutId() == 0) {
            return null;
        }
        rootView = inflater.inflate(getLayoutId(), container, false);
        onViewCreated(rootView, inflater, savedInstanceState);
        setupViews(rootView, inflater, savedInstanceState);
        return rootView;
    }

    /**
     * The view hooks, run right after the layout is inflated; initView runs within onViewCreated,
     * so a page may read its arguments before and use the views set up after super's call.
     */
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        initView(view, inflater, savedInstanceState);
    }

    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    protected void setupViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
    }

    /** Tells the fragment whether it is shown now. */
    protected void setupBaseFragment() {
        onVisibilityChanged(!isHidden());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged(!hidden);
    }

    /** Whether the page is the one shown; pages that can show a grid take it as their grid flag. */
    protected boolean gridMode;

    protected void onVisibilityChanged(boolean isVisible) {
        gridMode = isVisible;
        onPageSelected(isVisible);
    }

    protected void onPageSelected(boolean selected) {
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        runPendingTasks();
        onRefresh();
    }

    /** The page comes to the front: its views are brought up to date. */
    protected void onRefresh() {
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape != isLandscape) {
            isLandscape = landscape;
            onOrientationChanged(landscape);
        }
    }

    protected void onOrientationChanged(boolean landscape) {
    }

    /** The grid size was changed: the grid is laid out again, as for a turn of the screen. */
    public void updateGridSize() {
        onOrientationChanged(isLandscape);
    }

    /**
     * Runs the task on the main thread once the page is in front (at once when it is). With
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
        if (!paused && isResumed()) {
            runPendingTasks();
        }
    }

    private void runPendingTasks() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                while (!paused && isAdded() && !pendingTasks.isEmpty()) {
                    pendingTasks.remove(0).run();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    /** Back from this page, as the back key does. */
    protected void goBack() {
        onNavigateBack();
    }

    public void onNavigateBack() {
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    // ----- Fragment managers for dialogs and pages shown from here -----

    /** The host screen's manager, or null once detached. */
    public FragmentManager getHostFragmentManager() {
        return isAdded() ? getParentFragmentManager() : null;
    }

    public FragmentManager getDialogFragmentManager() {
        return getHostFragmentManager();
    }

    public FragmentManager getSafeFragmentManager() {
        return getHostFragmentManager();
    }

    public FragmentManager getDialogManager() {
        return getHostFragmentManager();
    }

    // ----- Background loading -----

    /** Runs loadData(tag) off the main thread and hands the result to onDataLoaded(tag, result). */
    protected void loadWithTag(final Object tag) {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = executor.submit(new Runnable() {
            @Override
            public void run() {
                final Object result = loadData(tag);
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onDataLoaded(tag, result);
                        }
                    }
                });
            }
        });
    }

    protected void loadData() {
        loadWithTag(null);
    }

    /** Loads again with the given tag handed to loadData(tag). */
    protected void setData(Object tag) {
        loadWithTag(tag);
    }

    protected void startLoading() {
        loadData();
    }

    protected void startLoad() {
        loadData();
    }

    protected void requestLoad() {
        loadData();
    }

    protected void reloadData() {
        loadData();
    }

    protected void refreshData() {
        reloadData();
    }

    /** The background hooks, off the main thread, each falling back to the next. */
    protected Object loadData(Object tag) {
        return buildSections(tag);
    }

    protected Object buildSections(Object tag) {
        return createHeader(tag);
    }

    protected Object createHeader(Object tag) {
        return null;
    }

    /** The result hooks, on the main thread. */
    protected void onDataLoaded(Object tag, Object data) {
        onLoaded(tag, data);
    }

    protected void onLoaded(Object tag, Object data) {
        onLoadFinished(tag, data);
    }

    protected void onLoadFinished(Object tag, Object data) {
    }

    /** The library changed: the data is loaded again. */
    protected void onDataChanged(Object data) {
        refreshData();
    }

    // ----- Theme and events -----

    /**
     * Tag styling (see skin.NativeAdListener): each hook passes the tags it does not know on to
     * the next.
     */
    public boolean applyTheme(Theme theme, Object tag, View view) {
        return applySkin(theme, tag, view);
    }

    public boolean applySkin(Theme theme, Object tag, View view) {
        return applyCustomAttribute(theme, tag, view);
    }

    public boolean applyCustomAttribute(Theme theme, Object tag, View view) {
        return applyThemeTag(theme, tag, view);
    }

    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        return applyViewTheme(theme, tag, view);
    }

    public boolean applyViewTheme(Theme theme, Object tag, View view) {
        return false;
    }

    /** A playback event came in. */
    public void onEventReceived(Object event) {
    }
}
