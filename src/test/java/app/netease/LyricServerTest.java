/*
 * Starts a LyricServer on a temporary folder of lrc files and reads its search and lyric answers
 * with HttpURLConnection and the app's JSON parser. Songs are matched against the words of the
 * query. Title and artist come from ti and ar tags or from an "artist - title" file name. An id
 * that names no song answers 404.
 */
package app.netease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import lyricserver.LyricServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The replacement lyric service answers what NetEaseJsonParser reads. */
public class LyricServerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LyricServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Reads the whole body as UTF-8. The finally block disconnects even when opening the stream
     * throws.
     */
    private String get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    @Test
    public void searchFindsSongsByTheWordsOfTheQueryAndServesTheirLyric() throws Exception {
        Files.write(new File(folder.getRoot(), "a.lrc").toPath(),
                "[ti:Hello World]\n[ar:Test Band]\n[00:01.00]first \"line\"\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder.getRoot(), "Other & More - Blue Sky.lrc").toPath(),
                "[00:02]sky\n".getBytes(StandardCharsets.UTF_8));
        server = new LyricServer(folder.getRoot());
        server.start(0);

        // Neither "hello" nor "band" occurs in the second file, so a.lrc is the only song listed,
        // with title and artist taken from its tags.
        List<NetEaseSong> songs = NetEaseJsonParser.parseSongs(get("/api/search/get/web?s=hello+band&limit=20"));
        assertEquals(1, songs.size());
        assertEquals("Hello World", songs.get(0).getTitle());
        assertEquals("Test Band", songs.get(0).getArtist());
        // The lyric text must keep the quotes of the line, so escaping in the JSON answer has to
        // round-trip.
        String lyric = NetEaseJsonParser.parseLyric(get("/api/song/lyric?id=" + songs.get(0).getId()));
        assertTrue(lyric, lyric.contains("[00:01.00]first \"line\""));

        // The upper-case query still finds "Blue Sky", so matching ignores case. The artist from
        // the file name comes back with the spaces around the ampersand removed.
        List<NetEaseSong> sky = NetEaseJsonParser.parseSongs(get("/api/search/get/web?s=SKY"));
        assertEquals("Other&More", sky.get(0).getArtist());
        assertEquals(0, NetEaseJsonParser.parseSongs(get("/api/search/get/web?s=nothing")).size());
        // The status is read from the connection directly, because getInputStream throws on a 404
        // answer.
        HttpURLConnection missing = (HttpURLConnection) new URL(server.getBaseUrl() + "/api/song/lyric?id=99").openConnection();
        assertEquals(404, missing.getResponseCode());
    }
}
