/*
 * Opens a web search for the current track's lyrics and saves lyric text that the user copies.
 * start() passes the track, a display name and a result flag, and checkIntentData supplies a
 * fallback name. initView builds the search URL, links the toolbar's back item to the web history
 * and starts a ClipboardWatcher. Each text reported to onTextChanged opens LrcSaveDialog with that
 * text. saveLyric hands text to LyricSaveTask on ThreadPool's executor, and the task reads music
 * and resultMode from this activity.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import clipboard.ClipboardWatcher;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.lb.library.web.SimpleWebView;

import app.dialog.LrcSaveDialog;

import executor.ThreadPool;

import app.ui.UiHelper;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.MusicUtils;

import theme.Theme;
import theme.ThemeManager;

import app.helpers.ToolbarStyler;

import util.ClickUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ToastUtils;
import util.ViewUtils;

import webhelper.WebViewHelper;

import com.lb.library.web.OnStackChangedListener;

public class ActivityLrcNetSearch extends BaseActivity implements ClipboardWatcher.ClipListener {

    private SimpleWebView webView;
    private MenuItem backMenuItem;
    private ClipboardWatcher lyricSearchPresenter;
    /**
     * Package-visible so LyricSaveTask can read the track it saves lyrics for.
     */
    Music music;
    private String musicName;
    private View tipLayout;
    /**
     * True when started through start(); LyricSaveTask then sets RESULT_OK before it finishes the
     * activity.
     */
    boolean resultMode;

    public static void start(Activity activity, Music music, String musicName, int requestCode) {
        if (MusicUtils.isUnsupported(music)) {
            ToastUtils.show(activity, R.string.music_unsupported);
        } else {
            Intent intent = new Intent(activity, ActivityLrcNetSearch.class);
            intent.putExtra("KEY_MUSIC", music);
            intent.putExtra("KEY_MUSIC_NAME", musicName);
            // start() always sets the result flag, because the caller waits for a result via
            // startActivityForResult.
            intent.putExtra("KEY_RESULT", true);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void saveLyric(String lyric) {
        // The file write runs on the pool's executor, off the UI thread; LyricSaveTask posts the
        // outcome back itself.
        ThreadPool.getExecutor().execute(new LyricSaveTask(this, lyric));
    }

    @Override
    public void onTextChanged(String text) {
        // The dialog opens only when ClickUtil.canClick() returns true.
        if (ClickUtil.canClick()) {
            LrcSaveDialog.newInstance(text).show(getSupportFragmentManager(), null);
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.search_lyrics);
        toolbar.setNavigationIcon(R.drawable.vector_lyric_net_close);
        toolbar.setNavigationOnClickListener(view -> finish());
        ToolbarStyler.style(toolbar);
        toolbar.inflateMenu(R.menu.menu_activity_lyric_net_search);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Returns false in every case; the back item only steps back through the page
                // history when there is one.
                if (menuItem.getItemId() == R.id.menu_lyric_back && webView.canGoBack()) {
                    webView.goBack();
                }
                return false;
            }
        });
        backMenuItem = toolbar.getMenu().findItem(R.id.menu_lyric_back);
        int color = ThemeManager.getInstance().getCurrentTheme().getTitleColor();
        // The back icon is tinted with the current theme's title color once, at setup.
        MenuItemCompat.setIconTintList(backMenuItem, ColorStateList.valueOf(color));

        lyricSearchPresenter = new ClipboardWatcher(this);
        lyricSearchPresenter.setListener(this);
        // The watcher starts here and stops in onDestroy.
        lyricSearchPresenter.startListening();

        webView = rootView.findViewById(R.id.lrc_web_view);
        WebViewHelper.configure(webView, DensityUtils.dp2px(this, 16));
        webView.setOnStackChangedListener(new OnStackChangedListener() {
            @Override
            public void onStackChanged(boolean canGoBack, boolean canForward) {
                // The back item is visible only while the web view has pages to go back to.
                if (backMenuItem != null) {
                    backMenuItem.setVisible(canGoBack);
                }
            }
        });
        // The query is built from the display name and the track's artist, encoded with Uri.encode
        // before it is added to the search URL.
        String fileName = UiHelper.lyricFileName(musicName, music.getArtist());
        webView.loadUrl("https://www.google.com/search?q=lyrics " + Uri.encode(fileName));

        tipLayout = rootView.findViewById(R.id.lrc_tip_layout);
        // The OK button only hides the tip panel; nothing else is stored.
        rootView.findViewById(R.id.dialog_button_ok).setOnClickListener(view -> tipLayout.setVisibility(View.GONE));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lrc_net_search;
    }

    @Override
    protected boolean checkIntentData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            musicName = getIntent().getStringExtra("KEY_MUSIC_NAME");
            music = getIntent().getParcelableExtra("KEY_MUSIC");
            resultMode = getIntent().getBooleanExtra("KEY_RESULT", false);
        }
        // An empty or missing name falls back to the track title, and to "unknown" when there is
        // no track either.
        if (TextUtils.isEmpty(musicName)) {
            if (music != null) {
                musicName = music.getTitle();
            } else {
                musicName = "unknown";
            }
        }
        return super.checkIntentData(savedInstanceState);
    }

    @Override
    protected boolean isTranslucentStatusBar(Theme theme) {
        return true;
    }

    @Override
    protected int getCustomTitleStyle(Theme theme) {
        return -1;
    }

    @Override
    protected boolean isDarkStatusBar(Theme theme) {
        return theme.isWhiteTheme();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean applySkin(Theme theme, Object extra, View view) {
        // The progress bar gets its own drawable and 20dp side margins, but only when its layout
        // params allow margins.
        if ("simpleWebProgressBar".equals(extra)) {
            Drawable progressDrawable = DrawableUtils.createProgressDrawable(0x1a000000, 0xffee980d, 16);
            ((ProgressBar) view).setProgressDrawable(progressDrawable);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.leftMargin = layoutParams.rightMargin = DensityUtils.dp2px(this, 20);
                view.setLayoutParams(layoutParams);
            }
            return true;
        } else if ("simpleWebView".equals(extra)
                || "simpleWebViewContainer".equals(extra)
                || "simpleWebErrorContainer".equals(extra)) {
            // Setting the color to 0 makes these web containers transparent, so the themed
            // background shows through.
            view.setBackgroundColor(0);
            return true;
        } else if ("lyricTipView".equals(extra)) {
            ViewUtils.setBackground(view, DrawableUtils.createRoundDrawable(DensityUtils.dp2px(this, 12), 0xffee980d));
            return true;
        } else if ("titleBackgroundColor".equals(extra)) {
            // White and light themes use the base title background; for other themes returning
            // true skips it and leaves the toolbar background unchanged.
            if (theme.isWhiteTheme() || theme.isLightTheme()) {
                return super.applySkin(theme, extra, view);
            }
            return true;
        }

        return super.applySkin(theme, extra, view);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the screen only when there is none
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the clipboard watcher and destroys the web view after the base teardown, checking
        // each for null.
        super.onDestroy();
        if (lyricSearchPresenter != null) {
            lyricSearchPresenter.stopListening();
        }
        if (webView != null) {
            webView.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The web view is paused and resumed together with the activity.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
