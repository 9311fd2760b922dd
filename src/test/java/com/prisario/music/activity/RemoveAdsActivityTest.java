/*
 * Walks the subscription path from the settings screen through the subscription manager to the
 * remove-ads offer and checks that a tap on an offer shows the unavailable toast while ads stay
 * on. A second test seeds a start counter of 2 and marks the ad manager as not yet started, so the
 * main screen counts a third start and only the first settings screen opened afterwards starts the
 * offer. The ad manager flag and the pending prompt live for the whole process, so both are reset
 * after each test.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import app.helpers.MusicPreferences;
import app.helpers.SubscriptionHelper;
import app.ui.UiHelper;

import ads.AdManager;

import com.lb.library.ActivityTracker;

import java.lang.reflect.Field;

import mediaplayer.mp3.audio.musicplayer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testing.TapGate;

/**
 * The offer to remove ads, from the settings' subscription row: unpaid (no store here), a tap on
 * an offer buys nothing and the ads stay on. On the third start it comes by itself, once.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsActivityTest {

    /** A new process, whose start the ad manager counts anew on its first screen. */
    private static void newProcess() throws ReflectiveOperationException {
        // Setting the private flag initialized to false on the shared ad manager makes the next
        // screen count a start again, as a new process would.
        Field counted = AdManager.class.getDeclaredField("initialized");
        counted.setAccessible(true);
        counted.set(AdManager.getInstance(), false);
    }

    @After
    public void leaveAFreshProcess() throws ReflectiveOperationException {
        // The start count and a queued prompt are process-wide: later tests start as a new process.
        newProcess();
        // A prompt left queued would start the offer in some later test, so it is cleared here.
        SubscriptionHelper.setPendingSubsPrompt(false);
    }

    @Test
    public void offerIsShownAndUnpaidAdsStayOn() {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        TapGate.pass();
        Intent manage;
        try (ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup()) {
            settings.get().findViewById(R.id.preference_manage_subscribe).performClick();
            // Each hop is read from the intent the previous screen started, and each screen is
            // closed before the next one is built.
            manage = shadowOf(settings.get()).getNextStartedActivity();
        }
        Intent offer;
        try (ActivityController<SubscriptionManagerActivity> subscription = Robolectric.buildActivity(SubscriptionManagerActivity.class, manage).setup()) {
            subscription.get().findViewById(R.id.subscribe).performClick();
            offer = shadowOf(subscription.get()).getNextStartedActivity();
        }
        try (ActivityController<RemoveAdsActivity> controller = Robolectric.buildActivity(RemoveAdsActivity.class, offer).setup()) {
            RemoveAdsActivity activity = controller.get();
            assertEquals(activity.getString(R.string.remove_ads_offer),
                    ((TextView) activity.findViewById(R.id.remove_ads_state)).getText().toString());
            activity.findViewById(R.id.remove_ads_lifetime).performClick();
            // With no store available the purchase ends in the unavailable toast; the asserts
            // after it show nothing was granted, since ads stay enabled and the other offer stays
            // clickable.
            assertEquals(activity.getString(R.string.remove_ads_unavailable), ShadowToast.getTextOfLatestToast());
            assertTrue(UiHelper.enabled);
            assertTrue(AdManager.getInstance().isEnabled());
            assertTrue(activity.findViewById(R.id.remove_ads_month).isEnabled());
        }
    }

    @Test
    public void onTheThirdStartTheNextScreenOpensTheOfferOnce() throws ReflectiveOperationException {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        MusicPreferences.getInstance().setIntroduceFirstStart(false);
        // Two starts before this one, and this a new process, whose start the ad manager counts.
        RuntimeEnvironment.getApplication().getSharedPreferences("online_strategy", Context.MODE_PRIVATE)
                .edit().putInt("counter", 2).commit();
        // commit writes the counter synchronously, so 2 is stored before the main screen reads it,
        // and this counted start makes it the third.
        newProcess();
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            main.get().findViewById(R.id.slidingmenu_setting).performClick();
            Intent settings = shadowOf(main.get()).getNextStartedActivity();
            try (ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, settings).setup()) {
                // The first settings screen after the third start is the one that opens the offer.
                assertEquals(RemoveAdsActivity.class.getName(),
                        shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
            }
            main.get().findViewById(R.id.slidingmenu_setting).performClick();
            settings = shadowOf(main.get()).getNextStartedActivity();
            try (ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, settings).setup()) {
                // Null on the second opening shows the queued offer was used up by the first one.
                assertNull(shadowOf(controller.get()).getNextStartedActivity());
            }
        }
    }
}
