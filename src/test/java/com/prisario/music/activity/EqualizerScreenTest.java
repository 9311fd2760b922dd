/*
 * Robolectric tests of the equalizer screens against a running player. Before each test, two files
 * are inserted as ten-minute songs, the queue is set to them, and the setup waits until the second
 * one plays with an equalizer attached. Private helpers reach the player's engine by reflection,
 * taking the first field of a wanted type from AudioController, then from its BassPlayer, then
 * from its PlayerEngine, so the tests can read the effect objects themselves. The tests drive the
 * toggle switch, the preset list, a band slider, the save, rename and reset dialogs and the effect
 * group's volume slider, and they poll with waitFor until the effects show each change.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.ActivityTracker;
import com.prisario.music.entity.Effect;
import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.helpers.MusicPreferences;
import database.MusicDatabase;
import equalizer.EqualizerSettings;
import j8.EqualizerPresets;
import mediaplayer.mp3.audio.musicplayer.R;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import player.BassPlayer;
import player.PlayerEngine;
import player2.AudioController;
import player2.MusicUtils;

/**
 * The equalizer from the drawer: a preset picked and a band moved reach the equalizer effect of
 * the playing song and are stored for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class EqualizerScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        testing.PlayerReady.await();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // First start is turned off so that opening MainActivity in a test does not take the
        // first-start path.
        MusicPreferences.getInstance().setIntroduceFirstStart(false);
        List<Music> songs = new ArrayList<>();
        for (String name : new String[]{"One", "Two"}) {
            File audio = folder.newFile(name + ".mp3");
            // The files hold 4096 zero bytes; the length the shadow player reports comes from the
            // MediaInfo registered on the next line.
            Files.write(audio.toPath(), new byte[4096]);
            // Registers 600000 ms, ten minutes, for the path, with no preparation delay, so the
            // shadow player reports that length.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
            Music music = new Music();
            music.setPath(audio.getAbsolutePath());
            music.setTitle(name);
            music.setDuration(600000);
            music.setSize(audio.length());
            // Each song is stored in the database and also kept in the list that the queue is set
            // from.
            MusicDatabase.getInstance().insertMusic(music);
            songs.add(music);
        }
        // the tap gate's clock step comes before playback, so no song ends under it
        testing.TapGate.pass();
        // the second song: the saved queue, restored at the first start, replaces one at its start
        AudioController.getInstance().setMusicList(songs, 1, 2, null);
        // the player lives on from the class's previous test and plays on while it moves to this
        // test's song, so the wait is for that song loaded, with its effects
        Music song = songs.get(1);
        waitFor(() -> AudioController.getInstance().isPlaying()
                && MusicUtils.isSame(song, engineField(Music.class)) && playingEqualizer() != null);
    }

    /**
     * Polls up to 250 times, each step advancing the main looper by 20 ms and sleeping 20 ms of
     * real time so that other threads can progress, about five seconds in all; the final assert
     * fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The value of the object's field of the type, searched up its classes. */
    private static Object field(Object owner, Class<?> type) throws Exception {
        // Walks from the object's class up through each superclass and returns the first declared
        // field, in getDeclaredFields order, whose type is the wanted type or a subtype of it;
        // returns null if there is none.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (type.isAssignableFrom(f.getType())) {
                    // setAccessible lets private fields be read.
                    f.setAccessible(true);
                    return f.get(owner);
                }
            }
        }
        return null;
    }

    /** The equalizer effect the player has on the playing song's session. */
    private static Equalizer playingEqualizer() {
        return engineField(Equalizer.class);
    }

    /** The player's engine's field of the type: an effect on the playing song, or that song. */
    private static <T> T engineField(Class<T> type) {
        try {
            // Two hops: the controller's BassPlayer field, then that player's PlayerEngine field,
            // whose field of the wanted type is returned after the cast.
            Object player = field(AudioController.getInstance(), BassPlayer.class);
            return type.cast(field(field(player, PlayerEngine.class), type));
        } catch (Exception e) {
            // A null link, such as no BassPlayer yet, throws inside field, and the throw fails the
            // test through this AssertionError.
            throw new AssertionError(e);
        }
    }

    /** Whether the player's equalizer, bass boost, virtualizer and reverb are all on, or all off. */
    private static boolean effectsAre(boolean on) {
        // A missing effect counts as a mismatch, so both effectsAre(true) and effectsAre(false)
        // are false while any effect is null.
        AudioEffect[] effects = {playingEqualizer(), engineField(BassBoost.class),
                engineField(Virtualizer.class), engineField(PresetReverb.class)};
        for (AudioEffect effect : effects) {
            if (effect == null || effect.getEnabled() != on) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void theSwitchTurnsBassVirtualizerAndReverbOffAndBackOn() throws Exception {
        EqualizerSettings settings = EqualizerSettings.getInstance();
        settings.setEnabled(true, true);
        // Half strength is read back as 500 by the last assertion of this test.
        settings.setBassStrength(0.5f, true);
        settings.setVirtualStrength(0.5f, true);
        settings.setReverbIndex(2, true);
        try (ActivityController<ActivityEqualizer> screen = Robolectric.buildActivity(ActivityEqualizer.class).setup()) {
            View toggle = screen.get().findViewById(R.id.equalizer_toggle_switch);
            // The first click must turn all four effects off, and the second must turn them back
            // on.
            toggle.performClick();
            waitFor(() -> effectsAre(false));
            toggle.performClick();
            waitFor(() -> effectsAre(true));
        }
        // Strength is on a 0 to 1000 scale, so 0.5 must come back as 500 after the off and on,
        // showing the toggle kept it.
        assertEquals(500, engineField(BassBoost.class).getRoundedStrength());
    }

    @Test
    public void aPresetAndABandReachThePlayingSongAndAreKept() throws Exception {
        Intent next;
        // MainActivity is opened only to click the drawer's equalizer row, and the intent it
        // starts is used to build the equalizer screen.
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            main.get().findViewById(R.id.sliding_menu_equalizer).performClick();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(ActivityEqualizer.class.getName(), next.getComponent().getClassName());
        try (ActivityController<ActivityEqualizer> screen = Robolectric.buildActivity(ActivityEqualizer.class, next).setup()) {
            ActivityEqualizer activity = screen.get();
            // The switch is clicked only when the equalizer is off, since the stored setting may
            // be either way at this point.
            if (!EqualizerSettings.getInstance().isEnabled()) {
                activity.findViewById(R.id.equalizer_toggle_switch).performClick();
            }
            waitFor(() -> playingEqualizer() != null && playingEqualizer().getEnabled());
            // the host's equalizer, like a device's, takes -15 to +15 dB
            playingEqualizer().setParameter(new int[]{Equalizer.PARAM_LEVEL_RANGE}, new short[]{-1500, 1500});

            // the first built-in preset from the list under the preset's name
            activity.findViewById(R.id.equalizer_effect_name).performClick();
            // The preset list is a popup: the first child of its content holds the rows, and the
            // first row is clicked.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ((ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0)).getChildAt(0).performClick();
            Effect preset = EqualizerPresets.getPresets(activity).get(0);
            // Band 0 is polled for the preset's level, and band 4 must then match the preset too.
            waitFor(() -> playingEqualizer().getBandLevel((short) 0) == preset.getLevel(0));
            assertEquals(preset.getLevel(4), playingEqualizer().getBandLevel((short) 4));

            // the first band pulled to the top: the user's own setting, at +15 dB
            RecyclerView bands = activity.findViewById(R.id.equalizer_recycler);
            SeekBar band = bands.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.equalizer_item_seek);
            long now = SystemClock.uptimeMillis();
            // The down and up at the slider's middle are expected to move band 0 to 1500, the top
            // of the range set above; the custom SeekBar decides how a touch maps to a level.
            band.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, band.getWidth() / 2f, 0, 0));
            band.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, band.getWidth() / 2f, 0, 0));
            waitFor(() -> playingEqualizer().getBandLevel((short) 0) == 1500);
            // Preset index 0 is the user's own setting, which a band moved by hand switches to.
            assertEquals(0, EqualizerSettings.getInstance().getEqualizer().getPresetIndex());
        }
        // kept for the next start
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("equalizer_settings", 0)
                .getString("preset_levels", "").startsWith("1500,"));
    }

    /** The first edit box under the view. */
    private static EditText editBox(View view) {
        // Depth-first search, with the view itself checked first; returns null when no EditText is
        // found.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editBox(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the name into the latest dialog and confirms it. */
    private static void answer(String name) {
        // Acts on the latest dialog, and a null name only presses OK, as the reset confirmation
        // needs.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (name != null) {
            editBox(dialog.getWindow().getDecorView()).setText(name);
        }
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        // The looper is drained so that the OK's effects reach the screen before the caller checks
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theUsersOwnSettingIsSavedRenamedAndReset() throws Exception {
        EqualizerSettings.getInstance().setEnabled(true, true);
        // The range is widened before the screen opens so that the moved band can reach 1500.
        playingEqualizer().setParameter(new int[]{Equalizer.PARAM_LEVEL_RANGE}, new short[]{-1500, 1500});
        try (ActivityController<ActivityEqualizer> screen = Robolectric.buildActivity(ActivityEqualizer.class).setup()) {
            ActivityEqualizer activity = screen.get();
            TextView name = activity.findViewById(R.id.equalizer_effect_name);
            RecyclerView bands = activity.findViewById(R.id.equalizer_recycler);
            SeekBar band = bands.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.equalizer_item_seek);
            long now = SystemClock.uptimeMillis();
            band.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, band.getWidth() / 2f, 0, 0));
            band.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, band.getWidth() / 2f, 0, 0));
            // The index must already be 0 right after the touch, before the equalizer's level is
            // polled.
            assertEquals(0, EqualizerSettings.getInstance().getEqualizer().getPresetIndex());
            waitFor(() -> playingEqualizer().getBandLevel((short) 0) == 1500);

            // the icon of the user's own setting saves it under a name
            testing.TapGate.pass();
            activity.findViewById(R.id.equalizer_effect_icon).performClick();
            answer("Mine");
            assertEquals("Mine", name.getText().toString());
            List<Effect> presets = EqualizerPresets.getPresets(activity);
            // The saved setting must be the last entry of the preset list and must become the
            // selected preset.
            assertEquals(presets.get(presets.size() - 1).getIndex(), EqualizerSettings.getInstance().getEqualizer().getPresetIndex());
            assertEquals(1500, presets.get(presets.size() - 1).getLevel(0));

            // a long press on it in the preset list renames it
            activity.findViewById(R.id.equalizer_effect_name).performClick();
            ViewGroup rows = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
            // The last row is the saved setting, and a long press on it opens the rename dialog.
            rows.getChildAt(rows.getChildCount() - 1).performLongClick();
            shadowOf(Looper.getMainLooper()).idle();
            answer("Mine 2");
            assertEquals("Mine 2", name.getText().toString());

            // the menu's reset, confirmed, flattens the bands
            testing.TapGate.pass();
            ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_reset, 0);
            // A null name confirms the reset dialog without typing anything.
            answer(null);
            assertEquals(0, EqualizerSettings.getInstance().getEqualizer().getPresetIndex());
            // After the reset, band 0 of the playing equalizer must be back at 0.
            waitFor(() -> playingEqualizer().getBandLevel((short) 0) == 0);
        }
    }

    @Test
    public void theEffectGroupVolumeSliderKeepsADragThatAlsoGoesDown() throws Exception {
        try (ActivityController<ActivityEffectGroup> screen = Robolectric.buildActivity(ActivityEffectGroup.class).setup()) {
            ActivityEffectGroup activity = screen.get();
            // The looper is drained first so that the slider is laid out before the drag.
            shadowOf(Looper.getMainLooper()).idle();
            SeekBar volume = activity.findViewById(R.id.effect_group_volume_seek);
            // the slider keeps a drag that also goes down, the list of effects does not take it
            MusicTestSupport.dragAcrossAndDown(volume, () -> {
                // Runs inside the drag, while the slider must still be pressed and at its maximum.
                assertTrue(volume.isPressed());
                assertEquals(volume.getMax(), volume.getProgress());
            });
        }
    }
}
