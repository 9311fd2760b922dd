package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.WindowManager;

import com.lb.library.ActivityTracker;
import com.prisario.music.view.viewpager.LoopViewPager;

import app.helpers.MusicPreferences;
import mediaplayer.mp3.audio.musicplayer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drive mode opens after its warning has been confirmed once, and keeps the screen on.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityDriveModeTest {

    @Test
    public void warningIsConfirmedThenDriveModeOpens() {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MusicPreferences.getInstance().setDriveWarning(true);
        ActivityDriveMode.start(RuntimeEnvironment.getApplication());
        Intent remind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityDriveRemind.class.getName(), remind.getComponent().getClassName());
        Intent drive;
        try (ActivityController<ActivityDriveRemind> controller = Robolectric.buildActivity(ActivityDriveRemind.class, remind).setup()) {
            controller.get().findViewById(R.id.drive_warning_confirm).performClick();
            assertFalse(MusicPreferences.getInstance().isDriveWarning());
            drive = shadowOf(controller.get()).getNextStartedActivity();
        }
        assertEquals(ActivityDriveMode.class.getName(), drive.getComponent().getClassName());
        try (ActivityController<ActivityDriveMode> controller = Robolectric.buildActivity(ActivityDriveMode.class, drive).setup()) {
            ActivityDriveMode activity = controller.get();
            LoopViewPager pager = activity.findViewById(R.id.music_info_pager);
            assertNotNull(pager.getAdapter());
            assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
