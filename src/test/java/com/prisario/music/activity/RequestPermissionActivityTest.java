/*
 * Drives the first-start permission screen under Robolectric through its two outcomes: a granted
 * audio permission and a refused one. Each test starts from the state set in firstStart, with
 * first start pending, the introduction off and an empty library. askFromTheButton taps the allow
 * button and returns the recorded request. The tests then answer that request by calling
 * onRequestPermissionsResult themselves, since no system prompt runs here. Screens.settle runs the
 * main looper between steps, so the screen's posted work has finished before each check.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import app.helpers.MusicPreferences;
import mediaplayer.mp3.audio.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The first start's permission screen: asking, granted, refused. */
@RunWith(RobolectricTestRunner.class)
public class RequestPermissionActivityTest {

    /**
     * The permission both tests expect the screen to ask for, as the first entry of its request.
     */
    private static final String AUDIO = Manifest.permission.READ_MEDIA_AUDIO;

    @Before
    public void firstStart() {
        // Preferences live in a shared singleton that can outlive a test, so the flags are set
        // again before each one. The granted test then expects first start to turn false, and the
        // refused test expects it to stay true.
        MusicPreferences.getInstance().setIntroduceFirstStart(false);
        MusicPreferences.getInstance().setFirstStart(true);
        // No library rows are left over from another test.
        Screens.emptyLibrary();
    }

    /**
     * Asserts that the button is enabled before the tap. It then asserts that the tap asked for
     * the audio permission with request code 12306, the same code the refused test later expects
     * back from the settings screen.
     */
    private static ShadowActivity.PermissionsRequest askFromTheButton(RequestPermissionActivity activity) {
        View allow = activity.findViewById(R.id.allow_permission_view);
        assertTrue(allow.isEnabled());
        allow.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(12306, request.requestCode);
        assertEquals(AUDIO, request.requestedPermissions[0]);
        // The system's permission prompt.
        shadowOf(activity).clearNextStartedActivities();
        return request;
    }

    @Test
    public void grantedPermissionOpensTheMainScreenAndScansOnce() {
        try (ActivityController<RequestPermissionActivity> controller =
                     Robolectric.buildActivity(RequestPermissionActivity.class).setup()) {
            RequestPermissionActivity activity = controller.get();
            ShadowActivity.PermissionsRequest request = askFromTheButton(activity);

            // The grant is recorded in the shadow application before the callback, so any later
            // checkSelfPermission by the screen also reports it as held. The callback arguments
            // alone do not change that state.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AUDIO);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            // Lets the screen's posted work run, including the start of the main screen, before
            // the checks.
            Screens.settle();

            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(activity.isFinishing());
            // The button is disabled after a grant, so the screen offers no second request while
            // it finishes.
            assertFalse(activity.findViewById(R.id.allow_permission_view).isEnabled());
            // The first start's scan is asked for once.
            assertFalse(MusicPreferences.getInstance().isFirstStart());
        }
    }

    @Test
    public void refusedPermissionOffersTheSettingsAndLeavesWhenStillRefused() {
        try (ActivityController<RequestPermissionActivity> controller =
                     Robolectric.buildActivity(RequestPermissionActivity.class).setup()) {
            RequestPermissionActivity activity = controller.get();
            ShadowActivity.PermissionsRequest request = askFromTheButton(activity);

            // With no grantPermissions call here, the permission stays denied both in the callback
            // and for any later check.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED});
            Screens.settle();

            // The button can be tried again, and the settings are offered.
            assertTrue(activity.findViewById(R.id.allow_permission_view).isEnabled());
            // Nothing was started, so a refusal does not move on to the main screen.
            assertNull(shadowOf(activity).getNextStartedActivity());
            // getLatestDialog returns the most recently shown dialog, and the cast fails the test
            // if it is not an AlertDialog.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Screens.settle();
            // The settings screen is started for a result with the same request code, so its
            // return comes back into this screen.
            ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
            assertEquals(12306, settings.requestCode);
            // The first-start flag stays set after a refusal.
            assertTrue(MusicPreferences.getInstance().isFirstStart());

            // Back from the settings still without it: the app closes.
            shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
            assertTrue(activity.isFinishing());
        }
    }
}
