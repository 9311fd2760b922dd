package webhelper;

import android.webkit.WebSettings;

import com.lb.library.web.SimpleWebView;

/**
 * Sets up the web view of the lyric web search: pages run their scripts and keep their storage,
 * fit the screen and can be zoomed, and the page keeps bottomSpace pixels free under it.
 */
public final class WebViewHelper {

    private WebViewHelper() {
    }

    public static void configure(SimpleWebView webView, int bottomSpace) {
        WebSettings settings = webView.getWebView().getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webView.setPadding(webView.getPaddingLeft(), webView.getPaddingTop(), webView.getPaddingRight(), bottomSpace);
    }
}
