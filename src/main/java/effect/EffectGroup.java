package effect;

import android.content.Context;

import com.prisario.music.entity.Effect;

import java.util.List;

import equalizer.EqualizerSettings;
import j8.EqualizerEffect;
import j8.EqualizerPresets;
import mediaplayer.mp3.audio.musicplayer.R;

/**
 * An equalizer group, that is a preset by its index (see equalizer.EqualizerGroups); id -1 is no
 * group, when the equalizer is off.
 */
public class EffectGroup {

    private final int id;
    private final boolean current;

    private EffectGroup(int id, boolean current) {
        this.id = id;
        this.current = current;
    }

    /**
     * The group with this id. current marks the group in use: its name is then the preset's name
     * as it stands in the settings, else the name in the preset list.
     */
    public static EffectGroup obtain(int id, boolean current) {
        return new EffectGroup(id, current);
    }

    public int getId() {
        return id;
    }

    public String getName(Context context) {
        EqualizerEffect equalizer = EqualizerSettings.getInstance().getEqualizer();
        if (id == 0) {
            return context.getString(R.string.equalizer_effect_user_defined);
        }
        if (current && id == equalizer.getPresetIndex()) {
            return equalizer.getPreset().getDisplayName(context);
        }
        List<Effect> presets = EqualizerPresets.getPresets(context);
        for (Effect effect : presets) {
            if (effect.getIndex() == id) {
                return effect.getDisplayName(context);
            }
        }
        return "";
    }
}
