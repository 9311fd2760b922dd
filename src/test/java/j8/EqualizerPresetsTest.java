/*
 * Checks the equalizer's level mapping, its preset list and the user's saved presets. Slider
 * positions 0 to 1 map linearly onto band levels -1500 to 1500. Index 0 is the user's own setting,
 * the built-in presets follow from 1 upward, and saved presets come after those. The save test
 * runs against the shared EqualizerSettings instance, so it reads the saved count first and resets
 * the equalizer at the end.
 */
package j8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lb.library.ActivityTracker;
import com.prisario.music.entity.Effect;

import java.util.List;

import equalizer.EqualizerSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rules of the equalizer's bands and presets: band limits, the built-in preset values, and
 * the user's own preset saved, renamed and reset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = Config.NONE, sdk = 35)
public class EqualizerPresetsTest {

    @Before
    public void setUp() {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void bandLevelsRunFromMinus1500To1500() {
        // Level = -1500 + 3000 × position, so 0.5 gives 0; normalize inverts it, (750 + 1500) /
        // 3000 = 0.75.
        assertEquals(-1500, EqualizerPresets.toBandLevel(0f));
        assertEquals(0, EqualizerPresets.toBandLevel(0.5f));
        assertEquals(1500, EqualizerPresets.toBandLevel(1f));
        assertEquals(0.75f, EqualizerPresets.normalize(750), 0.0001f);
        // Levels past the limits stay at the ends of the slider.
        assertEquals(0f, EqualizerPresets.normalize(-3000), 0f);
        assertEquals(1f, EqualizerPresets.normalize(3000), 0f);
    }

    @Test
    public void builtInPresetsFollowTheUsersOwnSetting() {
        List<Effect> presets = EqualizerPresets.getPresets(RuntimeEnvironment.getApplication());
        assertTrue(presets.size() >= EqualizerPresets.getBuiltInCount());
        for (int i = 0; i < EqualizerPresets.getBuiltInCount(); i++) {
            // Built-ins take indices 1 up to the built-in count, leaving 0 to the user's setting.
            assertEquals(i + 1, presets.get(i).getIndex());
        }
        Effect flat = presets.get(3);
        assertEquals("Flat", flat.getName());
        for (int band = 0; band < EqualizerPresets.getBandCount(); band++) {
            assertEquals(0, flat.getLevel(band));
        }
        assertEquals(300, presets.get(0).getLevel(0));
    }

    @Test
    public void tenBandsKeepTheCurveOfFive() {
        // Going from 5 to 10 bands keeps both raised ends at 300 and a middle band at 0.
        int[] ten = EqualizerPresets.resample(new int[]{300, 0, 0, 0, 300}, 5, 10);
        assertEquals(10, ten.length);
        assertEquals(300, ten[0]);
        assertEquals(300, ten[9]);
        assertEquals(0, ten[5]);
    }

    @Test
    public void usersPresetIsSavedRenamedAndReset() {
        EqualizerEffect equalizer = EqualizerSettings.getInstance().getEqualizer();
        equalizer.setBandLevel(0, 600);
        // Changing a band moves the equalizer to the user's own setting, index 0.
        assertEquals(0, equalizer.getPresetIndex());

        int saved0 = EqualizerPresets.getSavedPresets().size();
        int index = ReverbDialog.savePreset("Mine");
        // The new preset goes after the built-ins, the user's slot and the presets already saved:
        // with none saved and N built-ins it gets N + 1.
        assertEquals(EqualizerPresets.getBuiltInCount() + 1 + saved0, index);
        assertEquals(index, equalizer.getPresetIndex());
        List<Effect> presets = EqualizerPresets.getPresets(RuntimeEnvironment.getApplication());
        Effect saved = presets.get(presets.size() - 1);
        assertEquals("Mine", saved.getName());
        assertEquals(600, saved.getLevel(0));

        assertTrue(ReverbDialog.renamePreset(index, "Mine 2"));
        assertEquals("Mine 2", equalizer.getPreset().getName());
        assertEquals("Mine 2", EqualizerPresets.getSavedPresets().get(saved0).getName());

        EqualizerSettings.getInstance().reset();
        assertEquals(0, equalizer.getPresetIndex());
        assertEquals(0, equalizer.getPreset().getLevel(0));
    }
}
