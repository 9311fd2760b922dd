package com.prisario.base.activity;

import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lb.library.ActivityTracker;

import java.util.concurrent.Future;

import theme.Theme;

/**
 * The plain activity every screen of the app is built on. onCreate runs, in order:
 * initApplication (once per process, unless the Application did it), onSetupWindow, onPreCreate
 * (true closes the screen), the layout of getLayoutId as contentView, onContentCreated, onInitData
 * and onAfterCreate.
 */
public abstract class BActivity extends AppCompatActivity {
    /** The inflated layout of getLayoutId, or null when the screen has none. */
    protected View contentView;
    /** The running background load, cancelled by cancelTask and when the screen closes. */
    protected Future<?> backgroundTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (ActivityTracker.getInstance().getApplication() != getApplication()) {
            initApplication(getApplication());
        }
        onSetupWindow(savedInstanceState);
        super.onCreate(savedInstanceState);
        if (onPreCreate(savedInstanceState)) {
            finish();
            return;
        }
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            contentView = getLayoutInflater().inflate(layoutId, null);
            setContentView(contentView);
        }
        onContentCreated(contentView, savedInstanceState);
        onInitData();
        onAfterCreate();
    }

    /**
     * Process-wide setup, run by the first screen that opens when the Application has not set up
     * the activity tracker (which runs the app's initializer) itself.
     */
    public void initApplication(Application application) {
        ActivityTracker.getInstance().init(application, null);
    }

    /** Window flags, before the content is set. */
    protected void onSetupWindow(Bundle savedInstanceState) {
    }

    /** @return true when the screen cannot be shown and should close */
    protected boolean onPreCreate(Bundle savedInstanceState) {
        return false;
    }

    protected int getLayoutId() {
        return 0;
    }

    /** The views of contentView are set up here. */
    protected void onContentCreated(View contentView, Bundle savedInstanceState) {
    }

    public void onInitData() {
    }

    protected void onAfterCreate() {
    }

    /** A screen that skips the app's start-up work (permissions, scanning, ads). */
    protected boolean skipsInitialization() {
        return false;
    }

    /** Whether the screen sets the system bar colours and icon style from the theme. */
    protected boolean appliesSystemBarStyle() {
        return true;
    }

    /**
     * Styles one tagged view of this screen for the theme (see skin.NativeAdListener).
     * @return true when handled
     */
    public boolean applyTheme(Theme theme, Object tag, View view) {
        return handleThemeTag(theme, tag, view);
    }

    public boolean handleThemeTag(Theme theme, Object tag, View view) {
        return false;
    }

    @Override
    protected void onDestroy() {
        if (backgroundTask != null) {
            backgroundTask.cancel(true);
            backgroundTask = null;
        }
        super.onDestroy();
    }
}
