package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import mediaplayer.mp3.audio.musicplayer.R;
import player2.AudioController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** What the player tells its listeners reaches the screens' position and play-state hooks. */
@RunWith(RobolectricTestRunner.class)
public class PlayerCallbacksTest {

    @Test
    public void aScreenShowsThePlayersPositionAndPlayState() {
        try (ActivityController<ActivityDriveMode> controller = Robolectric.buildActivity(ActivityDriveMode.class).setup()) {
            ActivityDriveMode activity = controller.get();
            Screens.settle();
            // As the player reports them: the position (65 s of 200 s), then that it plays.
            AudioController.getInstance().onEqualizerChanged(65000, 200000);
            AudioController.getInstance().onPlayStateChanged(true);
            Screens.settle();

            assertEquals("01:05", ((TextView) activity.findViewById(R.id.drive_mode_curr_time)).getText().toString());
            assertTrue(activity.findViewById(R.id.drive_mode_play_pause).isSelected());
        }
    }
}
