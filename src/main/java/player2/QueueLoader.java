/*
 * Background half of the startup restore: on the thread pool it queries the stored set's songs,
 * then posts them with this loader to MainThread as a QueueRestorer.
 */
package player2;

import com.prisario.music.entity.MusicSet;

import java.util.List;

import util.MainThread;

class QueueLoader implements Runnable {
    final AudioController controller;
    final MusicSet set;
    final int[] playData;

    QueueLoader(AudioController controller, MusicSet set, int[] playData) {
        this.controller = controller;
        this.set = set;
        this.playData = playData;
    }

    public void run() {
        List musics = controller.getSetMusics(set);
        MainThread.get().post(new QueueRestorer(this, musics));
    }
}
