package loader;

import android.app.Activity;
import android.text.TextUtils;

import com.lb.library.ActivityTracker;
import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.lyric.LyricLoadListener;
import app.lyric.LyricRequest;
import app.lyric.LyricUtils;
import app.ui.LyricFactory;
import data.TaskRunner;
import database.MusicDatabase;
import lyric2.LyricText;
import net.jalvovia.HttpResult;
import player2.AudioController;
import util.FileNameUtils;
import util.MainThread;
import util.NetworkUtils;

/**
 * Loads the lyric of a request off the main thread and hands it to the listener on the main
 * thread. The source flags say where to look: 1 the lyric file linked to the song, 2 a .lrc file
 * of the same name beside the song, 4 the online lyric service. The online search runs only while
 * the song has no lyric link or its "NONE" mark has expired, and only for a listener that shows
 * the lyric in the activity on top. A found lyric is saved beside the song and linked; a failed
 * search marks the song "NONE" with the time, so it is not searched again within the hour.
 */
public class LyricRequestDispatcher {

    public static final int SOURCE_LINKED = 1;
    public static final int SOURCE_BESIDE = 2;
    public static final int SOURCE_ONLINE = 4;

    private static final long ONLINE_TIMEOUT = 20000;
    private static final int CACHE_SIZE = 8;
    private static final int MAX_ACTIVE = 16;

    private static LyricRequestDispatcher instance;

    private final List<Entry> active = new ArrayList<>();

    private final Map<LyricRequest, LyricText> cache = new LinkedHashMap<LyricRequest, LyricText>(CACHE_SIZE, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<LyricRequest, LyricText> eldest) {
            return size() > CACHE_SIZE;
        }
    };

    public static synchronized LyricRequestDispatcher getInstance() {
        if (instance == null) {
            instance = new LyricRequestDispatcher();
        }
        return instance;
    }

    private static final class Entry {
        LyricRequest request;
        final int flags;
        final LyricLoadListener listener;

        Entry(LyricRequest request, int flags, LyricLoadListener listener) {
            this.request = request;
            this.flags = flags;
            this.listener = listener;
        }
    }

    /**
     * Call on the main thread.
     */
    public void load(LyricRequest request, int flags, LyricLoadListener listener) {
        synchronized (active) {
            for (Iterator<Entry> it = active.iterator(); it.hasNext(); ) {
                Entry entry = it.next();
                if (entry.listener == listener || !entry.listener.isRequestValid(entry.request)) {
                    it.remove();
                }
            }
            active.add(new Entry(request, flags, listener));
            // Listeners that never turn invalid would pile up; the oldest are let go.
            while (active.size() > MAX_ACTIVE) {
                active.remove(0);
            }
        }
        listener.onRequestStart(request);
        LyricText cached;
        synchronized (cache) {
            cached = cache.get(request);
        }
        if (cached != null) {
            deliver(request, listener, cached);
            return;
        }
        Activity top = ActivityTracker.getInstance().getTopActivity();
        final boolean online = (flags & SOURCE_ONLINE) != 0 && listener.canSearchLyric(top);
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                LyricText lyricText = loadNow(request, flags, online);
                // A failure is kept only when the online search had its turn, so a listener that
                // may search still gets to.
                int mode = lyricText.getMode();
                if (mode == 0 || mode == 5 || (online && mode != 2)) {
                    synchronized (cache) {
                        cache.put(request, lyricText);
                    }
                }
                MainThread.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(request, listener, lyricText);
                    }
                });
            }
        });
    }

    /**
     * Loads again, with the given request, for every listener still showing the same song; used
     * after the song's lyric link changed.
     */
    public void refresh(LyricRequest request) {
        MainThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                synchronized (cache) {
                    for (Iterator<LyricRequest> it = cache.keySet().iterator(); it.hasNext(); ) {
                        if (TextUtils.equals(it.next().getMusicPath(), request.getMusicPath())) {
                            it.remove();
                        }
                    }
                }
                List<Entry> matches = new ArrayList<>();
                synchronized (active) {
                    for (Entry entry : active) {
                        if (TextUtils.equals(entry.request.getMusicPath(), request.getMusicPath())
                                && entry.listener.isRequestValid(entry.request)) {
                            matches.add(entry);
                        }
                    }
                }
                for (Entry entry : matches) {
                    load(request, entry.flags, entry.listener);
                }
            }
        });
    }

    private void deliver(LyricRequest request, LyricLoadListener listener, LyricText lyricText) {
        if (listener.isRequestValid(request)) {
            // Each listener gets its own copy, which keeps its own current line.
            listener.onLyricResult(request, lyricText.copy());
        }
    }

    private LyricText loadNow(LyricRequest request, int flags, boolean online) {
        String lyricPath = request.getLyricPath();
        if ((flags & SOURCE_LINKED) != 0 && lyricPath != null && !lyricPath.startsWith("NONE")) {
            LyricText linked = LyricUtils.loadLyricFromPath(lyricPath);
            if (linked.getMode() == 0 || linked.getMode() == 5) {
                return linked;
            }
        }
        if ((flags & SOURCE_BESIDE) != 0 && request.getMusicPath() != null) {
            String base = FileNameUtils.getParentPath(request.getMusicPath()) + "/" + FileNameUtils.getBaseName(request.getMusicPath());
            for (String candidate : new String[]{base + ".lrc", base + ".LRC"}) {
                if (new File(candidate).isFile()) {
                    LyricText beside = LyricUtils.loadLyricFromPath(candidate);
                    if (beside.getMode() == 0 || beside.getMode() == 5) {
                        return beside;
                    }
                }
            }
        }
        if (online && request.isLyricExpired()) {
            if (!NetworkUtils.isNetworkAvailable(ActivityTracker.getInstance().getApplication())) {
                return LyricUtils.createStatusLyric(2);
            }
            HttpResult result = LyricFactory.createOnlineLyric(request.getMusicTitle(), request.getMusicArtist(), ONLINE_TIMEOUT);
            LyricText found = LyricUtils.loadLyricFromTag(result);
            if (found.getMode() == 0) {
                String saved = saveLyric(request, (String) result.data);
                if (saved != null) {
                    link(request, saved);
                }
            } else if (result.code == 200 || result.code == 404) {
                // The service answered but has no lyric for this song.
                link(request, "NONE" + System.currentTimeMillis());
            }
            return found;
        }
        return LyricUtils.createStatusLyric(3);
    }

    /**
     * Writes the lyric beside the song, or into the app's lyric folder when that fails. Returns
     * the path written, or null.
     */
    private static String saveLyric(LyricRequest request, String text) {
        String name = FileNameUtils.getNameWithoutExtension(request.getMusicPath());
        if (TextUtils.isEmpty(name)) {
            name = request.getMusicTitle();
        }
        String[] folders = {FileNameUtils.getParentPath(request.getMusicPath()), FileNameUtils.getAppDirectory() + "Lyrics"};
        for (String folder : folders) {
            if (folder == null) {
                continue;
            }
            File file = new File(folder, name + ".lrc");
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                continue;
            }
            if (util.IoUtils.writeString(text, file, false)) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Stores the new lyric link of the song in the database and in the player's copy of it.
     */
    private static void link(LyricRequest request, String lyricPath) {
        if (request.getMusicId() <= 0) {
            return;
        }
        MusicDatabase.getInstance().updateCoverPath(request.getMusicId(), lyricPath);
        Music music = new Music(request.getMusicId());
        music.setCoverPath(lyricPath);
        AudioController.getInstance().updateMusicWith(music, (m1, m2) -> ((Music) m1).setCoverPath(((Music) m2).getCoverPath()), null);
    }
}
