/*
 * Shows a loading page while waiting for an app-open ad, then shows the ad or gives up after a
 * timeout. onCreate applies window setup, sets the subclass layout and builds a ticker on the
 * decor view that runs tickTask every POLL_INTERVAL_MILLIS. onResume starts the ticker and onPause
 * stops it. Each tick asks the ad store for a ready ad. If one is ready and may be shown, the tick
 * shows it and finishes. Otherwise it counts one more tick and finishes once the count reaches the
 * timeout.
 */
package com.prisario.adv.base;

import android.os.Bundle;

import com.prisario.appwall.BaseGiftActivity;

import advcore.AdController;

import advunit.AdHelper;
import advunit.AdUnit;

import ticker.ViewTicker;

import util.StatusBarUtil;
import util.SystemUiUtil;

/**
 * 通用 App Open 广告等待页基类。
 *
 * 特性：
 * 1) 屏蔽返回键
 * 2) 页面显示后每秒轮询一次 AppOpen 广告是否已加载
 * 3) 广告可展示时展示广告并关闭当前页
 * 4) 超时未加载成功则自动关闭当前页
 */
public abstract class BaseAppOpenLoadingActivity extends BaseGiftActivity {
    private static final long POLL_INTERVAL_MILLIS = 1000L;

    private ViewTicker ticker;
    private int elapsedSeconds;
    private boolean adShown;

    // 每秒检查一次：广告是否准备好。
    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            // The store is queried on every tick, so an ad that finishes loading mid-wait is
            // picked up on the next tick.
            AdUnit appOpenAd = AdController.getInstance().getAdStore().getReadyAd("ADMOB_APP_OPEN", "normal_app_open_ad");
            if (appOpenAd != null && AdHelper.canShowAd(BaseAppOpenLoadingActivity.this)) {
                // adShown is set before the ad is shown so that a later onResume does not restart
                // polling.
                adShown = true;
                ticker.stop();
                appOpenAd.show(BaseAppOpenLoadingActivity.this);
                finish();
                return;
            }
            // elapsedSeconds is not reset in onPause or onResume, so time spent before a pause
            // still counts toward the timeout.
            elapsedSeconds++;
            // The timeout becomes a tick count by integer division. For example, 5500 ms gives 5
            // ticks. Any timeout under 1000 ms gives 0, so the first tick without an ad finishes
            // the page.
            int totalSeconds = (int) (getTimeoutMillis() / POLL_INTERVAL_MILLIS);
            if (elapsedSeconds >= totalSeconds) {
                ticker.stop();
                finish();
            }
        }
    };

    /**
     * 设置状态栏等窗口样式，子类可覆写。
     */
    protected void applyWindowSetup(Bundle savedInstanceState) {
        StatusBarUtil.setLightMode(this, false);
        StatusBarUtil.setTranslucent(this);
        SystemUiUtil.apply(this);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Window setup runs before super.onCreate and before any content view is set.
        applyWindowSetup(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(getLoadingLayoutId());
        ticker = ViewTicker.create(getWindow().getDecorView(), POLL_INTERVAL_MILLIS, POLL_INTERVAL_MILLIS, tickTask);
        onLoadingCreated(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ticker != null) {
            ticker.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts polling after a pause, unless the ad has already been shown.
        if (ticker != null && !adShown) {
            ticker.start();
        }
    }

    @Override
    public void onBackPressed() {
        // Disable back while waiting for ad.
    }

    protected abstract int getLoadingLayoutId();

    protected abstract long getTimeoutMillis();

    protected abstract void onLoadingCreated(Bundle savedInstanceState);
}
