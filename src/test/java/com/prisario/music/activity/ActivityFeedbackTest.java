/*
 * Fills in the feedback screen under Robolectric and follows the submit tap to the chooser intent
 * it starts. Inside the chooser, the test checks the wrapped ACTION_SEND mail: the recipient comes
 * from UiHelper.getFeedbackEmail(), and the text holds the chosen tag with "#" in front of it
 * along with the typed message.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lb.library.ActivityTracker;

import app.ui.UiHelper;
import mediaplayer.mp3.audio.musicplayer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Feedback written on its screen goes to a mail app: the tag and the text, to the feedback
 * address.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityFeedbackTest {

    @Test
    public void feedbackIsHandedToAMailApp() {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (ActivityController<ActivityFeedback> controller = Robolectric.buildActivity(ActivityFeedback.class).setup()) {
            ActivityFeedback activity = controller.get();
            // The first tag in the feedback_tags group is chosen; its label comes back in the mail
            // text with "#" in front of it.
            TextView tag = (TextView) ((ViewGroup) activity.findViewById(R.id.feedback_tags)).getChildAt(0);
            tag.performClick();
            ((EditText) activity.findViewById(R.id.feedback_input)).setText("The music stops when the screen is off");
            TextView submit = activity.findViewById(R.id.feedback_submit);
            // With a tag chosen and text typed, the submit button must be enabled.
            assertTrue(submit.isEnabled());
            submit.performClick();
            // Idling the main looper runs any work queued by the tap before the started activity
            // is read.
            shadowOf(Looper.getMainLooper()).idle();

            // The chooser is started for a result, and the mail intent sits inside it as
            // EXTRA_INTENT.
            Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            // Only the first entry of the recipient array is checked.
            assertEquals(UiHelper.getFeedbackEmail(), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            String text = mail.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text.contains("#" + tag.getText()));
            assertTrue(text.contains("The music stops when the screen is off"));
        }
    }
}
