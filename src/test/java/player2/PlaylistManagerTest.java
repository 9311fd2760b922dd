/*
 * Tests PlaylistManager without playback: next, previous, shuffle, repeat modes, removal,
 * insertion, swapping and storage. Each test starts from a new PlaylistManager backed by a new
 * PlaylistStorage and reads the current song's id after each step. The last two tests go through
 * MusicDatabase and PlayModeUtil, so they depend on what those store.
 */
package player2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lb.library.ActivityTracker;
import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import database.MusicDatabase;
import mode.PlayMode;
import mode.PlayModeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rules of the play modes and of the queue order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = Config.NONE, sdk = 35)
public class PlaylistManagerTest {
    private PlaylistManager playlist;

    @Before
    public void setUp() {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        playlist = new PlaylistManager(new PlaylistStorage());
    }

    /**
     * Builds songs with ids 1 to count, so a song's id is its list index plus one.
     */
    private static List<Music> songs(int count) {
        List<Music> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            Music music = new Music(i);
            music.setPath("/music/" + i + ".mp3");
            music.setTitle("Song " + i);
            list.add(music);
        }
        return list;
    }

    private int currentId() {
        return playlist.getCurrent().getId();
    }

    @Test
    public void repeatAllWrapsAtTheEnd() {
        // With this mode the current song starts at the head of the list, id 1.
        playlist.sortBy(songs(3), PlayMode.create(PlayMode.ORDER_SEQUENCE, PlayMode.REPEAT_ALL));
        assertEquals(1, currentId());
        assertTrue(playlist.nextTrack(true).isCurrentChanged());
        assertEquals(2, currentId());
        playlist.nextTrack(true);
        playlist.nextTrack(true);
        // From song 2, the next two calls reach song 3 and then wrap to song 1.
        assertEquals(1, currentId());
    }

    @Test
    public void playingTheQueueOnceStopsAtTheEndButNextStillWraps() {
        playlist.sortBy(songs(2), PlayMode.create(PlayMode.ORDER_SEQUENCE, PlayMode.REPEAT_NONE));
        playlist.nextTrack(true);
        // With REPEAT_NONE, nextTrack(true) on the last song gives an invalid result and keeps
        // song 2.
        assertFalse(playlist.nextTrack(true).isValid());
        assertEquals(2, currentId());
        // nextTrack(false) on the same last song still wraps, to song 1.
        assertTrue(playlist.nextTrack(false).isValid());
        assertEquals(1, currentId());
    }

    @Test
    public void repeatOneKeepsTheTrackAndSingleStops() {
        playlist.sortBy(songs(3), PlayMode.create(PlayMode.ORDER_SEQUENCE, PlayMode.REPEAT_ONE));
        PlaylistManager.Result result = playlist.nextTrack(true);
        assertTrue(result.isValid());
        // REPEAT_ONE: nextTrack(true) is valid but stays on song 1, while nextTrack(false) below
        // moves on to song 2.
        assertFalse(result.isCurrentChanged());
        assertEquals(1, currentId());
        playlist.nextTrack(false);
        assertEquals(2, currentId());

        playlist.applyMode(PlayMode.create(PlayMode.ORDER_SEQUENCE, PlayMode.REPEAT_SINGLE));
        // REPEAT_SINGLE: nextTrack(true) gives an invalid result and keeps song 2.
        assertFalse(playlist.nextTrack(true).isValid());
        assertEquals(2, currentId());
    }

    @Test
    public void previousWrapsToTheLast() {
        playlist.sortBy(songs(3), PlayMode.create(PlayMode.ORDER_SEQUENCE, PlayMode.REPEAT_ALL));
        // From the first song, previous wraps to the last song, id 3.
        playlist.previous();
        assertEquals(3, currentId());
    }

    @Test
    public void shufflePlaysEverySongOnceBeforeRepeating() {
        // Starts at index 4, song 5, before shuffle is turned on, so the shuffled order starts
        // from a song already playing.
        playlist.setList(songs(10), 4);
        playlist.applyMode(PlayMode.create(PlayMode.ORDER_SHUFFLE, PlayMode.REPEAT_ALL));
        Set<Integer> seen = new HashSet<>();
        seen.add(currentId());
        for (int i = 0; i < 9; i++) {
            playlist.nextTrack(true);
            // HashSet.add returns false for an id already seen, so any repeat within the nine
            // steps fails here.
            assertTrue("song played twice: " + currentId(), seen.add(currentId()));
        }
        assertEquals(10, seen.size());
    }

    @Test
    public void shuffledNextAtTheEndOfTheOrderMovesOn() {
        playlist.setList(songs(2), 0);
        playlist.applyMode(PlayMode.create(PlayMode.ORDER_SHUFFLE, PlayMode.REPEAT_ALL));
        // With two songs, each of the 40 steps must change the current song, including steps that
        // pass the end of a shuffled order.
        for (int i = 0; i < 40; i++) {
            assertTrue(playlist.nextTrack(false).isCurrentChanged());
        }
    }

    @Test
    public void removingTheCurrentSongMovesToTheNextOne() {
        playlist.setList(songs(4), 1);
        // Removes the current song (index 1, id 2), so the next one, id 3, becomes current and
        // three remain.
        PlaylistManager.Result result = playlist.removeAt(1);
        assertTrue(result.isCurrentChanged());
        assertTrue(result.isPlaylistChanged());
        assertEquals(3, currentId());
        assertEquals(3, playlist.count());

        playlist.setList(songs(3), 2);
        // Removing the current song when it is last (index 2) wraps to the first: id 1 at position
        // 0.
        playlist.removeAt(2);
        assertEquals(1, currentId());
        assertEquals(0, playlist.position());
    }

    @Test
    public void removingAnEarlierSongKeepsTheCurrentOne() {
        playlist.setList(songs(4), 2);
        // Removing index 0, before the current song, keeps id 3 current but shifts its position
        // from 2 to 1.
        assertFalse(playlist.removeAt(0).isCurrentChanged());
        assertEquals(3, currentId());
        assertEquals(1, playlist.position());
    }

    @Test
    public void playNextPutsSongsRightAfterTheCurrentOne() {
        playlist.setList(songs(3), 0);
        Music extra = new Music(9);
        // insertNext places the song at index 1, right after the current song at index 0, so the
        // next step plays it.
        playlist.insertNext(extra);
        assertEquals(9, ((Music) playlist.getItems().get(1)).getId());
        playlist.nextTrack(false);
        assertEquals(9, currentId());
    }

    @Test
    public void appendingToAnEmptyQueueMakesTheSongCurrent() {
        // On an empty queue the first appended song becomes current; the second only lengthens the
        // queue.
        assertTrue(playlist.append(new Music(5)).isCurrentChanged());
        assertEquals(5, currentId());
        assertFalse(playlist.append(new Music(6)).isCurrentChanged());
        assertEquals(2, playlist.count());
    }

    @Test
    public void swapKeepsTheCurrentSong() {
        playlist.setList(songs(3), 0);
        // The current song follows its item: id 1 moves to position 2.
        playlist.swap(0, 2);
        assertEquals(1, currentId());
        assertEquals(2, playlist.position());
    }

    @Test
    public void theQueueIsStoredInItsOrder() throws Exception {
        List<Music> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Music music = new Music();
            music.setPath("/music/stored" + i + ".mp3");
            music.setTitle("Stored " + i);
            MusicDatabase.getInstance().insertMusic(music);
            // Each song is put at the front, so the list holds them in reverse of insertion order.
            list.add(0, music);
        }
        playlist.setList(list, 1);
        List<Music> stored = new ArrayList<>();
        // The queue is stored off the test thread, so this polls up to 100 times, 20 ms apart,
        // until three songs are read back.
        for (int i = 0; i < 100 && stored.size() != 3; i++) {
            Thread.sleep(20);
            stored = MusicDatabase.getInstance().getMusicList(-9);
        }
        // The stored songs must come back in the list's order.
        assertEquals(list, stored);
    }

    @Test
    public void modeButtonsCycleRepeatAndToggleShuffle() {
        PlayModeUtil.save(PlayMode.create(PlayMode.ORDER_SEQUENCE, PlayMode.REPEAT_ALL));
        // save followed by load returns an equal mode.
        assertEquals(PlayMode.create(PlayMode.ORDER_SEQUENCE, PlayMode.REPEAT_ALL), PlayModeUtil.load());
        PlayMode next = PlayModeUtil.getNextMode();
        // From ordered play with REPEAT_ALL, getNextMode gives REPEAT_ONE without shuffle.
        assertEquals(PlayMode.REPEAT_ONE, next.getRepeatMode());
        assertFalse(next.isShuffle());
        PlayMode shuffled = PlayModeUtil.next();
        // next returns a shuffled mode with REPEAT_ALL.
        assertTrue(shuffled.isShuffle());
        assertEquals(PlayMode.REPEAT_ALL, shuffled.getRepeatMode());
        PlayModeUtil.save(shuffled);
        assertEquals(shuffled, PlayModeUtil.load());
    }
}
