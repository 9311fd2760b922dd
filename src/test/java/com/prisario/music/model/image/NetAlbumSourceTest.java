/*
 * Starts a local WebSearchServer over a temporary folder of picture files named "album - artist"
 * and points the app's image-search address at it. It then checks the URL that NetAlbumSource
 * builds, its parsing of the result page, and that the returned picture URL serves the file's
 * bytes. The @After hook stops the server even when an assertion fails.
 */
package com.prisario.music.model.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lb.library.ActivityTracker;
import com.lb.library.StreamUtil;

import websearch.WebSearchServer;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import net.ServiceAddress;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The online cover search, run against the replacement picture search server. */
@RunWith(RobolectricTestRunner.class)
public class NetAlbumSourceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Stays null if the test fails before the server starts, which stop checks for.
     */
    private WebSearchServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void searchFindsTheAlbumsPicturesOnTheSearchService() throws Exception {
        byte[] cover = {1, 2, 3, 4};
        // The file names are what the search matches against. The four bytes are compared again
        // after download.
        Files.write(new File(folder.getRoot(), "Blue Train - John Coltrane.png").toPath(), cover);
        Files.write(new File(folder.getRoot(), "Kind of Blue - Miles Davis.jpg").toPath(), new byte[]{5});
        server = new WebSearchServer(folder.getRoot()).start();
        Application app = RuntimeEnvironment.getApplication();
        // The tracker is initialised only if no earlier test in this process has done so.
        if (ActivityTracker.getInstance().getApplication() == null) {
            ActivityTracker.getInstance().init(app, null);
        }
        // Must be set before buildSearchUrl, whose URL is checked to start with the server's base
        // URL.
        ServiceAddress.set(app, ServiceAddress.IMAGE_SEARCH, server.getBaseUrl());

        NetAlbumSource source = new NetAlbumSource();
        String url = source.buildSearchUrl("Blue Train", "John Coltrane");
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/search?"));
        // Only the Blue Train file matches both title and artist, so the list holds one URL.
        List<String> found = source.parseImageList(read(url));
        assertEquals(Arrays.asList(server.fileUrl("Blue Train - John Coltrane.png")), found);
        HttpURLConnection image = (HttpURLConnection) new URL(found.get(0)).openConnection();
        try (InputStream in = image.getInputStream()) {
            assertArrayEquals(cover, in.readAllBytes());
        }
        // An unknown artist is left out of the search, so both "Blue" albums are found.
        assertEquals(2, source.parseImageList(read(source.buildSearchUrl("Blue", "<unknown>"))).size());
    }

    /**
     * Fetches a page as text. It fails unless the status is 200 and disconnects in every case.
     */
    private static String read(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            assertEquals(200, connection.getResponseCode());
            return StreamUtil.readString(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }
}
