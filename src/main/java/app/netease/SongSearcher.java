/*
 * Runs song searches and lyric fetches on a thread pool and delivers results to a listener on the
 * main thread. currentSong tracks the one lyric request whose result may still be delivered. reset
 * detaches the listener and cancels the token, so queued tasks that have not started yet skip
 * their request.
 */
package app.netease;

import java.util.List;

import net.jalvovia.HttpResult;

import util.CancelToken;
import util.MainThread;

import executor.ThreadPool;

public class SongSearcher {

    private final CancelToken cancelToken = new CancelToken();
    private SearchListener listener;
    private NetEaseSong currentSong;

    public void loadLyric(NetEaseSong song) {
        // Asking again for the song that is already pending returns at once; song must not be
        // null, because equals is called on it.
        if (song.equals(currentSong)) {
            return;
        }
        currentSong = song;
        ThreadPool.getExecutor().execute(() -> {
            if (cancelToken.isCancelled()) {
                return;
            }
            HttpResult result = NetEaseCloudApi.fetchLyric(song, 20000);
            MainThread.getInstance().post(() -> {
                NetEaseSong previousSong = currentSong;
                // Clearing currentSong lets the same song be requested again once its result has
                // arrived.
                if (song.equals(previousSong)) {
                    currentSong = null;
                }

                // Only deliver the lyric if no other song was requested meanwhile
                if (listener != null && song.equals(previousSong)) {
                    listener.onLyricLoaded(song, (String) result.data);
                }
            });
        });
    }

    public void searchSongs(String musicName, String artist) {
        ThreadPool.getExecutor().execute(() -> {
            if (cancelToken.isCancelled()) {
                return;
            }
            HttpResult result = NetEaseCloudApi.searchSongs(musicName, artist, false, 20000);
            MainThread.getInstance().post(() -> {
                if (listener != null) {
                    listener.onSongsFound((List<NetEaseSong>) result.data);
                }
            });
        });
    }

    public void reset() {
        listener = null;
        cancelToken.cancel();
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    public interface SearchListener {
        void onLyricLoaded(NetEaseSong song, String lyric);

        void onSongsFound(List<NetEaseSong> songs);
    }
}
