/*
 * Opens the FAQ screen under Robolectric and checks that its list has entries. It then taps the
 * feedback button and checks that this starts ActivityFeedback and that the FAQ finishes itself.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.ActivityTracker;

import mediaplayer.mp3.audio.musicplayer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The FAQ lists its questions, and its button leads on to the feedback form.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityFaqTest {

    @Test
    public void faqListsQuestionsAndLeadsToFeedback() {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (ActivityController<ActivityFaq> controller = Robolectric.buildActivity(ActivityFaq.class).setup()) {
            ActivityFaq activity = controller.get();
            RecyclerView list = activity.findViewById(R.id.faq_list);
            // The adapter must hold at least one question.
            assertTrue(list.getAdapter().getItemCount() > 0);
            activity.findViewById(R.id.faq_send_feedback).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(ActivityFeedback.class.getName(), next.getComponent().getClassName());
            // The FAQ closes itself as it hands over to the feedback form.
            assertTrue(activity.isFinishing());
        }
    }
}
