/*
 * Checks how the playing notification changes with the two notification settings. A song with a
 * solid red cover is played and the service is created. The notification is read once with the
 * default settings, then again after both settings are switched on the settings screen. The test
 * expects the default to use the system media template without colour. After the switch it expects
 * a non-media template, colourised with the cover's red.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import mediaplayer.mp3.audio.musicplayer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import player2.AudioController;

/**
 * The notification settings change the playing notification: the classic style leaves out the
 * system media style, and may take the colour of the artwork.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationStyleTest {

    /**
     * Each call sends the style action to the service and then reads whatever it last posted as
     * its foreground notification. A call made after the settings change therefore reads a
     * notification built after that change.
     */
    private static Notification notificationOf(MusicPlayService service) {
        service.onStartCommand(new Intent(MusicPlayService.ACTION_NOTIFICATION_STYLE), 0, 1);
        return shadowOf(service).getLastForegroundNotification();
    }

    @Test
    public void classicAndColouredStylesFromTheSettings() throws Exception {
        MusicTestSupport.init();
        // Granted on top of what init grants, so the service may post its notification.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Music song = MusicTestSupport.song("note", MusicTestSupport.title("cover"), 3000);
        File cover = new File(new File(song.getPath()).getParent(), "cover.png");
        // An 8 by 8 solid red PNG next to the song's file. A cover of a single colour makes
        // Color.RED the only colour the coloured style can take from it.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(cover)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Set on the same object that is queued below, so the player's current song carries the
        // cover path.
        song.setCoverPath(cover.getAbsolutePath());
        AudioController controller = MusicTestSupport.controller();
        // The cover song is at index 0 in a two-song queue, so it is the song that should start
        // playing.
        controller.setMusicList(Arrays.asList(song, MusicTestSupport.song("note", MusicTestSupport.title("other"), 3000)), 0, 2, null);
        // waitFor polls up to 250 times with a 20 ms sleep, about five seconds, and does not fail
        // on timeout. A missed start surfaces later as a failed notification check.
        MusicTestSupport.waitFor(() -> controller.isPlaying() && song.equals(controller.getCurrentMusic()));
        // The service is only created, not started. The notifications are then driven by the
        // explicit onStartCommand calls in notificationOf.
        MusicPlayService service = Robolectric.buildService(MusicPlayService.class).create().get();

        Notification system = notificationOf(service);
        assertEquals(Notification.MediaStyle.class.getName(), system.extras.getString(Notification.EXTRA_TEMPLATE));
        assertFalse(system.extras.getBoolean(Notification.EXTRA_COLORIZED));

        try (ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup()) {
            // Clicking each preference row turns that setting on. The settings activity is closed
            // by the end of the try block before the notification is read again.
            settings.get().findViewById(R.id.preference_use_old_notification).performClick();
            settings.get().findViewById(R.id.preference_use_color_notification).performClick();
        }
        Notification classic = notificationOf(service);
        assertNotEquals(Notification.MediaStyle.class.getName(), classic.extras.getString(Notification.EXTRA_TEMPLATE));
        assertTrue(classic.extras.getBoolean(Notification.EXTRA_COLORIZED));
        assertEquals(Color.RED, classic.color);
        // Services built with buildService are not destroyed by Robolectric, so the test ends this
        // one itself.
        service.onDestroy();
    }
}
