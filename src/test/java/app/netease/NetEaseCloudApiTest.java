/*
 * Serves two lyric files from a local LyricServer, points ServiceAddress.LYRIC_SEARCH at it and
 * calls the lookup methods the way the app does. The strict lookup must pick the exact title, and
 * its lyric must parse with times in milliseconds. The loose search must list both files. An
 * unknown title and artist must give null data.
 */
package app.netease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.lb.library.ActivityTracker;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.lyric.LyricUtils;
import lyric2.LyricText;
import lyricserver.LyricServer;
import net.ServiceAddress;
import net.jalvovia.HttpResult;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The online lyric lookup, run against the replacement lyric service. */
@RunWith(RobolectricTestRunner.class)
public class NetEaseCloudApiTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LyricServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void findsTheSongOfTitleAndArtistAndLoadsItsLyric() throws Exception {
        Files.write(new File(folder.getRoot(), "Test Band - Hello World.lrc").toPath(),
                "[00:01.00]first\n[00:04.00]second\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder.getRoot(), "Test Band - Hello World Live.lrc").toPath(),
                "[00:01.00]live\n".getBytes(StandardCharsets.UTF_8));
        server = new LyricServer(folder.getRoot());
        server.start(0);
        Application app = RuntimeEnvironment.getApplication();
        if (ActivityTracker.getInstance().getApplication() == null) {
            ActivityTracker.getInstance().init(app, null);
        }
        ServiceAddress.set(app, ServiceAddress.LYRIC_SEARCH, server.getBaseUrl());

        // Strict matching takes the exact title, not the live version.
        HttpResult result = NetEaseCloudApi.findSongWithLyric("Hello World", "Test Band", 20000);
        // A code of 200 alone does not show which file matched. The first line's text and the 4000
        // ms time of the second tag show that the file without "Live" was chosen.
        assertEquals(200, result.code);
        LyricText lyric = LyricUtils.loadLyricFromTag(result);
        assertEquals(0, lyric.getMode());
        assertEquals("first", lyric.getLine(0).getText());
        assertEquals(4000, lyric.getLine(1).getTime());

        // Loose search lists both; an unknown song finds nothing.
        assertEquals(2, ((java.util.List<?>) NetEaseCloudApi.searchSongs("hello", "x", false, 20000).data).size());
        // When nothing matches, data is null rather than an empty list.
        assertNull(NetEaseCloudApi.findSongWithLyric("Unknown", "Nobody", 20000).data);
    }
}
