package effect;

import player.BassEngine;
import util.Effect;

/**
 * The engine's plain output: full volume, no fade.
 */
public class DefaultEffect implements Effect {
    @Override
    public boolean apply(Object target) {
        if (!(target instanceof BassEngine)) {
            return false;
        }
        return ((BassEngine) target).setFadeVolume(1.0F);
    }
}
