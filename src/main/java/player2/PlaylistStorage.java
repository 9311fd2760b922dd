package player2;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import database.MusicDatabase;

/**
 * Keeps the play queue in the database as set -9 (MusicDatabase.saveQueue), which QueueLoader
 * reads back at start. Writes run on one background thread, in the order they were asked for.
 */
class PlaylistStorage {
    private final ExecutorService writer = Executors.newSingleThreadExecutor();

    /**
     * Replaces the stored queue with a snapshot of items.
     */
    void save(List items) {
        final List<Music> snapshot = new ArrayList<>(items);
        writer.execute(new Runnable() {
            @Override
            public void run() {
                MusicDatabase.getInstance().saveQueue(snapshot);
            }
        });
    }
}
