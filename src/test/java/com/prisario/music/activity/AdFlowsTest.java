/*
 * Robolectric tests that walk screens which would show an ad, each checking that the flow reaches
 * the screen that follows. The first runs the first-start path: three skips through the
 * introduction, then the permission screen with its request answered as granted, then the main
 * screen. The second opens the main screen with first start turned off and follows the
 * hidden-folders row, then the quit row. The tap gate is passed before each test.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.helpers.MusicPreferences;

import com.lb.library.ActivityTracker;

import mediaplayer.mp3.audio.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import testing.TapGate;

/**
 * Screens reached through an ad (no ad is ever ready with the stand-ins): each flow goes on to
 * what follows the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFlowsTest {

    @Before
    public void setUp() {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        // The gate is passed before any view is clicked in either test.
        TapGate.pass();
    }

    @Test
    public void firstStartGoesThroughItsInterstitialsToTheMainScreen() {
        // Both tests set the first-start flag themselves, so neither depends on what the
        // preferences held before.
        MusicPreferences.getInstance().setIntroduceFirstStart(true);
        Intent permission;
        try (ActivityController<IntroductionActivity> intro = Robolectric.buildActivity(IntroductionActivity.class).setup()) {
            // Three skips, one per introduction page, with the looper drained after each so that
            // the page change is handled before the next click.
            for (int page = 0; page < 3; page++) {
                intro.get().findViewById(R.id.skip_view).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The started intent is captured while the introduction is still open, and it is
            // reused below to build the permission screen.
            permission = shadowOf(intro.get()).getNextStartedActivity();
            assertTrue(intro.get().isFinishing());
        }
        // The introduction must hand over to the permission screen, not go straight to the main
        // screen.
        assertEquals(RequestPermissionActivity.class.getName(), permission.getComponent().getClassName());
        try (ActivityController<RequestPermissionActivity> controller = Robolectric.buildActivity(RequestPermissionActivity.class, permission).setup()) {
            RequestPermissionActivity activity = controller.get();
            activity.findViewById(R.id.allow_permission_view).performClick();
            // Robolectric records the permission request without answering it, so the test grants
            // what was asked and calls onRequestPermissionsResult itself.
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            // One grant code per requested permission, filled with PERMISSION_GRANTED so the array
            // matches the names one for one.
            int[] granted = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void sideMenuRowsGoOnPastTheirAds() {
        MusicPreferences.getInstance().setIntroduceFirstStart(false);
        // Only READ_MEDIA_AUDIO is granted here, unlike the three permissions granted in the other
        // tests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            activity.findViewById(R.id.slidingmenu_hidden_folders).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The row must go on to the hidden-folders screen even though no ad is shown first.
            assertEquals(ActivityHiddenFolders.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // Quit is tapped after the hidden-folders check, and the main screen must be finishing
            // once the looper has run.
            activity.findViewById(R.id.slidingmenu_quit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        }
    }
}
