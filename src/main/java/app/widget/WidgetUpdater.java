package app.widget;

import android.content.Context;

import com.prisario.music.entity.Music;

import mode.PlayMode;

/**
 * Keeps the home-screen widgets in step with the player: the current song, the play state, the
 * play mode, the queue's size and current index, and the playing position (redrawn once a
 * second at most). Each change asks WidgetManager to redraw the widgets.
 */
public class WidgetUpdater {
    private final Context context;
    private PlayMode mode;
    private Music music;
    private boolean playing;
    private int index;
    private int count;
    private int duration;
    private int lastSecond = -1;

    public WidgetUpdater(Context context, PlayMode mode) {
        this.context = context.getApplicationContext();
        this.mode = mode;
    }

    public void updateMode(PlayMode mode) {
        this.mode = mode;
        refresh();
    }

    public void updateMusic(Music music) {
        this.music = music;
        refresh();
    }

    /**
     * The queue's size and current index; force redraws even when neither changed.
     */
    public void updateList(int count, int index, boolean force) {
        if (!force && this.index == index && this.count == count) {
            return;
        }
        this.index = index;
        this.count = count;
        refresh();
    }

    public void setPlaying(boolean playing) {
        if (this.playing == playing) {
            return;
        }
        this.playing = playing;
        refresh();
    }

    /**
     * The playing position and the duration, in milliseconds.
     */
    public void updateEqualizer(int position, int duration) {
        int second = position / 1000;
        if (second == lastSecond && this.duration == duration) {
            return;
        }
        lastSecond = second;
        this.duration = duration;
        refresh();
    }

    public PlayMode getMode() {
        return mode;
    }

    public Music getMusic() {
        return music;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public int getDuration() {
        return duration;
    }

    private void refresh() {
        WidgetManager.getInstance().refresh(context);
    }
}
