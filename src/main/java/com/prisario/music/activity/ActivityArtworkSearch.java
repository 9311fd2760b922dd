/*
 * Lets the user find artwork through a web image search in an embedded web view. start opens it
 * for a result with a keyword, which readArguments reads before bindView builds the search URL. A
 * long press on the page opens ArtworkDownloadDialog for the pressed URL. cropBitmap saves a
 * bitmap to the cache on a worker thread, then starts a square ImageCrop with request code 12 on
 * the UI thread. The toolbar back item and the back key step through the web history before the
 * screen closes. The web view's pause, resume and destroy follow the activity's.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.web.SimpleWebView;

import app.helpers.BitmapUtils;

import java.io.File;

import mediaplayer.mp3.audio.musicplayer.R;

import app.dialog.ArtworkDownloadDialog;
import util.ClickUtil;
import util.DensityUtils;
import util.ScreenUtils;
import util.DrawableUtils;
import util.FileNameUtils;
import util.ViewHelper;

import com.prisario.crop.ImageCrop;
import theme.Theme;
import theme.ThemeManager;
import executor.ThreadPool;
import longclick.WebLongClickDetector;
import webview.SimpleWebViewHelper;
import image.ImageBinder;
import net.ServiceAddress;

public class ActivityArtworkSearch extends BaseActivity {

    private MenuItem searchMenuItem;
    private SimpleWebView webView;
    private String keyword;
    private View toastView;
    private View tipLayout;

    /**
     * Kept in one field so showToast can remove the pending instance before posting it again.
     */
    private final Runnable hideToastRunnable = () -> toastView.setVisibility(View.GONE);

    private void hideTip() {
        if (tipLayout.getVisibility() == View.VISIBLE)
            tipLayout.setVisibility(View.GONE);
    }

    /**
     * The caller receives this screen's result in onActivityResult under requestCode.
     */
    public static void start(Activity activity, final String keyword, int requestCode) {
        Intent intent = new Intent(activity, ActivityArtworkSearch.class);
        intent.putExtra("KEY_SEARCH_KEYWORD", keyword);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The file name uses the current time in milliseconds, so each crop gets its own cache file.
     * The crop output is square and at most screen width on each side. On a 1080x2340 screen that
     * is at most 1080x1080, with the source capped at 2340.
     */
    public void cropBitmap(final Bitmap bitmap) {
        ThreadPool.getExecutor().execute(() -> {
            final String filePath = FileNameUtils.getCacheRoot() + "cache/Artwork_" + System.currentTimeMillis();
            BitmapUtils.saveBitmap(bitmap, filePath);
            // ImageCrop starts an activity, so it is launched back on the UI thread once the
            // bitmap is written.
            runOnUiThread(() -> {
                int width = ScreenUtils.getScreenWidth(ActivityArtworkSearch.this);
                ImageCrop.Options options = new ImageCrop.Options();
                options.setMaxBitmapSize(ScreenUtils.getScreenHeight(ActivityArtworkSearch.this));
                // Reads the cached file and writes the result to ImageBinder's temp file. The
                // outcome returns to this activity under request code 12.
                ImageCrop.of(Uri.fromFile(new File(filePath)), Uri.fromFile(ImageBinder.getTempFile(false)))
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(width, width)
                        .withOptions(options)
                        .start(ActivityArtworkSearch.this, 12);
            });
        });
    }

    /**
     * Runs only when ClickUtil.isClickAllowed returns true. It hides the tip first, then opens the
     * download dialog for the long-pressed URL.
     */
    private final WebLongClickDetector.Callback longClickListener = url -> {
        if (ClickUtil.isClickAllowed()) {
            hideTip();
            ArtworkDownloadDialog.newInstance(url).show(getSupportFragmentManager(), null);
        }
    };

    /**
     * Each call restarts the 2-second timer. A second call 1.5s after the first keeps the toast up
     * until 3.5s.
     */
    public void showToast() {
        toastView.setVisibility(View.VISIBLE);
        toastView.removeCallbacks(hideToastRunnable);
        toastView.postDelayed(hideToastRunnable, 2000);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        ViewHelper.setStatusBarSpace(findViewById(R.id.status_bar_space));

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_artwork_close);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.inflateMenu(R.menu.menu_activity_artwork_search);
        toolbar.setOnMenuItemClickListener(item -> {
            // The back menu item steps back in web history and does nothing when there is none.
            if (item.getItemId() == R.id.menu_artwork_back) {
                if (webView.canGoBack())
                    webView.goBack();
            }
            return false;
        });
        // searchMenuItem is the back item. It is tinted with the theme's primary colour, and its
        // visibility follows the web history below.
        searchMenuItem = toolbar.getMenu().findItem(R.id.menu_artwork_back);
        int tintColor = ThemeManager.getInstance().getCurrentTheme().getPrimaryColor();
        MenuItemCompat.setIconTintList(searchMenuItem, ColorStateList.valueOf(tintColor));

        this.toastView = view.findViewById(R.id.artwork_toast);
        this.toastView.setVisibility(View.GONE);
        this.tipLayout = view.findViewById(R.id.album_tip_layout);
        view.findViewById(R.id.album_tip_button).setOnClickListener(view1 -> hideTip());

        this.webView = view.findViewById(R.id.album_web_view);
        SimpleWebViewHelper.clipRoundCorner(this.webView, DensityUtils.dpToPx(this, 16));
        // The back item is shown only while the web view can go back.
        this.webView.setOnStackChangedListener((canGoBack, canGoForward) -> {
            if (searchMenuItem != null)
                searchMenuItem.setVisible(canGoBack);
        });
        // The keyword is URI-encoded, so spaces and '&' stay inside the q parameter. The search
        // service's address is a setting.
        this.webView.loadUrl(String.format("%s/search?&source=lnms&tbm=isch&q=%s",
                ServiceAddress.get(this, ServiceAddress.IMAGE_SEARCH, "https://www.google.com"),
                Uri.encode(this.keyword)));
        // The detector listens on the inner web view and calls longClickListener with the pressed
        // URL.
        this.webView.setOnWebLongClickListener(new WebLongClickDetector(webView.getWebView(), longClickListener));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_getter;
    }

    @Override
    protected boolean readArguments(Bundle arguments) {
        // When no keyword was passed, this returns true at once without calling the base
        // implementation.
        keyword = getIntent().getStringExtra("KEY_SEARCH_KEYWORD");
        if (keyword == null)
            return true;
        return super.readArguments(arguments);
    }

    @Override
    protected int getNavigationBarColor(Theme theme) {
        return Color.WHITE;
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the transition animation for every close path, including the toolbar close
        // button.
        overridePendingTransition(0, 0);
    }

    @Override
    protected boolean isStatusBarLight(Theme theme) {
        return true;
    }

    @Override
    protected boolean isNavigationBarLight(Theme theme) {
        return theme.isLight();
    }

    /**
     * Styles parts of SimpleWebView by tag. The progress bar gets an orange drawable and 20dp side
     * margins. The view containers become transparent. The toast and tip get orange rounded
     * backgrounds, and radius 1000 gives the toast fully round ends.
     */
    @Override
    public boolean applyViewTheme(Theme theme, Object tag, View view) {
        if ("simpleWebProgressBar".equals(tag)) {
            int progressBackgroundColor = 0x1a000000;
            int progressColor = 0xffee980d;
            Drawable drawable = DrawableUtils.createProgressDrawable(progressBackgroundColor, progressColor, 16);
            ((ProgressBar) view).setProgressDrawable(drawable);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (marginLayoutParams != null) {
                marginLayoutParams.leftMargin = marginLayoutParams.rightMargin = DensityUtils.dpToPx(this, 20);
                view.setLayoutParams(marginLayoutParams);
            }
            return true;
        } else if ("simpleWebView".equals(tag) ||
                "simpleWebViewContainer".equals(tag) ||
                "simpleWebErrorContainer".equals(tag)) {
            view.setBackgroundColor(0);
            return true;
        } else if ("artworkToast".equals(tag)) {
            int toastColor = 0xffee980d;
            view.setBackground(DrawableUtils.createRoundedBackground(1000, toastColor));
            return true;
        } else if ("artworkTipView".equals(tag)) {
            int tipBackgroundColor = 0xffee980d;
            view.setBackground(DrawableUtils.createRoundedBackground(DensityUtils.dpToPx(this, 12), tipBackgroundColor));
            return true;
        } else if ("titleBackgroundColor".equals(tag)) {
            // For a theme that is neither light nor dark, the title background is left unstyled.
            // Otherwise the base class handles it.
            if (!theme.isLight() && !theme.isDark())
                return true;
        }
        return super.applyViewTheme(theme, tag, view);
    }

    @Override
    public void onBackPressed() {
        // The back key first walks back through pages visited in the web view and closes the
        // screen only when none remain.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is released before the base activity is destroyed.
        if (this.webView != null)
            this.webView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
