/*
 * Main-thread half of the startup restore. It rebuilds the queue from the queried list and the
 * saved pair [music id, position], then marks the controller ready and runs any play() that
 * arrived early.
 */
package player2;

import android.util.Log;

import com.prisario.music.entity.Music;

import java.util.Arrays;
import java.util.List;

import util.DebugFlags;

class QueueRestorer implements Runnable {
    final QueueLoader loader;
    final List list;

    QueueRestorer(QueueLoader loader, List list) {
        this.loader = loader;
        this.list = list;
    }

    public void run() {
        // The queue is touched only while its position is still 0.
        if (loader.controller.playlist.position() == 0) {
            if (loader.playData != null && loader.playData.length == 2 && loader.playData[0] != -1) {
                if (DebugFlags.DEBUG) {
                    Log.e("AudioController", "lastPlayData:" + Arrays.toString(loader.playData));
                }
                Music music = new Music(loader.playData[0]);
                // If indexOf finds no entry equal to the id-only Music it returns -1, and Math.max
                // turns that into 0.
                int index = Math.max(0, list.indexOf(music));
                PlaylistManager.Result result = loader.controller.playlist.setListAt(list, index, true);
                if (result.isCurrentChanged()) {
                    loader.controller.player.playMusic(loader.controller.getCurrentMusic(), 24);
                }
                if (loader.playData[1] > 0) {
                    // Seeks only when the saved track is the one that became current, not when the
                    // index fell back to 0.
                    if (music.equals(loader.controller.getCurrentMusic())) {
                        loader.controller.seekTo(loader.playData[1], false);
                    }
                }
                loader.controller.handleResult(result);
            } else {
                PlaylistManager.Result result = loader.controller.playlist.setListAt(list, 0, true);
                loader.controller.handleResult(result);
            }
        }
        // Set only after the queue is in place, so the replayed play() sees the restored tracks.
        loader.controller.serviceReady = true;
        if (loader.controller.playPending) {
            loader.controller.playPending = false;
            loader.controller.play();
        }
    }
}
