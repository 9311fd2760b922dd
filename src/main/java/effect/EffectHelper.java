package effect;

/**
 * The playback settings on the playback preference page: fading the volume on play and pause,
 * gapless playback, cross-fading between tracks and the length of a fade.
 */
public interface EffectHelper {
    void setVolumeFadeEnabled(boolean enabled);

    void setGaplessEnabled(boolean enabled);

    void setCrossFadeEnabled(boolean enabled);

    void setFadeDuration(int durationMs);
}
