/*
 * Checks replay gain settings end to end: choosing the Track mode stores mode 1 and shows the
 * preamp row, a preamp set in its dialog is stored, the player's effect engine already holds it,
 * and a new settings screen shows it again. setUp waits for the player before any screen is built,
 * because the last part reaches the engine through the audio controller.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.view.SeekBar;

import java.util.concurrent.atomic.AtomicReference;

import app.dialog.ReplayGainPreampDialog;
import app.helpers.MusicPreferences;
import effect.AudioEffect;
import mediaplayer.mp3.audio.musicplayer.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import player2.AudioController;

/** Replay gain from the settings screen: a mode is picked, then a preamp set in its dialog. */
@RunWith(RobolectricTestRunner.class)
public class ReplayGainSettingTest {

    @Before
    public void setUp() {
        MusicTestSupport.init();
        testing.PlayerReady.await();
    }

    @Test
    public void preampSetInItsDialogIsKeptAndReachesThePlayer() throws Exception {
        try (ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup()) {
            SettingActivity activity = screen.get();
            View preampRow = activity.findViewById(R.id.preference_replay_gain_preamp);
            // The preamp row starts hidden and appears only once a mode has been picked.
            assertEquals(View.GONE, preampRow.getVisibility());
            activity.findViewById(R.id.preference_replay_gain_mode).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            MusicTestSupport.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Track");
            // The default 0 differs from the expected 1, so the check proves Track was stored as 1
            // rather than read as a default.
            assertEquals(1, MusicPreferences.getInstance().getInt("replay_gain_mode", 0));
            assertEquals(View.VISIBLE, preampRow.getVisibility());

            MusicTestSupport.openTapGate();
            preampRow.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ReplayGainPreampDialog dialog = MusicTestSupport.fragment(activity.getSupportFragmentManager(), ReplayGainPreampDialog.class);
            assertNotNull(dialog);
            View view = MusicTestSupport.dialogView(dialog);
            SeekBar withoutTag = view.findViewById(R.id.without_tag_seek);
            // A quarter of the seek bar's maximum shows as -7.5dB in the text beside it, and the
            // same value is what gets stored.
            withoutTag.setProgress(withoutTag.getMax() / 4);
            assertEquals("-7.5dB", ((TextView) view.findViewById(R.id.without_tag_text)).getText().toString());
            view.findViewById(R.id.dialog_button_ok).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(-7.5f, MusicPreferences.getInstance().getFloat("preamp_without_tag", 0), 0.01f);
        // The default 1 is passed so a stored 0 for the with-tag preamp can be told apart from a
        // missing key.
        assertEquals(0f, MusicPreferences.getInstance().getFloat("preamp_with_tag", 1), 0.01f);
        // the player's engine holds the new preamp already: setting it again changes nothing
        float saved = MusicPreferences.getInstance().getFloat("preamp_without_tag", 0);
        // The lambda may run on the player's own thread, so its result goes through an
        // AtomicReference, where null means it has not run yet.
        AtomicReference<Boolean> changed = new AtomicReference<>();
        AudioController.getInstance().applyAudioEffects(engine -> {
            changed.set(((AudioEffect) engine).setPreampWithoutTag(saved));
            return false;
        }, false);
        MusicTestSupport.waitFor(() -> changed.get() != null);
        // false from setPreampWithoutTag with the saved value shows the engine already had that
        // preamp.
        assertFalse(changed.get());

        // the dialog opened again shows the kept value
        try (ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup()) {
            // A fresh screen must read the value back from storage, since the earlier dialog and
            // screen are closed.
            MusicTestSupport.openTapGate();
            screen.get().findViewById(R.id.preference_replay_gain_preamp).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View view = MusicTestSupport.dialogView(MusicTestSupport.fragment(screen.get().getSupportFragmentManager(), ReplayGainPreampDialog.class));
            assertEquals("-7.5dB", ((TextView) view.findViewById(R.id.without_tag_text)).getText().toString());
        }
    }
}
