package j8;

import android.content.Context;

import com.prisario.music.entity.Effect;

import java.util.ArrayList;
import java.util.List;

import database.MusicDatabase;
import equalizer.EqualizerSettings;
import math.MathUtils;
import mediaplayer.mp3.audio.musicplayer.R;

/**
 * The equalizer's bands and presets. Band levels are millibels from -1500 to 1500; the equalizer
 * shows five bands, or ten in mode 1. Preset index 0 is the user's own setting, 1 to
 * getBuiltInCount() the built-in presets, and the user's saved
 * presets (the equalizer table, five bands each) follow them in the order they were saved.
 */
public final class EqualizerPresets {

    public static final int MIN_LEVEL = -1500;
    public static final int MAX_LEVEL = 1500;
    /** The type of a preset the user saved under a name. */
    public static final int TYPE_SAVED = 2;

    /** Centre frequencies in Hz of the five and of the ten bands. */
    private static final float[] FREQS_5 = {60, 230, 910, 3600, 14000};
    private static final float[] FREQS_10 = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};

    private static final int[] BUILT_IN_NAMES = {
            R.string.equalizer_preset_normal, R.string.equalizer_preset_classical,
            R.string.equalizer_preset_dance, R.string.equalizer_preset_flat, R.string.equalizer_preset_folk,
            R.string.equalizer_preset_heavy_metal, R.string.equalizer_preset_hip_hop,
            R.string.equalizer_preset_jazz, R.string.equalizer_preset_pop, R.string.equalizer_preset_rock,
    };

    /** The built-in presets on the five bands, in the order of BUILT_IN_NAMES. */
    private static final int[][] BUILT_IN = {
            {300, 0, 0, 0, 300},        // Normal
            {500, 300, -200, 400, 400}, // Classical
            {600, 0, 200, 400, 100},    // Dance
            {0, 0, 0, 0, 0},            // Flat
            {300, 0, 0, 200, -100},     // Folk
            {400, 100, 900, 300, 0},    // Heavy metal
            {500, 300, 0, 100, 300},    // Hip hop
            {400, 200, -200, 200, 500}, // Jazz
            {-100, 200, 500, 100, -200}, // Pop
            {500, 300, -100, 300, 500}, // Rock
    };

    private EqualizerPresets() {
    }

    /** How many band rows the equalizer shows: 10 in mode 1, else 5. */
    public static int getBandCount() {
        return getBandCount(EqualizerSettings.getInstance().getEqualizer().getBandConfig().getMode());
    }

    static int getBandCount(int mode) {
        return mode == 1 ? 10 : 5;
    }

    /** A slider fraction (0 to 1) as a band level. */
    public static int toBandLevel(float fraction) {
        return Math.round(MathUtils.fractionToValue(MIN_LEVEL, MAX_LEVEL, fraction));
    }

    /** A band level as a slider fraction (0 to 1). */
    public static float normalize(int level) {
        return MathUtils.valueToFraction(MIN_LEVEL, MAX_LEVEL, level);
    }

    /** The centre frequency of the band at position, e.g. "60Hz" or "3.6kHz". */
    public static String getBandName(int position) {
        float[] freqs = getBandCount() == 10 ? FREQS_10 : FREQS_5;
        float freq = freqs[Math.max(0, Math.min(freqs.length - 1, position))];
        if (freq < 1000) {
            return (int) freq + "Hz";
        }
        float khz = freq / 1000f;
        return (khz == (int) khz ? String.valueOf((int) khz) : String.valueOf(khz)) + "kHz";
    }

    public static int getBuiltInCount() {
        return BUILT_IN.length;
    }

    /** The user's saved presets, oldest first; the first has preset index getBuiltInCount() + 1. */
    public static List<com.prisario.mediaplayer.equalizer.Effect> getSavedPresets() {
        return MusicDatabase.getInstance().getEffects();
    }

    /**
     * Every preset to pick from, built-in first, then saved, each with its preset index and its
     * levels on the bands now shown.
     */
    public static List<Effect> getPresets(Context context) {
        List<Effect> presets = new ArrayList<>();
        for (int i = 0; i < BUILT_IN.length; i++) {
            presets.add(create(context.getString(BUILT_IN_NAMES[i]), 0, i + 1, BUILT_IN[i]));
        }
        List<com.prisario.mediaplayer.equalizer.Effect> saved = getSavedPresets();
        for (int i = 0; i < saved.size(); i++) {
            presets.add(fromSaved(saved.get(i), BUILT_IN.length + 1 + i));
        }
        return presets;
    }

    static Effect fromSaved(com.prisario.mediaplayer.equalizer.Effect saved, int index) {
        int[] bands = new int[com.prisario.mediaplayer.equalizer.Effect.BAND_COUNT];
        for (int i = 0; i < bands.length; i++) {
            bands[i] = saved.getBand(i);
        }
        return create(saved.getName(), TYPE_SAVED, index, bands);
    }

    /** A preset from its five bands, spread over the bands now shown. */
    private static Effect create(String name, int type, int index, int[] fiveBands) {
        Effect effect = new Effect();
        effect.setName(name);
        effect.setType(type);
        effect.setIndex(index);
        effect.setOrder(index);
        effect.setLevels(resample(fiveBands, 5, getBandCount()));
        return effect;
    }

    /** Makes the preset the one in use, at its preset index. */
    public static void apply(Effect preset) {
        EqualizerSettings.getInstance().getEqualizer().setPreset(preset, preset.getIndex());
    }

    /**
     * Levels of one band layout carried over to another: each new band takes the curve's value at
     * its centre frequency, interpolated on a log scale between the old bands.
     */
    public static int[] resample(int[] levels, int fromCount, int toCount) {
        float[] from = fromCount == 10 ? FREQS_10 : FREQS_5;
        float[] to = toCount == 10 ? FREQS_10 : FREQS_5;
        int[] result = new int[to.length];
        for (int i = 0; i < to.length; i++) {
            double f = Math.log(to[i]);
            if (f <= Math.log(from[0])) {
                result[i] = levels[0];
            } else if (f >= Math.log(from[from.length - 1])) {
                result[i] = levels[from.length - 1];
            } else {
                int j = 0;
                while (Math.log(from[j + 1]) < f) {
                    j++;
                }
                double a = Math.log(from[j]);
                double b = Math.log(from[j + 1]);
                double t = (f - a) / (b - a);
                result[i] = (int) Math.round(levels[j] + (levels[j + 1] - levels[j]) * t);
            }
        }
        return result;
    }
}
