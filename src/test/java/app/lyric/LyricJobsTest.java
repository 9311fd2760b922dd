/*
 * Runs the lyric features end to end under Robolectric. A lyric file beside a song is loaded into
 * LyricView, and a search against a local LyricServer finds and saves a lyric. An edited lyric is
 * written next to the audio file, and a song's lyric files are listed, renamed and deleted through
 * LyricFileTasks. Background work is awaited in waitFor by idling the main looper, and the After
 * method stops any server a test started.
 */
package app.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lb.library.ActivityTracker;
import com.prisario.music.entity.LyricFile;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import fileops.LyricFileTasks;
import lyric.LyricItem;
import lyricserver.LyricServer;
import net.ServiceAddress;
import search.LyricSearcher;
import storage.FileHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Showing, finding and managing lyrics, each from the classes its screen uses. */
@RunWith(RobolectricTestRunner.class)
public class LyricJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private LyricServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // init runs only while no application is set, so a tracker set up earlier is left as it
        // is.
        if (ActivityTracker.getInstance().getApplication() == null) {
            ActivityTracker.getInstance().init(app, null);
        }
        testing.PlayerReady.await();
    }

    @After
    public void stop() {
        // Only the download test sets server; the null check lets the other tests end without one.
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the main looper while background work finishes, until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls at most 250 times with a 20 ms sleep each, about five seconds plus looper work. It
        // then checks once more, so a timeout fails the assertion with the condition still false.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    private Music song(String name, String title) throws Exception {
        File audio = folder.newFile(name + ".mp3");
        // The empty .mp3 lives in the temporary folder, which is where each test puts the song's
        // lyric files.
        Music music = new Music(7);
        music.setPath(audio.getAbsolutePath());
        music.setTitle(title);
        music.setArtist("Test Band");
        return music;
    }

    @Test
    public void theLrcFileBesideASongIsShownInStepWithPlayback() throws Exception {
        Music music = song("Song", "Song");
        Files.write(new File(folder.getRoot(), "Song.lrc").toPath(),
                "[00:01.00]first\n[00:04.00]second\n".getBytes(StandardCharsets.UTF_8));
        LyricView view = new LyricView(app);
        LyricLoader.loadLyric(view, music);
        waitFor(view::hasLyric);
        // At 4500 ms playback lies between the tags at 1 s and 4 s, so the current index is 1, the
        // line that starts at 4000 ms.
        view.setCurrentTime(4500);
        assertEquals(1, view.getRenderer().getLyrics().indexAt(4500));
        assertEquals("second", view.getRenderer().getLyrics().getLine(1).getText());
    }

    @Test
    public void anOnlineLyricIsFoundAndDownloaded() throws Exception {
        File lyrics = folder.newFolder("service");
        Files.write(new File(lyrics, "Test Band - Hello World.lrc").toPath(),
                "[00:01.00]hello\n".getBytes(StandardCharsets.UTF_8));
        server = new LyricServer(lyrics);
        // start(0) is followed by getBaseUrl, so the searcher is pointed at whatever address the
        // server reports.
        server.start(0);
        ServiceAddress.set(app, ServiceAddress.LYRIC_SEARCH, server.getBaseUrl());
        List<LyricItem> found = new ArrayList<>();
        // The listener fills a list and a one-element array, because the anonymous class cannot
        // reassign local variables.
        String[] saved = new String[1];
        LyricSearcher searcher = new LyricSearcher();
        searcher.setListener(new LyricSearcher.Listener() {
            @Override
            public void showLyrics(List<LyricItem> items) {
                found.addAll(items);
            }

            @Override
            public void onLyricSaved(LyricItem item, String outFile) {
                saved[0] = outFile;
            }
        });
        searcher.search("Hello World", "Test Band");
        waitFor(() -> !found.isEmpty());
        assertEquals("Hello World", found.get(0).getTitle());
        searcher.download(found.get(0));
        waitFor(() -> saved[0] != null);
        assertEquals("[00:01.00]hello\n", new String(Files.readAllBytes(new File(saved[0]).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void anEditedLyricIsSavedBesideTheSongNotOverItsCover() throws Exception {
        Music music = song("Track", "Track");
        File cover = folder.newFile("cover.jpg");
        music.setCoverPath(cover.getAbsolutePath());
        // The path must be Track.lrc beside the audio file, and the cover must stay empty, so the
        // save wrote nothing to the cover path.
        String path = LyricFiles.resolveLyricPath(music, "Track");
        assertTrue(LyricFiles.saveLyricText("[00:01.00]la\n", path));
        assertEquals(new File(folder.getRoot(), "Track.lrc").getAbsolutePath(), path);
        assertEquals(0, cover.length());
    }

    @Test
    public void lyricFilesOfASongAreListedRenamedAndDeleted() throws Exception {
        // The file name carries an extra "(live)" while its ti tag gives the song title; the
        // listed title must equal the tag.
        Music music = song("Track", "Night Drive");
        File lrc = new File(folder.getRoot(), "Night Drive (live).lrc");
        Files.write(lrc.toPath(), "[ti:Night Drive]\n[00:01]go\n".getBytes(StandardCharsets.UTF_8));
        List<LyricFile> files = LyricFiles.findLyricsForMusic(music);
        assertEquals(1, files.size());
        assertEquals("Night Drive", files.get(0).getTitle());

        // result starts at -1 so waitFor can tell when the callback has run; a succeed count of 1
        // means the one file was handled.
        int[] result = {-1};
        File renamed = new File(folder.getRoot(), "Night Drive.lrc");
        LyricFileTasks.rename(files.get(0), renamed.getPath(), new FileHelper.ResultCallback() {
            @Override
            public void onResult(List fileList, int succeed) {
                result[0] = succeed;
            }
        });
        waitFor(() -> result[0] != -1);
        assertEquals(1, result[0]);
        assertTrue(renamed.isFile());
        assertFalse(lrc.exists());

        // A LyricFile holding only the new path is built for delete, so the delete does not depend
        // on what rename did to the listed object.
        LyricFile renamedFile = new LyricFile();
        renamedFile.setPath(renamed.getPath());
        result[0] = -1;
        LyricFileTasks.delete(renamedFile, new FileHelper.ResultCallback() {
            @Override
            public void onResult(List fileList, int succeed) {
                result[0] = succeed;
            }
        });
        waitFor(() -> result[0] != -1);
        assertEquals(1, result[0]);
        assertFalse(renamed.exists());
        // With no lyric file left, the lookup must still return a list and not null.
        assertNotNull(LyricFiles.findLyricsForMusic(music));
    }
}
