package app.helpers;

import java.util.ArrayList;
import java.util.List;

import app.waveform.ScreenRegion;
import mediaplayer.mp3.audio.musicplayer.R;

/**
 * The sound effects of the effect picker, in page order (a page's index is the effect type that is
 * stored). Each is given as a ScreenRegion the way the picker reads it: left the name (string
 * resource), top the picture turning on the page, right the picture blurred behind it (drawable
 * resources) and bottom the colour of its waveform (colour resource).
 */
public final class EffectManager {

    private EffectManager() {
    }

    public static List<ScreenRegion> getEffects() {
        List<ScreenRegion> effects = new ArrayList<>();
        effects.add(effect(R.string.equalizer_effect_electronic_tube, R.drawable.vector_sound_electronic_tube,
                R.color.effect_color_electronic_tube));
        effects.add(effect(R.string.equalizer_effect_3d_rotate, R.drawable.vector_sound_3d_rotate,
                R.color.effect_color_3d_rotate));
        effects.add(effect(R.string.equalizer_effect_tone_low, R.drawable.vector_sound_tone_low,
                R.color.effect_color_tone_low));
        effects.add(effect(R.string.equalizer_effect_surround_sound, R.drawable.vector_sound_surround_sound,
                R.color.effect_color_surround_sound));
        effects.add(effect(R.string.equalizer_effect_magic_sound, R.drawable.vector_sound_magic_sound,
                R.color.effect_color_magic_sound));
        effects.add(effect(R.string.equalizer_effect_Live_treble, R.drawable.vector_sound_live_treble,
                R.color.effect_color_live_treble));
        return effects;
    }

    private static ScreenRegion effect(int name, int picture, int color) {
        return new ScreenRegion(name, picture, picture, color);
    }
}
