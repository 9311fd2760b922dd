/*
 * Plays a three-song list through the AudioController singleton, each song registered with
 * ShadowMediaPlayer as 120000 ms long, and checks playback control, play mode saving, the sleep
 * timer and the track-change broadcast. setUp waits for serviceReady before any test uses the
 * controller. Playback reports on other threads, so waitFor keeps idling the main looper until the
 * expected state shows.
 */
package player2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lb.library.ActivityTracker;
import com.prisario.music.entity.Music;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.helpers.MusicPreferences;
import mode.PlayMode;
import mode.PlayModeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Playing music through AudioController, BassPlayer and the MediaPlayer engine: a song chosen in
 * a list plays; pause, resume, seek, next and previous; the play mode is saved; the sleep timer
 * stops playback; a track change is broadcast with the song's length.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AudioControllerTest {
    /**
     * The same singleton instance is used by every test.
     */
    private AudioController controller;
    /**
     * Filled anew in each setUp with songs whose ids are 1 to 3.
     */
    private final List<Music> songs = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        for (int i = 1; i <= 3; i++) {
            File file = File.createTempFile("song" + i, ".mp3");
            // longer than the sleep timer test's minute, so no song ends and the next starts under it
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(120000, 0));
            Music music = new Music(i);
            music.setPath(file.getAbsolutePath());
            music.setTitle("Song " + i);
            songs.add(music);
        }
        controller = AudioController.getInstance();
        // Tests use the controller only after serviceReady is true.
        waitFor(() -> controller.serviceReady);
    }

    /**
     * Up to 250 rounds of idling plus a 20 ms sleep, about 5 s, with a final idle. It does not
     * assert, so each caller checks afterwards.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void playFirst() throws InterruptedException {
        // Hands over all three songs starting at index 0, which aChosenSongPlays checks as
        // playlist position 0.
        controller.setMusicList(songs, 0, 2, null);
        waitFor(() -> controller.isPlaying());
    }

    @Test
    public void aChosenSongPlays() throws Exception {
        playFirst();
        assertTrue(controller.isPlaying());
        assertEquals(1, controller.getCurrentMusic().getId());
        assertEquals(3, controller.getPlaylistCount());
        assertEquals(0, controller.getPlaylistPosition());
    }

    @Test
    public void theTrackChangeBroadcastCarriesTheSongsLength() throws Exception {
        // the length as the library stores it
        songs.get(0).setDuration(120000);
        playFirst();
        Intent changed = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Keeps the last metachanged intent that was sent, so the newest track change is the
            // one checked.
            changed = "com.android.music.metachanged".equals(sent.getAction()) ? sent : changed;
        }
        // receivers of this action read the length as a long
        assertEquals(120000, changed.getLongExtra("duration", -1));
    }

    @Test
    public void pauseResumeAndSeek() throws Exception {
        playFirst();
        controller.pause();
        waitFor(() -> !controller.isPlaying());
        assertFalse(controller.isPlaying());
        controller.play();
        waitFor(() -> controller.isPlaying());
        assertTrue(controller.isPlaying());
        controller.seekTo(30000, false);
        // Checked as at least 30000, because playback may already have moved past the seek target.
        waitFor(() -> controller.getPlayingPosition() >= 30000);
        assertTrue(controller.getPlayingPosition() >= 30000);
    }

    @Test
    public void nextAndPrevious() throws Exception {
        playFirst();
        controller.next();
        // The current song changes at once on next, but the player reaches it later, so the wait
        // compares the player's own current music.
        assertEquals(2, controller.getCurrentMusic().getId());
        waitFor(() -> controller.isPlaying() && songs.get(1).equals(controller.player.getCurrentMusic()));
        assertTrue(controller.isPlaying());
        controller.previous();
        controller.previous();
        // From song 2, the first previous goes to song 1 and the second wraps to the end of the
        // list, song 3.
        assertEquals(3, controller.getCurrentMusic().getId());
    }

    @Test
    public void playModeIsSaved() {
        PlayMode mode = PlayMode.create(PlayMode.ORDER_SEQUENCE, PlayMode.REPEAT_NONE);
        controller.setAudioMode(mode);
        assertEquals(mode, controller.getAudioMode());
        // PlayModeUtil.load returns a mode equal to the one set, so setAudioMode saved it.
        assertEquals(mode, PlayModeUtil.load());
    }

    @Test
    public void sleepTimerStopsPlayback() throws Exception {
        playFirst();
        MusicPreferences.getInstance().setAfterTimerOperation(0);
        // A one-minute timer; getRemainingMinutes reports 1 right after start.
        SleepTimerManager.getInstance().start(RuntimeEnvironment.getApplication(), 1, TimeUnit.MINUTES, null);
        assertEquals(1, SleepTimerManager.getInstance().getRemainingMinutes());
        // 61 s of looper time carry the timer past its minute; each song lasts 120 s, so none ends
        // meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> !controller.isPlaying());
        assertFalse(controller.isPlaying());
        // The timer type is TYPE_OFF again once the timer has acted.
        assertEquals(SleepTimerManager.TYPE_OFF, SleepTimerManager.getInstance().getSleepTimerType());
    }
}
