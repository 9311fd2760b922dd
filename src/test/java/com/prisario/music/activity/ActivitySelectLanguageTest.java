/*
 * Robolectric test that opens the language screen, taps an entry in its list and presses start. It
 * then checks that the chosen code is stored in the music preferences and that the screen returned
 * an OK result. The tracker is set up and the permissions are granted before the activity is
 * built, so the screen is created with them in place.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.ActivityTracker;

import app.helpers.MusicPreferences;
import mediaplayer.mp3.audio.musicplayer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A language picked on its screen is kept for the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySelectLanguageTest {

    @Test
    public void pickedLanguageIsKept() {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (ActivityController<ActivitySelectLanguage> controller = Robolectric.buildActivity(ActivitySelectLanguage.class).setup()) {
            ActivitySelectLanguage activity = controller.get();
            RecyclerView list = activity.findViewById(R.id.recycler_language);
            // Drains the main looper so the RecyclerView lays out its rows first; without that,
            // findViewHolderForAdapterPosition can return null and the click below would throw.
            shadowOf(Looper.getMainLooper()).idle();
            // the third entry is Portuguese
            list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.title).performClick();
            activity.findViewById(R.id.btn_start).performClick();
            // Position 2 must map to the code "pt", so reordering the language list breaks this
            // assertion.
            assertEquals("pt", MusicPreferences.getInstance().getLocalLanguage());
            // The result code is what a caller of this screen would receive; whether the screen
            // also finished is not checked.
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        }
    }
}
