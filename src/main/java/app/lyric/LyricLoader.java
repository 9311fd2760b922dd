/*
 * Static entry points wrap a Music in a LyricRequest and hand it, with a listener, to
 * LyricRequestDispatcher using source flags derived from the auto-load preference. The view-bound
 * helpers differ only in the renderer their ViewLyricListener builds, which holds the failure
 * messages and search-dialog clicks. The lyric path lives in the Music's cover-path field, so
 * updateLyricPath and renameMusicTitle write that field, persist it through MusicDatabase and push
 * it to AudioController.
 */
package app.lyric;

import android.app.Application;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;

import app.dialog.LrcSearchDialog;
import app.helpers.MusicPreferences;

import database.MusicDatabase;
import data.TaskRunner;

import lyric2.LyricText;
import lyric3.LyricMessageRenderer;
import lyric3.LyricRenderer;

import event.LyricSourceChangedEvent;

import player2.AudioController;

import mediaplayer.mp3.audio.musicplayer.R;

import util.ClickUtil;
import util.MainThread;
import util.NetworkUtils;
import util.ToastUtils;

import loader.LyricRequestDispatcher;

import com.lb.library.ActivityTracker;

import java.util.ArrayList;
import java.util.List;

public abstract class LyricLoader {

    /**
     * Source id sent in the LyricSourceChangedEvent that loadLyricWithAction dispatches when it
     * renders its failure message.
     */
    public static int defaultSource = 2;

    /**
     * Status 0 yields 7; status 1 yields 7 only when a network is available and Wi-Fi is
     * connected, else 3; any other status yields 3. For example, status 1 on mobile data gives 3.
     */
    public static int getLyricSourceFlags() {
        int status = MusicPreferences.getInstance().getAutoLoadLyrics();
        if (status == 0) {
            return 7;
        } else if (status == 1) {
            Application application = ActivityTracker.getInstance().getApplication();
            if (NetworkUtils.isNetworkAvailable(application) && NetworkUtils.isWifiConnected(application)) {
                return 7;
            }
        }
        return 3;
    }

    public static void loadLyricWithHint(LyricView view, Music music) {
        LyricRequest request = new LyricRequest(music);
        ViewLyricListener listener = new ViewLyricListener(view) {
            @Override
            public LyricRenderer createRenderer(LyricView lyricView, LyricText lyricText) {
                // Mode 5 picks R.string.no_lrc_4 and every other mode R.string.no_lrc_1; the
                // message has no click handler.
                int resId = lyricText.getMode() == 5 ? R.string.no_lrc_4 : R.string.no_lrc_1;
                return new LyricMessageRenderer(lyricView.getContext().getString(resId));
            }
        };
        requestLyric(request, listener);
    }

    // 歌词解析失败可点击搜索歌词
    public static void loadLyric(LyricView lyricView, Music music) {
        loadLyricWithAction(lyricView, music, null);
    }

    public static void loadLyricWithAction(LyricView lyricView, Music music, ViewLyricListener.Action action) {
        LyricRequest request = new LyricRequest(music);
        ViewLyricListener listener = new ViewLyricListener(lyricView) {
            @Override
            public LyricRenderer createRenderer(LyricView lyricView, LyricText lyricText) {
                // Mode 5 falls back to the listener's default renderer; other modes dispatch the
                // source-changed event first, then show a tappable failure message.
                if (lyricText.getMode() == 5) {
                    return createDefaultRenderer(lyricView, lyricText);
                }
                AudioController.getInstance().dispatchEvent(new LyricSourceChangedEvent(defaultSource));
                return new LyricMessageRenderer(lyricView.getContext().getString(R.string.lyric_load_failed), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An id of -1 gets a toast instead of a dialog; the search dialog opens
                        // only from a BaseActivity context and when ClickUtil.canClick allows it.
                        if (music.getId() == -1) {
                            ToastUtils.showShort(lyricView.getContext(), R.string.list_is_empty);
                        } else if (lyricView.getContext() instanceof BaseActivity && ClickUtil.canClick()) {
                            LrcSearchDialog.newInstance(music).show(((BaseActivity) lyricView.getContext()).getSupportFragmentManager(), null);
                        }
                    }
                });
            }
        };
        // The action may be null, which is what loadLyric passes.
        listener.setAction(action);
        requestLyric(request, listener);
    }

    public static void requestLyric(LyricRequest request, LyricLoadListener listener) {
        LyricRequestDispatcher.getInstance().load(request, getLyricSourceFlags(), listener);
    }


    // 没有网络时提示“打开网络”
    public static void loadLyricWithNetworkHint(LyricView view, Music music) {
        LyricRequest request = new LyricRequest(music);
        ViewLyricListener listener = new ViewLyricListener(view) {
            @Override
            public LyricRenderer createRenderer(LyricView lyricView, LyricText lyricText) {
                // Mode 5 renders an empty message here instead of the default renderer.
                if (lyricText.getMode() == 5) {
                    return new LyricMessageRenderer("");
                }
                LyricMessageRenderer renderer = new LyricMessageRenderer(lyricView.getContext().getString(R.string.lyric_load_failed), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (music.getId() == -1) {
                            ToastUtils.showShort(lyricView.getContext(), R.string.list_is_empty);
                        } else if (!NetworkUtils.isNetworkAvailable(lyricView.getContext())) {
                            ToastUtils.showShort(lyricView.getContext(), R.string.open_network_to_search_lyrics);
                        } else if (lyricView.getContext() instanceof BaseActivity && ClickUtil.canClick()) {
                            LrcSearchDialog.newInstance(music).show(((BaseActivity) lyricView.getContext()).getSupportFragmentManager(), null);
                        }
                    }
                });
                // Only this variant enables the renderer's action flag.
                renderer.setActionEnabled(true);
                return renderer;
            }
        };
        requestLyric(request, listener);
    }

    /**
     * Order matters: the Music and database get the new path first, so the LyricRequest built
     * afterwards carries it into the dispatcher refresh. The merger lambda then copies the cover
     * path from its second argument onto its first.
     */
    public static void updateLyricPath(Music music, String path) {
        music.setCoverPath(path);
        MusicDatabase.getInstance().updateCoverPath(music.getId(), path);
        LyricRequest request = new LyricRequest(music);
        LyricRequestDispatcher.getInstance().refresh(request);
        AudioController.getInstance().updateMusicWith(music, (m1, m2) -> ((Music) m1).setCoverPath(((Music) m2).getCoverPath()), null);
    }

    /**
     * The scan runs on TaskRunner; the AudioController update and the optional callback are posted
     * to the main thread afterwards, so the callback runs after the database writes. Every Music
     * whose cover path equals oldKey gets newKey, and oldKey must not be null because equals is
     * called on it. An empty change list is still passed to updateMusics.
     */
    public static void renameMusicTitle(String oldKey, String newKey, Runnable callback) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                List<Music> musics = MusicDatabase.getInstance().queryMusics(-1);
                List<Music> changeMusics = new ArrayList<>();
                for (Music music : musics) {
                    if (oldKey.equals(music.getCoverPath())) {
                        music.setCoverPath(newKey);
                        changeMusics.add(music);
                    }
                }
                if (!changeMusics.isEmpty()) {
                    for (Music m : changeMusics) {
                        MusicDatabase.getInstance().updateCoverPath(m.getId(), m.getCoverPath());
                    }
                }
                MainThread.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        AudioController.getInstance().updateMusics(changeMusics);
                        if (callback != null) {
                            callback.run();
                        }
                    }
                });
            }
        });
    }
}
