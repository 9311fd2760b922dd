/*
 * Checks how MusicDatabase groups and lists songs, how a rescan merges with stored rows, and how
 * LyricUtils' per-item updates land in the same tables. Each test starts from emptied mediatbl,
 * playlist_map and folder tables. song() writes a real empty file in a temporary folder so that a
 * rescan can see which files still exist. The names() and titles() helpers flatten sets and songs
 * to strings, so each assertion compares order and counts in one list.
 */
package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lyric.LyricUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The library's lists (sets, their songs), a rescan, and the row updates of media.db.update. */
@RunWith(RobolectricTestRunner.class)
public class MusicDatabaseQueryTest {

    @Rule
    public TemporaryFolder disk = new TemporaryFolder();

    private MusicDatabase db;

    @Before
    public void emptyLibrary() {
        db = MusicDatabase.getInstance();
        // Clearing these three tables keeps rows from earlier tests out of the counts and orders
        // checked below.
        db.getWritableDatabase().delete("mediatbl", null, null);
        db.getWritableDatabase().delete("playlist_map", null, null);
        db.getWritableDatabase().delete("folder", null, null);
    }

    private Music song(String folder, String title, String artist, String album, String genre) throws Exception {
        // The file is created on disk so the rescan test can delete it and have it seen as gone.
        File file = new File(disk.getRoot(), folder + "/" + title + ".mp3");
        file.getParentFile().mkdirs();
        file.createNewFile();
        Music music = new Music(0);
        music.setTitle(title);
        music.setArtist(artist);
        music.setAlbum(album);
        music.setGenre(genre);
        music.setPath(file.getAbsolutePath());
        db.insertMusic(music);
        return music;
    }

    private static List<String> names(List<MusicSet> sets) {
        List<String> names = new ArrayList<>();
        for (MusicSet set : sets) {
            // Only the last path segment is kept, so a folder set named by a full path reads as,
            // for example, rock:2.
            names.add(new File(set.getName()).getName() + ":" + set.getMusicCount());
        }
        return names;
    }

    private static List<String> titles(List<Music> musics) {
        List<String> titles = new ArrayList<>();
        for (Music music : musics) {
            titles.add(music.getTitle());
        }
        return titles;
    }

    @Test
    public void setsGroupTheVisibleSongsWithTheirCounts() throws Exception {
        song("rock", "b", "Band", "One", "Rock");
        song("rock", "a", "Band", "Two", "Rock");
        song("jazz", "c", "solo", "One", "Jazz");
        Music hidden = song("jazz", "hidden", "Ghost", "Gone", "Jazz");
        // The hidden flag and mode 0 are both stored through updateMusics; both songs must then
        // drop out of every count below.
        hidden.setHidden(true);
        db.updateMusics(Arrays.asList(hidden));
        Music missing = song("jazz", "missing", "Lost", "Gone", "Jazz");
        missing.setMode(0);
        db.updateMusics(Arrays.asList(missing));

        // Sorted by name without regard to case; hidden and missing songs count nowhere.
        assertEquals(List.of("One:2", "Two:1"), names(db.getMusicSets(-5)));
        // Artists from the data: Band has b and a, solo has c; Ghost and Lost belong only to the
        // hidden and missing songs.
        assertEquals(List.of("Band:2", "solo:1"), names(db.getMusicSets(-4)));
        assertEquals(List.of("jazz:1", "rock:2"), names(db.getMusicSets(-6)));
        assertEquals(List.of("Jazz:1", "Rock:2"), names(db.getMusicSets(-8)));
        assertEquals(List.of("a", "b", "c"), titles(db.getMusicList(-1)));

        // Album One holds b from rock and c from jazz, listed by title.
        MusicSet album = db.getMusicSet(-5, "One");
        assertEquals(List.of("b", "c"), titles(db.getMusicList(album)));
        MusicSet folder = db.getMusicSets(-6).get(1);
        assertEquals(List.of("a", "b"), titles(db.getMusicList(folder)));
        // The counts are those of each whole album: One shows 2 although only b on it is by Band.
        assertEquals(List.of("One:2", "Two:1"), names(db.getAlbumsByArtist("Band")));
        // Featured: the biggest first.
        assertEquals("Band:2", names(db.getFeaturedSets(-4)).get(0));
    }

    @Test
    public void rescanKeepsKnownSongsAndMarksVanishedFilesMissing() throws Exception {
        Music kept = song("m", "kept", "A", "B", "C");
        Music gone = song("m", "gone", "A", "B", "C");
        db.recordPlay(kept.getId());
        new File(gone.getPath()).delete();
        // found carries kept's path, so the scan treats it as the known song; fresh has a path
        // that is not in the table.
        Music found = new Music();
        found.setPath(kept.getPath());
        found.setTitle("kept again");
        Music fresh = new Music();
        fresh.setPath(new File(disk.getRoot(), "m/fresh.mp3").getAbsolutePath());
        fresh.setTitle("fresh");

        // The folder list names m as scanned, so gone, whose file was deleted, is expected to be
        // marked missing.
        int added = db.saveScanResult(Arrays.asList(found, fresh), List.of(), List.of(new File(disk.getRoot(), "m").getPath()));

        // Only fresh counts as added; kept again updates the existing row, keeping its id and its
        // play record in -11.
        assertEquals(1, added);
        assertEquals(List.of("fresh", "kept again"), titles(db.getMusicList(-1)));
        assertEquals(kept.getId(), db.findIdByPath(kept.getPath()));
        assertTrue(titles(db.getMusicList(-11)).contains("kept again"));
        assertEquals(List.of("gone"), titles(db.getMusicList(-15)));
    }

    @Test
    public void rowUpdatesHideRenameOffsetAndQueueTheItems() throws Exception {
        Music a = song("v", "a", "A", "B", "C");
        Music b = song("v", "b", "A", "B", "C");
        MusicSet list = db.insertPlaylist("list");
        db.addMusicsToSet(Arrays.asList(a, b), list);

        // Hiding takes an item out of the lists it was in.
        List<MediaItem> itemsOfA = LyricUtils.findByPath(a.getPath());
        // After hiding, a leaves the playlist and shows up in -14.
        LyricUtils.setHidden(itemsOfA, true);
        assertEquals(List.of("b"), titles(db.getMusicList(list.getId())));
        assertEquals(List.of("a"), titles(db.getMusicList(-14)));

        // A moved file keeps its row, under its new folder.
        File moved = new File(disk.getRoot(), "w/b.mp3");
        // The move puts b under w; with a hidden and b gone from v, the folder list shows only
        // w:1.
        LyricUtils.renameLyric(LyricUtils.findByPath(b.getPath()).get(0), moved.getAbsolutePath());
        assertEquals(b.getId(), db.findIdByPath(moved.getAbsolutePath()));
        assertEquals(List.of("w:1"), names(db.getMusicSets(-6)));

        // An offset for an unknown id lands on the item at the path.
        LyricUtils.updateSubtitleOffset(-5, 300, moved.getAbsolutePath());
        assertEquals(300, db.getMusicList(-1).get(0).getSourceType());

        // The queue is rebuilt from the items in their order.
        List<MediaItem> queue = new ArrayList<>(LyricUtils.findByPath(moved.getAbsolutePath()));
        // The call returns the count saved, one item, and the queue in -9 then holds just b.
        assertEquals(1, LyricUtils.saveMediaQueue(queue));
        assertEquals(List.of("b"), titles(db.getMusicList(-9)));
        assertFalse(titles(db.getMusicList(-1)).contains("a"));
    }
}
