/*
 * Runs the database's edit operations against the MusicDatabase singleton under Robolectric and
 * checks the lists that result. Songs are inserted with made-up paths under /music, so the folder
 * and hide tests work on path text rather than real files. Lists are read back by numeric set id
 * through getMusicList, and ids() reduces each list to song ids so that order and membership can
 * be compared. setUp inits ActivityTracker before getInstance is first asked, and the playlist
 * limit test writes preferences that it sets back in a finally block.
 */
package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lb.library.ActivityTracker;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library edits behind the song and playlist actions, on the real store. */
@RunWith(RobolectricTestRunner.class)
public class MusicDatabaseEditTest {

    private MusicDatabase db;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Init runs only while the tracker has no application, so it is not repeated once one is
        // set.
        if (ActivityTracker.getInstance().getApplication() == null) {
            ActivityTracker.getInstance().init(app, null);
        }
        db = MusicDatabase.getInstance();
    }

    private Music song(String folder, String title) {
        // The song starts with id 0; the tests read getId() from the same object after
        // insertMusic, so the insert is expected to give each song its own id.
        Music music = new Music(0);
        music.setTitle(title);
        music.setPath("/music/" + folder + "/" + title + ".mp3");
        db.insertMusic(music);
        return music;
    }

    private static List<Integer> ids(List<Music> musics) {
        List<Integer> ids = new ArrayList<>();
        for (Music music : musics) {
            ids.add(music.getId());
        }
        return ids;
    }

    @Test
    public void removeFromPlaylistTakesOutOnlyTheChosenSongs() {
        Music a = song("p", "a");
        Music b = song("p", "b");
        Music c = song("p", "c");
        MusicSet list = db.insertPlaylist("Road trip");
        db.addMusicsToSet(Arrays.asList(a, b, c), list);

        // Only b is removed, and a and c must keep their relative order.
        db.removeMusicsFromSet(Arrays.asList(b), list);

        assertEquals(Arrays.asList(a.getId(), c.getId()), ids(db.getMusicList(list.getId())));
    }

    @Test
    public void clearingRecentAndMostPlayedForgetsTheHistory() {
        Music a = song("h", "played");
        // One play is expected to put the song in both set -2 and set -11.
        db.recordPlay(a.getId());
        assertTrue(ids(db.getMusicList(-2)).contains(a.getId()));
        assertTrue(ids(db.getMusicList(-11)).contains(a.getId()));

        // Set -2 is emptied whole, while set -11 has just this song taken out; both must then lack
        // it.
        db.clearMusicSet(new MusicSet(-2));
        db.removeMusicsFromSet(Arrays.asList(a), new MusicSet(-11));

        assertFalse(ids(db.getMusicList(-2)).contains(a.getId()));
        assertFalse(ids(db.getMusicList(-11)).contains(a.getId()));
        // The song itself stays in the library.
        assertTrue(ids(db.getMusicList(-1)).contains(a.getId()));
    }

    @Test
    public void deletePlaylistRemovesItAndItsSongList() {
        Music a = song("d", "kept");
        MusicSet list = db.insertPlaylist("Old list");
        db.addMusicsToSet(Arrays.asList(a), list);

        db.deleteMusicSet(list);

        assertFalse(db.containsPlaylistName("Old list"));
        assertTrue(db.getMusicList(list.getId()).isEmpty());
        assertTrue(ids(db.getMusicList(-1)).contains(a.getId()));
    }

    @Test
    public void removedSongGoesToRecentlyRemovedAndCanBeRestored() {
        Music a = song("r", "removed");
        // Mode 0 drops the song from -1 and lists it in -15; mode 1 reverses both.
        a.setMode(0);
        db.updateMusics(Arrays.asList(a));
        assertFalse(ids(db.getMusicList(-1)).contains(a.getId()));
        assertTrue(ids(db.getMusicList(-15)).contains(a.getId()));

        a.setMode(1);
        db.updateMusics(Arrays.asList(a));

        assertTrue(ids(db.getMusicList(-1)).contains(a.getId()));
        assertFalse(ids(db.getMusicList(-15)).contains(a.getId()));
    }

    @Test
    public void playlistsTakeSongsAtTheChosenEndUpToTheSizeLimit() {
        Music a = song("l", "a");
        Music b = song("l", "b");
        Music c = song("l", "c");
        MusicSet list = db.insertPlaylist("Limited");
        // Position 1 first, then 0: a goes in alone, then b and c are added at the other end,
        // giving b, c, a.
        app.helpers.MusicPreferences.getInstance().setPlaylistAddPosition(1);
        db.addMusicsToSet(Arrays.asList(a), list);
        // new songs go on top, in their own order
        app.helpers.MusicPreferences.getInstance().setPlaylistAddPosition(0);
        db.addMusicsToSet(Arrays.asList(b, c), list);
        assertEquals(Arrays.asList(b.getId(), c.getId(), a.getId()), ids(db.getMusicList(list.getId())));

        MusicSet small = db.insertPlaylist("Small");
        // the custom limit of the limit dialog, as it stores it
        app.helpers.MusicPreferences.getInstance().putInt("playlist_limit_index", app.settings.PlaylistLimitSettings.CUSTOM_INDEX);
        app.helpers.MusicPreferences.getInstance().putInt("playlist_limit_custom", 2);
        try {
            // With a custom limit of 2, a and b fit and c is left out, yet the call still reports
            // true; a later add to the full list reports false.
            assertTrue(db.addMusicsToSet(Arrays.asList(a, b, c), small));
            assertEquals(Arrays.asList(a.getId(), b.getId()), ids(db.getMusicList(small.getId())));
            assertFalse(db.addMusicsToSet(Arrays.asList(c), small));
        } finally {
            // Writing index 4 back keeps the custom limit of 2 from reaching later tests, even
            // when an assertion fails.
            app.helpers.MusicPreferences.getInstance().putInt("playlist_limit_index", 4);
        }
    }

    @Test
    public void theVideoQueueLeavesTheSongQueue() {
        Music a = song("q", "queued");
        db.saveQueue(Arrays.asList(a));
        com.prisario.mediaplayer.entity.MediaItem video = new com.prisario.mediaplayer.entity.MediaItem();
        // The video's id is offset by 1000 from the song's, so it cannot match a; saving a media
        // queue of it must leave the song queue in -9 as it was.
        video.setId(a.getId() + 1000);
        lyric.LyricUtils.saveMediaQueue(Arrays.asList(video));
        assertEquals(Arrays.asList(a.getId()), ids(db.getMusicList(-9)));
    }

    @Test
    public void hiddenFolderLeavesTheListsUntilShownAgain() {
        Music a = song("secret", "hidden");
        MusicSet folder = new MusicSet(-6);
        folder.setPath("/music/secret");

        // setFolderHidden works by the folder's path: the test expects that path in
        // getFavoritePaths() and the song gone from -1 until setHidden(folder, false).
        db.setFolderHidden(folder, true);
        assertFalse(ids(db.getMusicList(-1)).contains(a.getId()));
        assertTrue(db.getFavoritePaths().contains("/music/secret"));

        db.setHidden(folder, false);
        assertTrue(ids(db.getMusicList(-1)).contains(a.getId()));
    }
}
