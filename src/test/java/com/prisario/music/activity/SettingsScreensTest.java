/*
 * Robolectric tests drive the settings screens through their views and then check what the library
 * and the player do. libraryTabs reads the main screen's tab titles, and it is called both before
 * and after the tab manager edits the tabs, so the order of those calls matters. Tests that change
 * a stored setting (the tabs or the shake level) read the old value first and write it back in a
 * finally block, so later tests start from it. The two shake tests share openShakeDialog, which
 * switches shaking on before it taps the level row.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dialog.TabManagerDialog;
import app.ui.empty.MainTabHelper;
import mediaplayer.mp3.audio.musicplayer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import player2.AudioController;

/**
 * Screens and handlers of the settings side: the tab manager and the headset.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Opens a fresh MainActivity, so it reads the tabs as they are stored now, and returns each
     * tab's custom title text in tab order; the activity is closed when the try block ends.
     */
    private static List<String> libraryTabs() throws InterruptedException {
        List<String> titles = new ArrayList<>();
        // settle runs right after setup, before the TabLayout is read.
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            MusicTestSupport.settle();
            TabLayout tabs = main.get().findViewById(R.id.tab_layout);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                // Each tab is expected to carry a custom view with a tv_title TextView; getText is
                // turned into a String so it can be compared with the names from getTabName.
                titles.add(((android.widget.TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_title)).getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void aTabSwitchedOffInTheTabManagerLeavesTheLibrary() throws Exception {
        MusicTestSupport.init();
        // The stored tab list is kept so that the finally block below can put it back whatever the
        // assertions do.
        List saved = MainTabHelper.loadTabs();
        String albums = MainTabHelper.getTabName(RuntimeEnvironment.getApplication(), 4);
        // Precondition: the tab named for index 4 must be in the library before it is switched
        // off, or the later assertFalse would prove nothing.
        assertTrue(libraryTabs().contains(albums));
        try (ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup()) {
            // The library order row opens the TabManagerDialog, which is looked up in the settings
            // fragment manager after settle.
            settings.get().findViewById(R.id.preference_library_order).performClick();
            MusicTestSupport.settle();
            TabManagerDialog dialog = MusicTestSupport.fragment(settings.get().getSupportFragmentManager(), TabManagerDialog.class);
            RecyclerView rows = dialog.getView().findViewById(R.id.tab_manager_recycler);
            // Taps the select control in the row whose text is the tab's name, then OK commits the
            // change.
            MusicTestSupport.row(rows, albums).findViewById(R.id.tab_manager_item_select).performClick();
            dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        }
        // The settings activity is already closed here, so libraryTabs builds a new main screen
        // that reads the saved tabs.
        try {
            List<String> tabs = libraryTabs();
            assertFalse(tabs.contains(albums));
            // The tab named for index 1 has to stay, so the check fails if the change dropped
            // every tab rather than just the one picked.
            assertTrue(tabs.contains(MainTabHelper.getTabName(RuntimeEnvironment.getApplication(), 1)));
        } finally {
            // Restores the stored tabs even when an assertion fails, so later tests see the usual
            // library.
            MainTabHelper.saveTabs(saved);
        }
    }

    @Test
    public void theStatusBarLyricsScreenNamesItsRows() throws Exception {
        MusicTestSupport.init();
        // Grants the overlay permission through the shadow, so the screen is set up as if drawing
        // over other apps is allowed.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // Gravity is set to CENTER first, so after Reset the gravity row has to change to the left
        // value for the assertion below to pass.
        renrevik.RenreVikManager.getInstance().setGravity(android.view.Gravity.CENTER);
        try (ActivityController<ActivityStatusBarLyrics> screen = Robolectric.buildActivity(ActivityStatusBarLyrics.class).setup()) {
            // The enable row is tapped only when it is not already selected, so the test works
            // from either stored state.
            if (!screen.get().findViewById(R.id.preference_sbar_lyric_enable).isSelected()) {
                screen.get().findViewById(R.id.preference_sbar_lyric_enable).performClick();
            }
            List<String> texts = Screens.texts(screen.get().getWindow().getDecorView());
            android.content.Context context = screen.get();
            for (int title : new int[]{R.string.pref_status_bar_lyrics, R.string.sbar_lyric_clickable, R.string.sbar_lyric_gravity,
                    R.string.sbar_lyric_content, R.string.sbar_lyric_show_paused}) {
                assertTrue(texts.contains(context.getString(title)));
            }
            androidx.appcompat.widget.Toolbar toolbar = screen.get().findViewById(R.id.toolbar);
            // The toolbar title is the same string as the first row title that was checked above.
            assertEquals(context.getString(R.string.pref_status_bar_lyrics), toolbar.getTitle());
            // its toolbar's Reset asks first, then every row shows the default again
            screen.get().findViewById(R.id.preference_sbar_lyric_clickable).performClick();
            // Lets the next tap through TapGate before the Reset menu action is triggered.
            testing.TapGate.pass();
            toolbar.getMenu().performIdentifierAction(R.id.menu_reset, 0);
            android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(Screens.texts(ask.getWindow().getDecorView()).contains(context.getString(R.string.sbar_lyric_reset_msg)));
            ask.findViewById(R.id.dialog_button_ok).performClick();
            // Gravity went from CENTER to the left text, which shows the reset took effect rather
            // than keeping the value set before.
            assertTrue(Screens.texts(screen.get().findViewById(R.id.preference_sbar_lyric_gravity))
                    .contains(context.getString(R.string.sbar_lyric_gravity_left)));
            // The clickable row was tapped just before Reset, and now it is unselected again.
            assertFalse(screen.get().findViewById(R.id.preference_sbar_lyric_clickable).isSelected());
        }
    }

    @Test
    public void unpluggingTheHeadsetPausesPlayback() throws Exception {
        MusicTestSupport.init();
        // Two songs with the same first argument and a 3000 value each, so there is a queue to
        // play.
        List<Music> songs = Arrays.asList(MusicTestSupport.song("plug", MusicTestSupport.title("one"), 3000),
                MusicTestSupport.song("plug", MusicTestSupport.title("two"), 3000));
        AudioController controller = MusicTestSupport.controller();
        controller.setMusicList(songs, 1, 2, null);
        MusicTestSupport.waitFor(controller::isPlaying);
        // The service is built and created only after playback has started; it is destroyed at the
        // end of the test.
        MusicPlayService service = Robolectric.buildService(MusicPlayService.class).create().get();
        // ACTION_AUDIO_BECOMING_NOISY is the broadcast Android sends when audio output is about to
        // move to the speaker, as when a headset is unplugged.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // Playback stops off the main thread, so the test polls for it before it asserts.
        MusicTestSupport.waitFor(() -> !controller.isPlaying());
        assertFalse(controller.isPlaying());
        service.onDestroy();
    }

    @Test
    public void theShakeLevelIsRaisedInItsDialogAndKept() throws Exception {
        MusicTestSupport.init();
        // The stored level is read first, both to compare with afterwards and to restore in the
        // finally block.
        float before = app.helpers.MusicPreferences.getInstance().getShakeLevel();
        try (ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup()) {
            app.dialog.ShakeLevelDialog dialog = openShakeDialog(settings.get());
            // the dialog and the row show the same level
            android.widget.TextView level = dialog.getView().findViewById(R.id.shake_level_number);
            View row = settings.get().findViewById(R.id.preference_shake_level);
            // Before any change, the settings row must show the number the dialog shows.
            assertTrue(Screens.texts(row).contains(level.getText().toString()));
            // A single minus tap; the new text is read before OK closes the dialog.
            dialog.getView().findViewById(R.id.shake_level_minus).performClick();
            String lowered = level.getText().toString();
            dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
            MusicTestSupport.settle();
            // After OK and settle, the row shows the lowered number without the screen being
            // reopened.
            assertTrue(Screens.texts(row).contains(lowered));
        }
        try {
            // The stored float must now be below the value read at the start, which checks
            // persistence beyond the row text.
            assertTrue(app.helpers.MusicPreferences.getInstance().getShakeLevel() < before);
        } finally {
            // Puts the original level back whatever the assertion did.
            app.helpers.MusicPreferences.getInstance().setShakeLevel(before);
        }
    }

    @Test
    public void theShakeDialogReopenedAtTheLowestLevelShowsItsNumber() throws Exception {
        MusicTestSupport.init();
        float before = app.helpers.MusicPreferences.getInstance().getShakeLevel();
        try (ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup()) {
            // Pass 0 lowers and confirms the level; pass 1 reopens the dialog without taps, so the
            // level shown must come from the stored value.
            for (int open = 0; open < 2; open++) {
                app.dialog.ShakeLevelDialog dialog = openShakeDialog(settings.get());
                // lowered to the end of the bar, then opened again: the lowest level reads 1
                for (int i = 0; open == 0 && i < 20; i++) {
                    dialog.getView().findViewById(R.id.shake_level_minus).performClick();
                }
                // Both passes expect "1": 20 minus taps are enough to reach the lowest level, and
                // the reopened dialog must show that same number.
                assertEquals("1", ((android.widget.TextView) dialog.getView().findViewById(R.id.shake_level_number)).getText().toString());
                dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
                MusicTestSupport.settle();
            }
        } finally {
            app.helpers.MusicPreferences.getInstance().setShakeLevel(before);
        }
    }

    /** With shaking switched on, opens the shake level dialog from its settings row. */
    private static app.dialog.ShakeLevelDialog openShakeDialog(SettingActivity settings) throws Exception {
        // The level row is opened only with shake-to-change switched on, so it is switched on when
        // it is off and left alone when it is on.
        if (!settings.findViewById(R.id.preference_shake_change_music).isSelected()) {
            settings.findViewById(R.id.preference_shake_change_music).performClick();
        }
        // Opens the tap gate before the click on the level row.
        MusicTestSupport.openTapGate();
        settings.findViewById(R.id.preference_shake_level).performClick();
        MusicTestSupport.settle();
        return MusicTestSupport.fragment(settings.getSupportFragmentManager(), app.dialog.ShakeLevelDialog.class);
    }
}
