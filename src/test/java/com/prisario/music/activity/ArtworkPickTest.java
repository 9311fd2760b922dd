/*
 * Robolectric test of the tag editor's cover flow: it inserts a song, opens ActivityEditTags for
 * it, opens the artwork dialog and asks for a gallery pick. The pick is answered with a 40 by 30
 * PNG, and the crop request that follows is answered through TagsArtworkTestSupport. Saving from
 * the toolbar must finish the screen and write the crop's output path both as the song's stored
 * cover_path and as the album artwork of "Blue Album". Between steps the test polls with await,
 * because the next view or request appears only later.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.dialog.ManageArtworkDialog;

import com.prisario.crop.ImageCrop;
import com.prisario.music.entity.Music;

import database.MusicDatabase;

import java.io.File;
import java.io.FileOutputStream;

import mediaplayer.mp3.audio.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import testing.TapGate;

/**
 * A cover picked from the gallery and cropped, in the tag editor: once saved it is the song's
 * cover_path and shows for its album.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtworkPickTest {

    /** The artwork dialog's view once it is made (Glide adds a fragment of its own beside it). */
    private static View dialog(ActivityEditTags activity) {
        // Returns the view of the first ManageArtworkDialog whose view exists, or null until then,
        // which is what the await below polls on.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ManageArtworkDialog && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    @Test
    public void pickedAndCroppedCoverIsSavedForTheSongAndItsAlbum() throws Exception {
        Music music = TagsArtworkTestSupport.insertSong("Song", "Artist", "Blue Album");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEditTags.class).putExtra("music", music);
        try (ActivityController<ActivityEditTags> controller = Robolectric.buildActivity(ActivityEditTags.class, intent).setup()) {
            ActivityEditTags activity = controller.get();
            ShadowActivity shadow = shadowOf(activity);
            // The gate is passed before the cover tap and again before saving.
            TapGate.pass();
            activity.findViewById(R.id.music_edit_cover).performClick();
            TagsArtworkTestSupport.await(() -> dialog(activity) != null);
            dialog(activity).findViewById(R.id.album_from_gallery).performClick();
            // Taking the gallery request removes it from the shadow's queue, so the later peek can
            // see only the crop request.
            Intent pick = shadow.getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

            File picture = new File(activity.getCacheDir(), "picked.png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // A real PNG is written so that the picked file decodes as an image.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The pick is answered with a file URI for the PNG, delivered as the result of the
            // GET_CONTENT intent.
            shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            TagsArtworkTestSupport.await(() -> shadow.peekNextStartedActivityForResult() != null);
            Intent crop = shadow.getNextStartedActivityForResult().intent;
            // The crop's output URI is read before answering, because the saved cover path must
            // equal its path.
            Uri output = crop.getParcelableExtra(ImageCrop.EXTRA_OUTPUT_URI);
            TagsArtworkTestSupport.cropAndAnswer(activity, crop);
            TagsArtworkTestSupport.await(() -> true);

            TapGate.pass();
            ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_tag_save, 0);
            TagsArtworkTestSupport.await(activity::isFinishing);
            Music stored = TagsArtworkTestSupport.stored(music);
            assertNotNull(stored);
            assertEquals(output.getPath(), stored.getCoverPath());
            // The album lookup is made with -5 and the album name, and it must return the same
            // path that the song holds.
            assertEquals(output.getPath(), MusicDatabase.getInstance().getAlbumArtworkPath(-5, "Blue Album"));
        }
    }
}
