/*
 * Robolectric test that puts one file in a temporary folder, serves it through a WebSearchServer
 * and points the app's music search address at that server before the activity is built. Started
 * with KEY_TEXT, the activity must load a results URL that carries the text as its search query.
 * The page fetched from that URL must link to the served file. The server is stopped after the
 * test.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lb.library.StreamUtil;
import com.lb.library.web.SimpleWebView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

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

import websearch.WebSearchServer;

/** The web music search opens the search site of the setting, here the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ActivityYoutubeMusicTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private WebSearchServer server;

    @After
    public void stop() {
        // server stays null if the test fails before starting it, and the stop is skipped then.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void searchOpensTheResultsOfTheSearchSite() throws Exception {
        // One byte of content is enough; the page is checked only for a link to this file name.
        Files.write(new File(folder.getRoot(), "Blue in Green.mp3").toPath(), new byte[]{1});
        server = new WebSearchServer(folder.getRoot()).start();
        // This is set before the activity is built, so the screen's first load goes to the server.
        ServiceAddress.set(RuntimeEnvironment.getApplication(), ServiceAddress.MUSIC_SEARCH, server.getBaseUrl());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityYoutubeMusic.class)
                .putExtra("KEY_TEXT", "blue green");
        try (ActivityController<ActivityYoutubeMusic> controller = Robolectric.buildActivity(ActivityYoutubeMusic.class, intent).setup()) {
            SimpleWebView web = controller.get().findViewById(R.id.lrc_web_view);
            String url = shadowOf(web.getWebView()).getLastLoadedUrl();
            // The space in "blue green" must appear as %20 in the query.
            assertEquals(server.getBaseUrl() + "/results?search_query=blue%20green", url);
            String page = StreamUtil.readString(new URL(url).openStream());
            assertTrue(page, page.contains(server.fileUrl("Blue in Green.mp3")));
        }
    }
}
