/*
 * Checks the details dialog opened from a song's options menu. The test stores a song and starts
 * the main screen. It taps the song's details option and waits for the dialog's view. Then it
 * checks each field the dialog shows, presses its edit button and checks that the tag editor is
 * launched for the same song.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialog.MusicDetailDialog;

import com.prisario.music.entity.Music;

import mediaplayer.mp3.audio.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testing.TapGate;

/** A song's details, from its options: what the library holds of it, and the way to edit it. */
@RunWith(RobolectricTestRunner.class)
public class MusicDetailDialogTest {

    /**
     * Looks only at the activity's top-level fragments and returns the first MusicDetailDialog
     * whose view exists, or null. The await below polls this until the dialog has been created and
     * given its view.
     */
    private static View details(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MusicDetailDialog && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * Casts the found view straight to TextView, so an id that is missing or isn't a TextView
     * fails the test with an exception rather than an assertion.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheSongAndOpenItsTagEditor() throws Exception {
        Music song = TagsArtworkTestSupport.insertSong("Blue in Green", "Miles", "Kind of Blue");
        // Set before the activity is built, so that setup() already sees this preference.
        app.helpers.MusicPreferences.getInstance().setIntroduceFirstStart(false);
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            // Opened just before the options tap, as MusicTestSupport.openTapGate does for the
            // other screen tests.
            TapGate.pass();
            TagsArtworkTestSupport.tapOption(activity, TagsArtworkTestSupport.stored(song), R.string.details);
            // The dialog is not there as soon as the tap returns, so the test polls until its view
            // appears.
            TagsArtworkTestSupport.await(() -> details(activity) != null);
            View view = details(activity);
            assertEquals("Blue in Green", text(view, R.id.music_edit_name));
            assertEquals("Kind of Blue", text(view, R.id.music_edit_album));
            assertEquals("Miles", text(view, R.id.music_edit_artist));
            assertEquals("Jazz", text(view, R.id.music_edit_genre));
            assertEquals(song.getPath(), text(view, R.id.tv_music_detail_path));
            // The shown file name is the title with ".mp3" added, and the path field must equal
            // the stored song's path.
            assertEquals("Blue in Green.mp3", text(view, R.id.tv_music_detail_file_name));
            view.findViewById(R.id.dialog_button_edit).performClick();
            // The edit button starts its activity through the activity, so Robolectric records it
            // as the next started intent.
            Intent edit = shadowOf(activity).getNextStartedActivity();
            assertEquals(ActivityEditTags.class.getName(), edit.getComponent().getClassName());
            // The song comes back as a parcelable extra under the key "music". The test compares
            // ids rather than objects, because the extra is read back from the intent.
            assertEquals(song.getId(), ((Music) edit.getParcelableExtra("music")).getId());
        }
    }
}
