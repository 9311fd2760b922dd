package longclick;

import android.view.View;
import android.webkit.WebView;

/**
 * Hears long presses on a web page and hands the address of the picture pressed to the callback.
 * Presses on anything other than a picture are passed over.
 */
public class WebLongClickDetector implements View.OnLongClickListener {

    public interface Callback {
        void onImageLongClick(String url);
    }

    private final WebView webView;
    private final Callback callback;

    public WebLongClickDetector(WebView webView, Callback callback) {
        this.webView = webView;
        this.callback = callback;
    }

    @Override
    public boolean onLongClick(View v) {
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result == null) {
            return false;
        }
        int type = result.getType();
        if ((type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
                && result.getExtra() != null) {
            callback.onImageLongClick(result.getExtra());
            return true;
        }
        return false;
    }
}
