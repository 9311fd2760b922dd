package effect;

import player.BassEngine;
import util.Effect;

/**
 * Scales the output by a fade percent, 0 (silent) to 1 (full); PlaybackController moves it while
 * fading in and out.
 */
public class VolumeFader implements Effect {
    private volatile float percent;

    public VolumeFader(float percent) {
        this.percent = percent;
    }

    public void setPercent(float percent) {
        this.percent = Math.max(0F, Math.min(1F, percent));
    }

    public float getPercent() {
        return percent;
    }

    @Override
    public boolean apply(Object target) {
        if (!(target instanceof BassEngine)) {
            return false;
        }
        return ((BassEngine) target).setFadeVolume(percent);
    }
}
