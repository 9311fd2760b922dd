package speed;

import player.BassEngine;
import util.Effect;

/**
 * Sets the playback speed and pitch together (1 is normal for both).
 */
public class SpeedPitch implements Effect {
    private final float speed;
    private final float pitch;

    public SpeedPitch(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }

    @Override
    public boolean apply(Object target) {
        if (!(target instanceof BassEngine)) {
            return false;
        }
        ((BassEngine) target).setPitchSpeed(pitch, speed);
        return true;
    }
}
