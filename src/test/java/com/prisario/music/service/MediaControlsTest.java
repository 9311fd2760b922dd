/*
 * Gives Robolectric's ShadowMediaPlayer three empty 60-second songs, starts the shared
 * AudioController on them, and then sends commands the way the system would. Commands arrive as
 * media-button broadcasts to MediaButtonReceiver and as intents to
 * MusicPlayService.onStartCommand. waitFor lets state changes posted to the main looper land
 * before each assertion. The last test swaps in a context whose startService throws. It then
 * checks that commands still reach the service, that the service enters the foreground with
 * notification 1001, and that the exit command leaves that notification removed.
 */
package com.prisario.music.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.lb.library.ActivityTracker;
import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import player2.AudioController;

/**
 * The media keys and the notification's buttons drive the same controller as the screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MediaControlsTest {
    /**
     * The singleton player that every test and both command paths act on.
     */
    private AudioController controller;

    @Before
    public void setUp() throws Exception {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        List<Music> songs = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // The files stay empty. ShadowMediaPlayer is told each one lasts 60000 ms, so nothing
            // is decoded.
            File file = File.createTempFile("song" + i, ".mp3");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
            // The ids 1 to 3 follow list order, and the assertions identify the current song by
            // these ids.
            Music music = new Music(i);
            music.setPath(file.getAbsolutePath());
            music.setTitle("Song " + i);
            songs.add(music);
        }
        testing.PlayerReady.await();
        controller = AudioController.getInstance();
        controller.setMusicList(songs, 0, 2, null);
        // Playback starts on the song with id 1, since one "next" is expected to reach id 2.
        waitFor(() -> controller.isPlaying());
    }

    /**
     * Unlike an asserting wait, this one returns silently after at most 250 rounds (about 5 s),
     * then idles once more. Each caller asserts the state itself.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only a key-down event is sent, which is enough for the receiver to act.
     */
    private static Intent key(int keyCode) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        return intent;
    }

    @Test
    public void mediaKeysSkipAndPause() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MediaButtonReceiver receiver = new MediaButtonReceiver();
        receiver.onReceive(context, key(KeyEvent.KEYCODE_MEDIA_NEXT));
        // "Next" changes the current song before returning, so no wait is needed here.
        assertEquals(2, controller.getCurrentMusic().getId());
        receiver.onReceive(context, key(KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        assertEquals(1, controller.getCurrentMusic().getId());
        // Playback must be running again so that the hook's toggle is checked as a pause.
        waitFor(() -> controller.isPlaying());
        receiver.onReceive(context, key(KeyEvent.KEYCODE_HEADSETHOOK));
        waitFor(() -> !controller.isPlaying());
        assertFalse(controller.isPlaying());
    }

    @Test
    public void notificationButtonsDriveThePlayer() throws Exception {
        MusicPlayService service = Robolectric.buildService(MusicPlayService.class).create().get();
        // Start ids 1 to 4 are kept distinct across the calls, as the system would deliver them.
        service.onStartCommand(new Intent(MusicPlayService.ACTION_UPDATE_NOTIFICATION), 0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 1001 is accepted either when it is posted through NotificationManager or
        // when it is shown through startForeground.
        assertNotNull(shadowOf(manager).getNotification(1001) != null
                ? shadowOf(manager).getNotification(1001) : shadowOf(service).getLastForegroundNotification());

        service.onStartCommand(new Intent(MusicPlayService.ACTION_NEXT), 0, 2);
        assertEquals(2, controller.getCurrentMusic().getId());
        waitFor(() -> controller.isPlaying());
        // ACTION_PLAY_PAUSE toggles: this call pauses, and the second call resumes.
        service.onStartCommand(new Intent(MusicPlayService.ACTION_PLAY_PAUSE), 0, 3);
        waitFor(() -> !controller.isPlaying());
        assertFalse(controller.isPlaying());
        service.onStartCommand(new Intent(MusicPlayService.ACTION_PLAY_PAUSE), 0, 4);
        waitFor(() -> controller.isPlaying());
        assertTrue(controller.isPlaying());
    }

    @Test
    public void aCommandFromTheBackgroundBringsTheServiceIntoTheForeground() throws Exception {
        // Pausing first means the exit further down acts on a paused player.
        controller.playOrPause();
        waitFor(() -> !controller.isPlaying());
        // Android refuses startService to an app in the background
        Context background = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            // Makes every startService call fail the way Android does for an app in the
            // background.
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("app is in background");
            }
        };
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared so the next lookup sees only the intent that startCommand produced.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        MusicPlayService.startCommand(background, MusicPlayService.ACTION_UPDATE_NOTIFICATION);
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The recorded intent is delivered to a newly built service, as the system would after a
        // foreground start.
        MusicPlayService service = Robolectric.buildService(MusicPlayService.class, update).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertNotNull(shadowOf(manager).getNotification(1001));

        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        MusicPlayService.startCommand(background, MusicPlayService.ACTION_EXIT);
        Intent exit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        MusicPlayService exiting = Robolectric.buildService(MusicPlayService.class, exit).create().startCommand(0, 1).get();
        // The exiting service still entered the foreground under id 1001, and the assertion below
        // shows that notification removed afterwards.
        assertEquals(1001, shadowOf(exiting).getLastForegroundNotificationId());
        assertNull(shadowOf(manager).getNotification(1001));
    }
}
