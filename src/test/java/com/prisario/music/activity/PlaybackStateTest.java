/*
 * Drives the shared audio controller through three situations and checks what survives each: a
 * restart that rebuilds the controller from stored state, a loss of audio focus followed by the
 * resume dialog in the main screen, and the lock-screen player opened on screen-off. setUp builds
 * a three-song queue and waits until the second song plays, and every test starts from that state.
 * The tests then reach the controller, the service, the activities and the preferences in the
 * order a user would, and wait for each effect before asserting it.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import app.dialog.ResumePlayDialog;
import app.helpers.MusicPreferences;
import database.MusicDatabase;
import mediaplayer.mp3.audio.musicplayer.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import player2.AudioController;
import player2.LockScreenController;

/**
 * What carries playback over a restart, a call of another app, and a locked screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackStateTest {
    /**
     * The controller given the queue in setUp; the restart test makes a new one in a local and
     * leaves this field pointing at the old object.
     */
    private AudioController controller;
    /**
     * Three songs of 3000, 5000 and 4000 in that order; tests refer to them by index, and index 1
     * is the one playing after setUp.
     */
    private List<Music> songs;

    @Before
    public void setUp() throws Exception {
        MusicTestSupport.init();
        songs = Arrays.asList(MusicTestSupport.song("state", MusicTestSupport.title("one"), 3000),
                MusicTestSupport.song("state", MusicTestSupport.title("two"), 5000),
                MusicTestSupport.song("state", MusicTestSupport.title("three"), 4000));
        player2.ThemeManager.getInstance().setSimultaneousPlay(false);
        controller = MusicTestSupport.controller();
        // Index 1 picks the 5000 song titled two, and the wait below accepts only that song as
        // current and playing.
        controller.setMusicList(songs, 1, 2, null);
        // Both conditions must hold, since playing may begin before or after the current song is
        // set; no test starts until the second song plays.
        MusicTestSupport.waitFor(() -> controller.isPlaying() && songs.get(1).equals(controller.getCurrentMusic()));
    }

    @Test
    public void theQueueAndThePlaceComeBackAfterARestart() throws Exception {
        // 2000 lies inside the current song's 5000, so the seek stands, and the wait after it
        // shows the new position was stored before the pause.
        controller.seekTo(2000, false);
        // Element 1 of the stored progress array must read exactly 2000 first, or the restarted
        // controller could read an older position.
        MusicTestSupport.waitFor(() -> MusicPreferences.getInstance().getMusicProgress()[1] == 2000);
        controller.pause();
        // The list stored under id -9 has to equal the three songs in order, so the restart below
        // finds the whole queue rather than part of it.
        MusicTestSupport.waitFor(() -> !controller.isPlaying()
                && MusicDatabase.getInstance().getMusicList(-9).equals(songs));

        // the program starts again: a new controller reads what the last one left
        Field instance = AudioController.class.getDeclaredField("instance");
        // The static field named instance is private, so reflection opens it; clearing it makes
        // the next getInstance call build a controller that must load everything from storage.
        instance.setAccessible(true);
        instance.set(null, null);
        AudioController restarted = AudioController.getInstance();
        MusicTestSupport.waitFor(() -> songs.get(1).equals(restarted.getCurrentMusic()));
        assertEquals(songs.get(1), restarted.getCurrentMusic());
        // Three songs means the full queue came back, and not playing means it came back paused as
        // it was left.
        assertEquals(3, restarted.getPlaylistCount());
        assertFalse(restarted.isPlaying());
        // play goes on where it stopped
        restarted.play();
        // At least rather than equal: the position moves on from 2000 as soon as playing resumes,
        // so it can already be past it when read.
        MusicTestSupport.waitFor(() -> restarted.isPlaying() && restarted.getPlayingPosition() >= 2000);
        assertTrue(restarted.isPlaying());
        assertTrue(restarted.getPlayingPosition() >= 2000);
    }

    @Test
    public void afterAnotherAppTookTheSoundTheResumeDialogPlaysAgain() throws Exception {
        // The service is created and sent a start command first so it has asked the shadowed audio
        // manager for focus; that request's listener is where the loss is delivered.
        MusicPlayService service = Robolectric.buildService(MusicPlayService.class).create().get();
        service.onStartCommand(new Intent(MusicPlayService.ACTION_UPDATE_NOTIFICATION), 0, 1);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // AUDIOFOCUS_LOSS is the loss of unknown duration, not a transient one, so playback is
        // expected to stop.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        MusicTestSupport.waitFor(() -> !controller.isPlaying());
        assertFalse(controller.isPlaying());

        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            DialogFragment dialog = MusicTestSupport.fragment(main.get().getSupportFragmentManager(), ResumePlayDialog.class);
            dialog.getDialog().findViewById(R.id.dialog_button_ok).performClick();
            MusicTestSupport.waitFor(controller::isPlaying);
            assertTrue(controller.isPlaying());
        }
        service.onDestroy();
    }

    @Test
    public void theLockScreenPlayerShowsWhileMusicPlaysAndDrivesIt() throws Exception {
        MusicPreferences.getInstance().setLockScreen(true);
        LockScreenController.getInstance().refresh();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        MusicTestSupport.settle();
        // getNextStartedActivity removes the intent it returns, so the check at the end sees only
        // an activity started after this one.
        Intent lock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lock.getComponent().getClassName());
        try (ActivityController<LockActivity> screen = Robolectric.buildActivity(LockActivity.class, lock).setup()) {
            LockActivity activity = screen.get();
            assertEquals(songs.get(1).getTitle(), ((TextView) activity.findViewById(R.id.lock_play_title)).getText().toString());
            // the background picture fills the screen behind the controls
            View skin = activity.findViewById(R.id.lock_play_skin);
            // Equal heights of the skin view and the pull view show the picture covers the whole
            // area behind the controls.
            assertEquals(activity.findViewById(R.id.pull).getHeight(), skin.getHeight());
            // the favourite button draws one way, and another once the song is liked
            ImageView favourite = activity.findViewById(R.id.lock_play_favourite);
            // getCurrent gives the drawable shown for the present state; assertNotSame compares
            // identity, so after the like a different object must be drawn.
            Drawable notLiked = favourite.getDrawable().getCurrent();
            favourite.performClick();
            MusicTestSupport.waitFor(() -> favourite.isSelected());
            assertTrue(controller.getCurrentMusic().isLiked());
            assertNotSame(notLiked, favourite.getDrawable().getCurrent());
            activity.findViewById(R.id.control_next).performClick();
            // Next moves from song index 1 to index 2; the title is polled because the screen
            // updates after the controller changes song.
            MusicTestSupport.waitFor(() -> songs.get(2).getTitle().equals(((TextView) activity.findViewById(R.id.lock_play_title)).getText().toString()));
            assertEquals(songs.get(2), controller.getCurrentMusic());
            activity.findViewById(R.id.control_play_pause).performClick();
            MusicTestSupport.waitFor(() -> !controller.isPlaying());
            assertFalse(controller.isPlaying());
        }

        // with the setting off, the screen going off opens nothing
        MusicPreferences.getInstance().setLockScreen(false);
        LockScreenController.getInstance().refresh();
        // Playing is started again so that a missing lock screen cannot be put down to the music
        // being paused by the earlier click.
        controller.play();
        MusicTestSupport.waitFor(controller::isPlaying);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        MusicTestSupport.settle();
        // Null means no activity was started after the earlier lock intent had been taken.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
