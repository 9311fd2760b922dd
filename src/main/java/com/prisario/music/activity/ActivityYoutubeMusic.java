/*
 * Shows a web search for a song in an embedded web view. startSearch passes the query as an extra,
 * onPreCreate reads it before the layout is built, and onInitView loads the results page. Both the
 * toolbar's back item and the system back key step back through the page history before closing.
 * The web view also follows the activity through pause, resume and destroy.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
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

import app.helpers.ToolbarStyler;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.web.SimpleWebView;

import mediaplayer.mp3.audio.musicplayer.R;

import net.ServiceAddress;

import theme.Theme;
import theme.ThemeManager;

import webview.SimpleWebViewHelper;

import util.DensityUtils;
import util.DimenUtil;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ViewUtils;

public class ActivityYoutubeMusic extends BaseActivity {
    private SimpleWebView webView;
    private String searchText;
    private MenuItem backMenuItem;

    /**
     * Launches this screen with the text stored under KEY_TEXT, the same key that onPreCreate
     * reads.
     */
    public static void startSearch(Context context, String searchText) {
        Intent intent = new Intent(context, ActivityYoutubeMusic.class);
        intent.putExtra("KEY_TEXT", searchText);
        DimenUtil.startActivity(context, intent);
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            searchText = getIntent().getStringExtra("KEY_TEXT");
        }
        // A missing intent or extra falls back to the literal query Unknown, so the URL always
        // carries a search value.
        if (searchText == null) {
            searchText = "Unknown";
        }
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_youtube_music;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(view.findViewById(R.id.status_bar_space));

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.search_from_youtube);
        toolbar.setNavigationIcon(R.drawable.vector_lyric_net_close);
        toolbar.setNavigationOnClickListener(v -> finish());
        ToolbarStyler.applyStyle(toolbar);

        toolbar.inflateMenu(R.menu.menu_activity_lyric_net_search);
        // The back menu item only steps back in the page history, and both branches return false.
        toolbar.setOnMenuItemClickListener(v -> {
            if (v.getItemId() == R.id.menu_lyric_back) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                return false;
            }
            return false;
        });
        // The back item's visibility follows the page history through the stack listener below.
        // Its icon is tinted with the current theme's toolbar icon color.
        backMenuItem = toolbar.getMenu().findItem(R.id.menu_lyric_back);
        int color = ThemeManager.getInstance().getCurrentTheme().getToolbarIconColor();
        MenuItemCompat.setIconTintList(backMenuItem, ColorStateList.valueOf(color));

        webView = view.findViewById(R.id.lrc_web_view);
        SimpleWebViewHelper.clipRoundCorner(webView, DensityUtils.dp2px(this, 16));
        webView.setOnStackChangedListener((canGoBack, canGoForward) -> {
            if (backMenuItem != null) {
                backMenuItem.setVisible(canGoBack);
            }
        });
        // The text is URL-encoded so spaces and symbols stay inside the search parameter. The
        // search site's address is a setting.
        webView.loadUrl(
                ServiceAddress.get(this, ServiceAddress.MUSIC_SEARCH, "https://m.youtube.com")
                        + "/results?search_query=" + Uri.encode(searchText)
        );
    }

    @Override
    protected int getMaskColor(Theme type) {
        return Color.WHITE;
    }

    @Override
    protected boolean isDarkStatusBarIcon(Theme theme) {
        return theme.isLight();
    }

    @Override
    protected boolean isDarkNavigationBarIcon(Theme theme) {
        // The navigation bar always gets dark icons, whatever the theme.
        return true;
    }

    @Override
    public boolean onApplyTheme(Theme theme, Object tag, View view) {
        // Styles the inner parts of the web view by tag: an orange progress bar inset 20 dp on
        // each side, transparent containers, and a rounded orange tip view.
        if ("simpleWebProgressBar".equals(tag)) {
            Drawable drawable = DrawableUtils.createProgressDrawable(0x1A000000, 0xFFEE980D, 16);
            ((ProgressBar) view).setProgressDrawable(drawable);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.leftMargin = layoutParams.rightMargin = DensityUtils.dp2px(this, 20);
                view.setLayoutParams(layoutParams);
            }
            return true;
        } else if ("simpleWebView".equals(tag) || "simpleWebViewContainer".equals(tag) || "simpleWebErrorContainer".equals(tag)) {
            view.setBackgroundColor(Color.TRANSPARENT);
            return true;
        } else if ("lyricTipView".equals(tag)) {
            ViewUtils.setBackground(view, DrawableUtils.createRoundDrawable(DensityUtils.dp2px(this, 12), 0xFFEE980D));
            return true;
        } else if ("titleBackgroundColor".equals(tag)) {
            // Returning true marks the tag as handled without styling it, so themes that are
            // neither light nor dark skip the base class's title background. Light and dark themes
            // fall through to the base class.
            if (!theme.isLight() && !theme.isDark()) {
                return true;
            }
        }
        return super.onApplyTheme(theme, tag, view);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history; the activity closes only when no history is left.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed after the base teardown, and only if onInitView got far enough
        // to assign it.
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.resume();
    }

    @Override
    public void finish() {
        super.finish();
        // Passes 0 for both transition animations, so the screen closes without an animation.
        overridePendingTransition(0, 0);
    }
}
