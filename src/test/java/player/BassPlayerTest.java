/*
 * Drives a BassPlayer over a temporary file that ShadowMediaPlayer reports as a 10000 ms track.
 * Every PlaybackCallback event is appended as a short string to events, and each step waits until
 * its string shows up, because the player reports on its own thread. A second test plays a path
 * that does not exist and expects a "failed" event and a completion with error 1.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lb.library.ActivityTracker;
import com.prisario.music.entity.Music;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * BassPlayer on the MediaPlayer engine: play, seek, pause, resume, the end of a track, and a
 * missing file. The player works on its own thread, so each step waits for the callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BassPlayerTest {
    /**
     * Each callback appends one string here, such as "playing true" or "progress 5000/10000", and
     * the waits and assertions search this list.
     */
    private final List<String> events = new ArrayList<>();
    private BassPlayer player;
    private Music song;

    @Before
    public void setUp() throws Exception {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        File file = File.createTempFile("song", ".mp3");
        // ShadowMediaPlayer's MediaInfo takes the duration and the preparation delay, so this
        // track lasts 10000 ms and prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        song = new Music(7);
        song.setPath(file.getAbsolutePath());
        song.setTitle("Song");
        player = new BassPlayer();
        player.setCallback(new PlaybackCallback() {
            @Override
            public void onPlayStateChanged(boolean isPlaying) {
                events.add("playing " + isPlaying);
            }

            @Override
            public void onEqualizerChanged(int position, int duration) {
                events.add("progress " + position + "/" + duration);
            }

            @Override
            public void onPlayerEvent(CompleteInfo info) {
                // The error code tells a normal end (0 in the first test) from the missing file (1
                // in the second).
                events.add("complete " + info.getError());
            }

            @Override
            public void onCurrentMusicChanged(Music music) {
                // The id is recorded under "failed"; the missing-file test expects "failed 8"
                // here.
                events.add("failed " + music.getId());
            }
        });
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of idling the main looper and sleeping 20 ms, about 5 s. It never
        // asserts, so callers check the condition afterwards.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle delivers callbacks posted just as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsSeeksPausesResumesAndEnds() throws Exception {
        player.playMusic(song, 5);
        waitFor(() -> events.contains("playing true"));
        assertTrue(player.isPlaying());
        assertEquals(10000, player.getDuration());

        player.seekTo(5000, false);
        waitFor(() -> events.contains("progress 5000/10000"));
        assertTrue(events.contains("progress 5000/10000"));

        player.pause();
        waitFor(() -> events.contains("playing false"));
        assertFalse(player.isPlaying());
        // waitFor only idles and never advances the looper clock, so the position is expected to
        // still be the seek target of 5000.
        assertEquals(5000, player.getPlayPosition());

        player.resume();
        // Compares positions in the list so that only a "playing true" recorded after the pause
        // counts, not the one from the start.
        waitFor(() -> events.lastIndexOf("playing true") > events.indexOf("playing false"));
        assertTrue(player.isPlaying());

        // Up to 60 rounds of 500 ms looper time, 30 s in all, which covers the 5000 ms left after
        // the seek.
        for (int i = 0; i < 60 && !events.contains("complete 0"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertTrue(events.contains("complete 0"));
    }

    @Test
    public void aMissingFileEndsWithErrorOne() throws Exception {
        Music gone = new Music(8);
        // No media info is registered for this path and the file does not exist.
        gone.setPath("/no/such/song.mp3");
        gone.setTitle("Gone");
        player.playMusic(gone, 5);
        waitFor(() -> events.contains("complete 1"));
        assertTrue(events.contains("failed 8"));
        assertTrue(events.contains("complete 1"));
    }
}
