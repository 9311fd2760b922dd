package player2;

import com.prisario.music.entity.Music;

import database.MusicDatabase;
import executor.ThreadPool;

/**
 * Counts plays: the first progress report of a track, once it has played for a second, adds one
 * to the song's play count and sets its last-play time (the "most played" and "recently played"
 * lists read these). A change of track after an error starts over.
 */
class Equalizer {
    private int countedId = -1;
    private int lastId = -1;

    void onMusicChanged(Music music, int duration) {
        lastId = music == null ? -1 : music.getId();
        countedId = -1;
    }

    /**
     * Gets the playing position and the duration, in milliseconds.
     */
    void setBand(int position, int duration) {
        final Music music = AudioController.getInstance().getCurrentMusic();
        if (!music.hasId()) {
            return;
        }
        if (music.getId() != lastId) {
            lastId = music.getId();
            countedId = -1;
        }
        if (position >= 1000 && countedId != music.getId()) {
            countedId = music.getId();
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    MusicDatabase.getInstance().recordPlay(music.getId());
                }
            });
        }
    }
}
