/*
 * Operations BassPlayer drives on its playback backend. It extends
 * PlaybackController.EngineListener, so the same object can also be passed to the controller
 * through setEngine.
 */
package player;

import com.prisario.music.entity.Music;

import playback.PlaybackController;

import util.Effect;

public interface PlayerEngine extends PlaybackController.EngineListener {
    void setPlaying(boolean playing);

    void preload(Music music);

    void setDeviceActive(boolean flag);

    boolean isReady();

    boolean isStalled();

    float getTempo();

    void prepare(Music music, boolean resume);

    void setListener(PlaybackListener playbackListener);

    boolean isActive();

    int getState();

    void load(Music music);

    void setEffect(Effect effect);

    /**
     * BassPlayer passes -1 for whichever value it is not changing.
     */
    void setPitchSpeed(float pitch, float speed);

    int getDuration();

    float getPitch();

    int getPosition();

    boolean isPlaying();

    /**
     * stop uses the result to decide whether to post a status message.
     */
    boolean pause();

    void release();

    void seekTo(int msec);
}
