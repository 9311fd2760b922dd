/*
 * Checks rows of the settings screen under Robolectric. A click changes the stored preference and
 * what the row shows, and a second build of SettingActivity shows the stored choice again. Before
 * every test, setUp initialises ActivityTracker with the application, grants the audio and storage
 * permissions and calls TapGate.pass. Each check clicks a view, idles the main looper so the
 * posted work runs, then reads MusicPreferences, another settings holder or the row itself.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.lb.library.ActivityTracker;
import com.prisario.music.view.PreferenceItemView;
import com.prisario.music.view.SeekBar;

import app.dialog.PlaylistLimitDialog;
import app.helpers.MusicPreferences;
import app.settings.PlaylistLimitSettings;
import mediaplayer.mp3.audio.musicplayer.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

/**
 * Rows of the settings screen change what they say, and the choice is there again on the next
 * start of the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        // The audio and storage permissions are granted up front for every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        testing.TapGate.pass();
    }

    @Test
    public void shakeToChangeSongsIsSwitchedOnAndKept() {
        try (ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup()) {
            SettingActivity activity = controller.get();
            PreferenceItemView shake = activity.findViewById(R.id.preference_shake_change_music);
            // The test expects shake to start off, with its sensitivity row hidden.
            assertFalse(shake.isSelected());
            assertEquals(View.GONE, activity.findViewById(R.id.preference_shake_level).getVisibility());
            shake.performClick();
            // Idles the main looper so the click's posted work has run before the preference is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(MusicPreferences.getInstance().isShakeChangeMusic());
            // the sensitivity row comes with it
            assertEquals(View.VISIBLE, activity.findViewById(R.id.preference_shake_level).getVisibility());
        }
        // A new build of the screen reads the saved value back and selects the row.
        try (ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup()) {
            assertTrue(((PreferenceItemView) controller.get().findViewById(R.id.preference_shake_change_music)).isSelected());
        }
    }

    @Test
    public void hiddenFoldersEntryIsSwitchedOff() {
        try (ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup()) {
            PreferenceItemView hidden = controller.get().findViewById(R.id.preference_show_hidden_folders);
            // Hidden folders start shown, and the key is read below with the same default of true.
            assertTrue(hidden.isSelected());
            hidden.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(MusicPreferences.getInstance().getBoolean("show_hidden_folders", true));
        }
    }

    @Test
    public void lockScreenPlayerIsSwitchedOnWhenTheOverlayIsAllowed() {
        ShadowSettings.setCanDrawOverlays(true);
        try (ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup()) {
            PreferenceItemView lock = controller.get().findViewById(R.id.preference_lock_screen);
            // No starting value is assumed; one click must flip both the stored flag and the row's
            // selection.
            boolean before = MusicPreferences.getInstance().isLockScreen();
            lock.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(!before, MusicPreferences.getInstance().isLockScreen());
            assertEquals(!before, lock.isSelected());
        }
    }

    @Test
    public void playlistLimitIsPickedInItsDialog() {
        try (ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup()) {
            SettingActivity activity = controller.get();
            PreferenceItemView limit = activity.findViewById(R.id.preference_playlist_track_limit);
            limit.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The dialog is found by type among the fragment manager's fragments; the last match
            // wins.
            PlaylistLimitDialog dialog = null;
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PlaylistLimitDialog) {
                    dialog = (PlaylistLimitDialog) fragment;
                }
            }
            ViewGroup rows = dialog.getView().findViewById(R.id.playlist_limit_container);
            // Picks the second row, index 1. After OK, the stored index is 1 and the row's tip
            // reads the 200-song label.
            rows.getChildAt(1).performClick();
            dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, PlaylistLimitSettings.getLimitIndex());
            assertEquals(activity.getString(R.string.playlist_limit_songs, 200), limit.getTipsView().getText().toString());
        }
    }

    @Test
    public void playingAlongWithOtherAppsIsSwitchedOnWithItsTip() {
        try (ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup()) {
            SettingActivity activity = controller.get();
            activity.findViewById(R.id.preference_simultaneous_play).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // This flag is kept in ThemeManager, not in MusicPreferences.
            assertTrue(player2.ThemeManager.getInstance().isSimultaneousPlay());
            boolean tipShown = false;
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // With |=, the flag stays true once any fragment is the tip dialog.
                tipShown |= fragment instanceof app.dialog.SimultaneousTipDialog;
            }
            assertTrue(tipShown);
        }
    }

    @Test
    public void theFadeSliderKeepsADragThatAlsoGoesDown() {
        try (ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup()) {
            SettingActivity activity = controller.get();
            PreferenceItemView crossFade = activity.findViewById(R.id.preference_cross_fade);
            // Cross fade is made selected first, whatever its stored state.
            if (!crossFade.isSelected()) {
                crossFade.performClick();
            }
            SeekBar fade = activity.findViewById(R.id.preference_fade_seek_bar);
            ScrollView scroll = activity.findViewById(R.id.setting_scroll_view);
            shadowOf(Looper.getMainLooper()).idle();
            // Scrolls so the slider's parent is at the top, leaving the scroll view room to move
            // if the drag were taken as a scroll.
            scroll.scrollTo(0, ((View) fade.getParent()).getTop());
            shadowOf(Looper.getMainLooper()).idle();
            // the slider keeps a drag that also goes down, the settings do not scroll with it
            MusicTestSupport.dragAcrossAndDown(fade, () -> {
                // While the drag is still going on, the slider stays pressed and has reached its
                // maximum.
                assertTrue(fade.isPressed());
                assertEquals(fade.getMax(), fade.getProgress());
            });
            // 12000 is the stored fade once the slider is at its maximum; 6000 is only the default
            // used for the read.
            assertEquals(12000, MusicPreferences.getInstance().getInt("fade_duration", 6000));
        }
    }
}
