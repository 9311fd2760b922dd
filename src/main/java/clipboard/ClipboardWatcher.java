/*
 * Reads plain text from the system clipboard and, while registered, reports each new non-empty
 * primary clip to a ClipListener. startListening and stopListening register and unregister this
 * object, so they are meant to be called in pairs.
 */
package clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.prisario.music.activity.base.BaseActivity;

public class ClipboardWatcher implements ClipboardManager.OnPrimaryClipChangedListener {

    private final ClipboardManager clipboard;
    private ClipListener listener;

    public ClipboardWatcher(BaseActivity baseActivity) {
        clipboard = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Returns only the first item's text. It returns null when there is no clipboard service, no
     * clip, no items, no text, or empty text.
     */
    public String readClipText() {
        if (clipboard == null) {
            return null;
        }
        if (!clipboard.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            CharSequence text = clip.getItemAt(0).getText();
            if (text == null) {
                return null;
            }
            String content = text.toString();
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            return content;
        }
        return null;
    }

    public void startListening() {
        clipboard.addPrimaryClipChangedListener(this);
    }

    public void stopListening() {
        clipboard.removePrimaryClipChangedListener(this);
    }

    public void setListener(ClipListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPrimaryClipChanged() {
        // Clips without text, and changes that arrive while no listener is set, are ignored.
        String text = readClipText();
        if (text != null && listener != null) {
            listener.onTextChanged(text);
        }
    }

    public interface ClipListener {
        void onTextChanged(String text);
    }
}
