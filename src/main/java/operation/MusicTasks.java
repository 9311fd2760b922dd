package operation;

import com.prisario.music.app.item.MusicItem;
import com.prisario.music.entity.Music;

import fileop.ListItem;
import fileop.TaskCallbacks;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import data.TaskRunner;
import util.MainThread;

/**
 * File jobs on songs, run on a worker thread.
 */
public final class MusicTasks {

    private MusicTasks() {
    }

    /**
     * Deletes the songs' files. The entries (ListItem of MusicItem) whose files are gone go to the
     * handler on the worker thread (to update the store), then to the listener on the main thread
     * with their count.
     */
    public static void run(final List<Music> musics, final TaskCallbacks.ItemsHandler handler,
                           final TaskCallbacks.ResultListener listener) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                final List<ListItem> done = new ArrayList<>();
                for (Music music : musics) {
                    File file = music.getPath() == null ? null : new File(music.getPath());
                    if (file != null && (file.delete() || !file.exists())) {
                        done.add(new ListItem(new MusicItem(music)));
                    }
                }
                if (handler != null) {
                    handler.onItemsDone(done);
                }
                if (listener != null) {
                    MainThread.get().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(done, done.size());
                        }
                    });
                }
            }
        });
    }
}
