package app.lyric;

import android.content.Context;

import com.prisario.music.model.lrc.view.LyricView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import lyric2.LyricText;
import lyric3.LyricRenderer;
import lyric3.LyricViewController;

/**
 * Shows the result of a lyric request in a LyricView. Timed lyrics (mode 0) get the default
 * renderer; any other result gets what createRenderer returns. Only the latest request started
 * for a view may change it.
 */
public abstract class ViewLyricListener implements LyricLoadListener {

    /**
     * Told the mode of each result shown, e.g. 0 for timed lines, 2 for no network.
     */
    public interface Action {
        void onLyricState(int state);
    }

    private static final Map<LyricView, WeakReference<ViewLyricListener>> CURRENT = new WeakHashMap<>();

    private final LyricView view;
    private Action action;

    public ViewLyricListener(LyricView view) {
        this.view = view;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    /**
     * The renderer for a result without timed lines.
     */
    public abstract LyricRenderer createRenderer(LyricView lyricView, LyricText lyricText);

    protected LyricRenderer createDefaultRenderer(LyricView lyricView, LyricText lyricText) {
        return new LyricViewController(lyricText);
    }

    @Override
    public void onRequestStart(LyricRequest request) {
        CURRENT.put(view, new WeakReference<>(this));
    }

    @Override
    public void onLyricResult(LyricRequest request, LyricText lyricText) {
        int mode = lyricText.getMode();
        view.setRenderer(mode == 0 ? createDefaultRenderer(view, lyricText) : createRenderer(view, lyricText));
        if (action != null) {
            action.onLyricState(mode);
        }
    }

    @Override
    public boolean isRequestValid(LyricRequest request) {
        WeakReference<ViewLyricListener> current = CURRENT.get(view);
        return current != null && current.get() == this;
    }

    /**
     * Online search is allowed only for a view in the activity the user sees.
     */
    @Override
    public boolean canSearchLyric(Context context) {
        return context != null && view.getContext() == context;
    }
}
