/*
 * Covers two library paths. In the first, picking duration in the songs tab's sort dialog reorders
 * the stored song list, and that order holds after the screen closes. In the second, the
 * launcher's shuffle-all shortcut starts shuffled playback of the whole library and closes its
 * launcher screen. Both tests act on the app's shared database, preferences and audio controller.
 * The sort test puts title order back in a finally block, and the shuffle test restores the
 * earlier play mode.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;

import app.dialog.SongSortDialog2;
import app.helpers.MusicPreferences;
import java.util.List;

import app.helpers.MusicSetUtils;
import database.MusicDatabase;
import mode.PlayMode;
import mediaplayer.mp3.audio.musicplayer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import player2.AudioController;
import u7.AlbumSongsFragment;

/**
 * The songs tab's sort, and the launcher's shuffle shortcut.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryOrderTest {

    /** Where the songs stand in the songs tab's list, as a newly opened library loads it. */
    private static int[] positions(Music... songs) {
        // Reads the list fresh from the database on each call, so a sort choice saved in the
        // preferences shows up with no screen open; indexOf gives -1 for a song missing from the
        // list.
        List<Music> list = MusicDatabase.getInstance().getMusicList(MusicSetUtils.songsSet(RuntimeEnvironment.getApplication()));
        int[] at = new int[songs.length];
        for (int i = 0; i < songs.length; i++) {
            at[i] = list.indexOf(songs[i]);
        }
        return at;
    }

    private static RecyclerView songsTab(MainActivity main) throws InterruptedException {
        // Waits until the fragment is attached before its view is read; the second lookup then
        // finds that same fragment.
        MusicTestSupport.waitFor(() -> MusicTestSupport.fragment(main.getSupportFragmentManager(), AlbumSongsFragment.class) != null);
        return MusicTestSupport.fragment(main.getSupportFragmentManager(), AlbumSongsFragment.class).getView().findViewById(R.id.recyclerview);
    }

    @Test
    public void songsAreSortedByLengthAndTheChoiceIsKept() throws Exception {
        MusicTestSupport.init();
        Music shorter = MusicTestSupport.song("sort", MusicTestSupport.title("shorter"), 500);
        Music longer = MusicTestSupport.song("sort", MusicTestSupport.title("longer"), 1500);
        // Starting from ascending title order makes the length sort a real change: 500 ms comes
        // before 1500 ms only once the duration sort applies.
        MusicPreferences.getInstance().setSortStyle(-1, "title");
        MusicPreferences.getInstance().setSortReverse(-1, false, false);
        // by title, the longer song comes first
        int[] byTitle = positions(longer, shorter);
        assertTrue(byTitle[0] < byTitle[1]);
        try {
            try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
                RecyclerView list = songsTab(main.get());
                MusicTestSupport.waitFor(() -> MusicTestSupport.row(list, longer.getTitle()) != null);
                MusicTestSupport.shown(list, "");
                MusicTestSupport.openTapGate();
                // findViewById returns the first view with this id under the list; its click opens
                // the sort dialog that is looked up next.
                list.findViewById(R.id.image_icon2).performClick();
                MusicTestSupport.settle();
                SongSortDialog2 sort = MusicTestSupport.fragment(main.get().getSupportFragmentManager(), SongSortDialog2.class);
                MusicTestSupport.tap(MusicTestSupport.dialogView(sort), main.get().getString(R.string.sort_duration));
            }
            // Read after the activity has closed, so the order comes from the stored preference
            // rather than the open list.
            int[] byLength = positions(shorter, longer);
            assertTrue(byLength[0] < byLength[1]);
        } finally {
            // Puts the title sort back even when an assertion fails, since the preference outlives
            // this test.
            MusicPreferences.getInstance().setSortStyle(-1, "title");
        }
    }

    @Test
    public void theShuffleShortcutPlaysTheWholeLibrary() throws Exception {
        MusicTestSupport.init();
        MusicTestSupport.song("short", MusicTestSupport.title("one"), 3000);
        MusicTestSupport.song("short", MusicTestSupport.title("two"), 3000);
        Intent shuffle = null;
        // Keeps the intent of the dynamic shortcut whose id matches; if none matches, shuffle
        // stays null and the launcher is built with no intent.
        for (ShortcutInfoCompat info : ShortcutManagerCompat.getDynamicShortcuts(RuntimeEnvironment.getApplication())) {
            shuffle = "shortcut_shuffle_all".equals(info.getId()) ? info.getIntent() : shuffle;
        }
        AudioController controller = MusicTestSupport.controller();
        // Saved so the shared controller can be set back to its earlier mode after the shortcut
        // has switched it to shuffle.
        PlayMode mode = controller.getAudioMode();
        try (ActivityController<ActivityShortcutLauncher> launcher = Robolectric.buildActivity(ActivityShortcutLauncher.class, shuffle).setup()) {
            MusicTestSupport.waitFor(controller::isPlaying);
            assertTrue(launcher.get().isFinishing());
        }
        assertTrue(controller.isPlaying());
        // The queue must hold every song in the library, not only the two made above.
        assertEquals(MusicDatabase.getInstance().getMusicList(-1).size(), controller.getPlaylistCount());
        assertTrue(controller.getAudioMode().isShuffle());
        controller.setAudioMode(mode);
    }
}
