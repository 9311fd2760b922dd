package webview;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.lb.library.web.SimpleWebView;

/** Gives a web view rounded corners of the given radius in pixels. */
public class SimpleWebViewHelper {

    public static void clipRoundCorner(SimpleWebView webView, final int radius) {
        webView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        webView.setClipToOutline(true);
    }
}
