// Stand-in for the maker's helper library (com.lb.library), written from its callers in this project.
package com.lb.library.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * A frame holding one WebView that opens links in place and reports history changes.
 */
public class SimpleWebView extends FrameLayout {

    private final WebView webView;
    private OnStackChangedListener stackChangedListener;

    public SimpleWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public SimpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                notifyStackChanged();
            }
        });
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }

    public void setOnStackChangedListener(OnStackChangedListener listener) {
        this.stackChangedListener = listener;
    }

    /** The listener hears long clicks on the page. */
    public void setOnWebLongClickListener(View.OnLongClickListener listener) {
        webView.setOnLongClickListener(listener);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
        notifyStackChanged();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void resume() {
        onResume();
    }

    public void pause() {
        onPause();
    }

    /** Stops and frees the page; the view is unusable afterwards. */
    public void onDestroy() {
        webView.stopLoading();
        removeView(webView);
        webView.destroy();
    }

    public void destroy() {
        onDestroy();
    }

    private void notifyStackChanged() {
        if (stackChangedListener != null) {
            stackChangedListener.onStackChanged(webView.canGoBack(), webView.canGoForward());
        }
    }
}
