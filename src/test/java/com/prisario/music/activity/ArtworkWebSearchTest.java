/*
 * Robolectric test of the web artwork search. It serves a 60 by 60 PNG named "Song Artist.png"
 * from a temporary folder, points the image search address at the server and opens the artwork
 * dialog inside a tag editor for an inserted song. The dialog's net button starts
 * ActivityArtworkSearch, whose WebView must load the server's search page; a long press on the
 * image is then handed to the page's listener, which leads to the download dialog. Save in that
 * dialog starts a crop, and answering it must store the crop's output path as the song's cover and
 * finish the search screen. The server is stopped after the test.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.dialog.ArtworkDownloadDialog;
import app.dialog.ManageArtworkDialog;

import com.lb.library.web.SimpleWebView;
import com.prisario.crop.ImageCrop;
import com.prisario.music.entity.Music;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import java.io.File;
import java.io.FileOutputStream;

import mediaplayer.mp3.audio.musicplayer.R;

import net.ServiceAddress;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import testing.TapGate;

import websearch.WebSearchServer;

/**
 * The web artwork search, against the replacement search server: a long-pressed picture is
 * downloaded, cropped and saved as the song's cover.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtworkWebSearchTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private WebSearchServer server;

    @After
    public void stop() {
        // server is null if the test failed before starting it.
        if (server != null) {
            server.stop();
        }
    }

    /** The save button of the download dialog once its view is made. */
    private static View saveButton(ActivityArtworkSearch activity) {
        // Returns the save button of the first ArtworkDownloadDialog that has a view, or null
        // before the dialog is laid out.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ArtworkDownloadDialog && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.artwork_save);
            }
        }
        return null;
    }

    @Test
    public void pictureFoundOnTheWebBecomesTheCover() throws Exception {
        // The file name is the song's title and artist joined by a space, the same text that the
        // server is asked to find below.
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "Song Artist.png"))) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server = new WebSearchServer(folder.getRoot()).start();
        Music music = TagsArtworkTestSupport.insertSong("Song", "Artist", "Album");
        // This is set before the search screen is built, so its first load goes to the server.
        ServiceAddress.set(RuntimeEnvironment.getApplication(), ServiceAddress.IMAGE_SEARCH, server.getBaseUrl());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEditTags.class).putExtra("music", music);
        try (ActivityController<ActivityEditTags> host = Robolectric.buildActivity(ActivityEditTags.class, intent).setup()) {
            // The dialog is shown directly on the editor for this song's ArtworkRequest, not
            // through a tap on the cover.
            DialogFragment dialog = ManageArtworkDialog.newInstance(ArtworkRequest.forMusic(music));
            dialog.show(host.get().getSupportFragmentManager(), null);
            TagsArtworkTestSupport.await(() -> dialog.getView() != null);
            dialog.requireView().findViewById(R.id.album_from_net).performClick();
            // Robolectric only records the started intent, so the search screen is built by hand
            // from it.
            Intent searchIntent = shadowOf(host.get()).getNextStartedActivityForResult().intent;

            try (ActivityController<ActivityArtworkSearch> search = Robolectric.buildActivity(ActivityArtworkSearch.class, searchIntent).setup()) {
                ActivityArtworkSearch activity = search.get();
                WebView web = ((SimpleWebView) activity.findViewById(R.id.album_web_view)).getWebView();
                ShadowWebView shadowWeb = shadowOf(web);
                // Only the prefix is checked; the query after "/search?" is not compared.
                assertTrue(shadowWeb.getLastLoadedUrl().startsWith(server.getBaseUrl() + "/search?"));
                // The server must match exactly one served file for "Song Artist", the PNG written
                // above.
                assertEquals(1, server.find("Song Artist", true).size());
                // The hit test result tells the listener that the press was on an image at the
                // file's URL.
                shadowWeb.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                        server.fileUrl("Song Artist.png")));
                TapGate.pass();
                // A long press reaches the page's listener through the WebView's engine, which
                // Robolectric does not run: the press is handed to the listener as the engine would.
                shadowWeb.getOnLongClickListener().onLongClick(web);

                // Polls until the download dialog is laid out and its save button is enabled, so
                // that the click does not land early.
                TagsArtworkTestSupport.await(() -> saveButton(activity) != null && saveButton(activity).isEnabled());
                saveButton(activity).performClick();
                ShadowActivity shadow = shadowOf(activity);
                // peek leaves the crop request in the queue for the get on the next line.
                TagsArtworkTestSupport.await(() -> shadow.peekNextStartedActivityForResult() != null);
                Intent crop = shadow.getNextStartedActivityForResult().intent;
                Uri output = crop.getParcelableExtra(ImageCrop.EXTRA_OUTPUT_URI);
                TagsArtworkTestSupport.cropAndAnswer(activity, crop);
                // Waits until the stored song's cover path equals the crop output, rather than
                // asserting right after the answer.
                TagsArtworkTestSupport.await(() -> output.getPath().equals(
                        TagsArtworkTestSupport.stored(music).getCoverPath()));
                // The search screen must be finishing once the cover is saved.
                assertTrue(activity.isFinishing());
            }
        }
    }
}
