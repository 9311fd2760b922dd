/*
 * Drives playback through the main screen's songs tab and the now-playing screen, checking the
 * shared audio controller after each tap. setUp adds two songs of 3000 and 4000 ms. tapInLibrary
 * is the common first step: it taps a song's row and waits until the controller plays that song.
 * The second test then opens the now-playing screen from the intent the main screen started. There
 * it checks pause, skip to next and a repeat-mode change, and restores the old mode at the end.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;

import mediaplayer.mp3.audio.musicplayer.R;
import mode.PlayMode;
import mode.PlayModeUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import player2.AudioController;
import u7.AlbumSongsFragment;

/**
 * Songs of the library play from the songs tab, and the now-playing screen drives the player.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryPlaybackTest {
    /**
     * Set in setUp before each test, so each test starts with its own two songs and the current
     * controller.
     */
    private AudioController controller;
    private Music first;
    private Music second;

    @Before
    public void setUp() throws Exception {
        MusicTestSupport.init();
        first = MusicTestSupport.song("lib", MusicTestSupport.title("first"), 3000);
        second = MusicTestSupport.song("lib", MusicTestSupport.title("second"), 4000);
        controller = MusicTestSupport.controller();
    }

    /**
     * Waits three times: for the songs fragment, for the song's row to be bound, and, after the
     * click, for the controller to be playing this exact song. Callers can then assert at once.
     */
    private void tapInLibrary(MainActivity activity, Music music) throws InterruptedException {
        MusicTestSupport.waitFor(() -> MusicTestSupport.fragment(activity.getSupportFragmentManager(), AlbumSongsFragment.class) != null);
        AlbumSongsFragment songs = MusicTestSupport.fragment(activity.getSupportFragmentManager(), AlbumSongsFragment.class);
        RecyclerView list = songs.getView().findViewById(R.id.recyclerview);
        MusicTestSupport.waitFor(() -> MusicTestSupport.row(list, music.getTitle()) != null);
        MusicTestSupport.row(list, music.getTitle()).performClick();
        MusicTestSupport.waitFor(() -> controller.isPlaying() && music.equals(controller.getCurrentMusic()));
    }

    @Test
    public void tappingASongInTheLibraryPlaysIt() throws Exception {
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            tapInLibrary(main.get(), second);
            assertTrue(controller.isPlaying());
            assertEquals(second, controller.getCurrentMusic());
            // the mini player's bar spans the song's length, as the library stored it
            SeekBar bar = main.get().findViewById(R.id.main_music_progress);
            // 4000 is the duration given to the second song in setUp, so the bar's maximum is
            // counted in the same milliseconds.
            assertEquals(4000, bar.getMax());
        }
    }

    @Test
    public void nowPlayingScreenPausesSkipsAndChangesTheMode() throws Exception {
        Intent open;
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            tapInLibrary(main.get(), first);
            MusicTestSupport.shown(main.get().getWindow().getDecorView(), "");
            ((android.view.ViewGroup) main.get().findViewById(R.id.main_control_pager)).getChildAt(0).performClick();
            // The pager's first child was clicked to open the now-playing screen; the started
            // intent is read here, before the main activity closes.
            open = shadowOf(main.get()).getNextStartedActivity();
        }
        assertEquals(MusicPlayActivity.class.getName(), open.getComponent().getClassName());
        try (ActivityController<MusicPlayActivity> play = Robolectric.buildActivity(MusicPlayActivity.class, open).setup()) {
            MusicPlayActivity activity = play.get();
            assertEquals(first.getTitle(), ((TextView) activity.findViewById(R.id.music_play_title)).getText().toString());
            // The first song's 3000 ms, shown as minutes and seconds, gives 00:03.
            assertEquals("00:03", ((TextView) activity.findViewById(R.id.music_play_total_time)).getText().toString());

            activity.findViewById(R.id.music_play_play_pause).performClick();
            MusicTestSupport.waitFor(() -> !controller.isPlaying());
            assertFalse(controller.isPlaying());

            // the queue is the songs tab, in its order
            activity.findViewById(R.id.music_play_next).performClick();
            MusicTestSupport.waitFor(() -> !first.equals(controller.getCurrentMusic()));
            // The next song sits one place after the first in the queue and wraps to the start:
            // with the first at index 4 of 5, (4 + 1) % 5 gives position 0.
            assertEquals((controller.getPlaylist(true).indexOf(first) + 1) % controller.getPlaylistCount(), controller.getPlaylistPosition());
            assertEquals(controller.getCurrentMusic().getTitle(), ((TextView) activity.findViewById(R.id.music_play_title)).getText().toString());

            PlayMode mode = controller.getAudioMode();
            activity.findViewById(R.id.music_play_mode).performClick();
            assertNotEquals(mode.getRepeatMode(), controller.getAudioMode().getRepeatMode());
            // The new mode must also be the one PlayModeUtil.load reads back, so it was saved and
            // not only set on the controller.
            assertEquals(controller.getAudioMode(), PlayModeUtil.load());
            // Restores the earlier mode, because the controller is shared across tests.
            controller.setAudioMode(mode);
        }
    }
}
