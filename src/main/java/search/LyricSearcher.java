package search;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.netease.NetEaseSong;
import app.netease.SongSearcher;
import data.TaskRunner;
import lyric.LyricItem;
import util.FileNameUtils;
import util.IoUtils;
import util.MainThread;

/**
 * Searches the online lyric service for songs by name and artist, and downloads the lyric of the
 * song the user picks into the app's download folder. Results come to the listener on the main
 * thread; after cancel none come.
 */
public class LyricSearcher implements SongSearcher.SearchListener {

    public interface Listener {
        /** The songs found; empty when the search failed or found nothing. */
        void showLyrics(List<LyricItem> items);

        /** The file the lyric was saved to, or null when there was no lyric to save. */
        void onLyricSaved(LyricItem item, String outFile);
    }

    private final SongSearcher songSearcher = new SongSearcher();
    private Listener listener;
    private LyricItem downloading;
    private boolean cancelled;

    public LyricSearcher() {
        songSearcher.setListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void search(String musicName, String artist) {
        songSearcher.searchSongs(musicName, artist);
    }

    public void download(LyricItem item) {
        downloading = item;
        songSearcher.loadLyric(item.getSong());
    }

    public void cancel() {
        cancelled = true;
        listener = null;
        songSearcher.reset();
    }

    @Override
    public void onSongsFound(List<NetEaseSong> songs) {
        List<LyricItem> items = new ArrayList<>();
        if (songs != null) {
            for (NetEaseSong song : songs) {
                items.add(new LyricItem(song));
            }
        }
        if (listener != null) {
            listener.showLyrics(items);
        }
    }

    @Override
    public void onLyricLoaded(NetEaseSong song, String lyric) {
        final LyricItem item = downloading != null && song.equals(downloading.getSong()) ? downloading : new LyricItem(song);
        TaskRunner.execute(() -> {
            String outFile = null;
            if (!TextUtils.isEmpty(lyric)) {
                File file = new File(FileNameUtils.getCacheRoot() + "LyricDownload", song.getId() + ".lrc");
                File parent = file.getParentFile();
                if ((parent.isDirectory() || parent.mkdirs()) && IoUtils.writeString(lyric, file, false)) {
                    outFile = file.getAbsolutePath();
                }
            }
            final String saved = outFile;
            MainThread.getInstance().post(() -> {
                if (!cancelled && listener != null) {
                    listener.onLyricSaved(item, saved);
                }
            });
        });
    }
}
