/*
 * Checks drive mode under Robolectric. The first test follows the start path through the warning
 * screen: the warning flag in MusicPreferences decides where ActivityDriveMode.start leads, and
 * confirming the warning clears the flag and opens drive mode. The second test plays a song
 * through the app's AudioController, then taps drive mode's favourite button and checks that the
 * playing song becomes liked.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lb.library.ActivityTracker;
import com.prisario.music.view.viewpager.LoopViewPager;

import java.util.Arrays;

import app.helpers.MusicPreferences;
import mediaplayer.mp3.audio.musicplayer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import player2.AudioController;

/**
 * Drive mode opens after its warning has been confirmed once, and keeps the screen on; its
 * favourite button likes the playing song.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityDriveModeTest {

    @Test
    public void warningIsConfirmedThenDriveModeOpens() {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the warning flag set, start has to go through ActivityDriveRemind first.
        MusicPreferences.getInstance().setDriveWarning(true);
        ActivityDriveMode.start(RuntimeEnvironment.getApplication());
        Intent remind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityDriveRemind.class.getName(), remind.getComponent().getClassName());
        Intent drive;
        try (ActivityController<ActivityDriveRemind> controller = Robolectric.buildActivity(ActivityDriveRemind.class, remind).setup()) {
            controller.get().findViewById(R.id.drive_warning_confirm).performClick();
            // Confirming clears the flag, so later starts go straight to drive mode.
            assertFalse(MusicPreferences.getInstance().isDriveWarning());
            drive = shadowOf(controller.get()).getNextStartedActivity();
        }
        assertEquals(ActivityDriveMode.class.getName(), drive.getComponent().getClassName());
        try (ActivityController<ActivityDriveMode> controller = Robolectric.buildActivity(ActivityDriveMode.class, drive).setup()) {
            ActivityDriveMode activity = controller.get();
            LoopViewPager pager = activity.findViewById(R.id.music_info_pager);
            assertNotNull(pager.getAdapter());
            // Masking the window flags isolates FLAG_KEEP_SCREEN_ON; the equality holds only when
            // that bit is set.
            assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Test
    public void theFavouriteButtonDrawsAndLikesTheSong() throws Exception {
        MusicTestSupport.init();
        AudioController player = MusicTestSupport.controller();
        player.setMusicList(Arrays.asList(MusicTestSupport.song("drive", MusicTestSupport.title("road"), 3000)), 0, 2, null);
        // Drive mode shows the playing song, so the test waits for playback to begin before
        // opening it.
        MusicTestSupport.waitFor(player::isPlaying);
        try (ActivityController<ActivityDriveMode> controller = Robolectric.buildActivity(ActivityDriveMode.class).setup()) {
            ImageView favourite = controller.get().findViewById(R.id.drive_mode_favorite);
            // The drawable shown before the tap; a change in the selected state must replace it.
            Drawable notLiked = favourite.getDrawable().getCurrent();
            favourite.performClick();
            // The like can land later, so the test waits for the button's selected state before
            // checking the song.
            MusicTestSupport.waitFor(favourite::isSelected);
            assertTrue(player.getCurrentMusic().isLiked());
            assertNotSame(notLiked, favourite.getDrawable().getCurrent());
        }
    }
}
