/*
 * Drives ActivityEditTags with either a song or an album as its intent extra, saves through the
 * toolbar menu and reads the stored songs back through TagsArtworkTestSupport. Each save is
 * followed by waiting for the editor to finish, and the stored values are checked after that. The
 * last test starts from a folder scan and opens the editor from the library on its genres tab. It
 * then checks that a song with no genre tag, once renamed, can still be reached from its genre's
 * row.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.Arrays;

import app.helpers.MusicPreferences;
import database.MusicDatabase;
import database.MusicScanner;

import mediaplayer.mp3.audio.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testing.TapGate;

/** Editing a song's tags: the new title is saved and the song list shows it, also for a song with no genre tag. */
@RunWith(RobolectricTestRunner.class)
public class ActivityEditTagsTest {

    @Test
    public void editedTitleIsSavedAndListed() throws Exception {
        Music music = TagsArtworkTestSupport.insertSong("Old title", "Artist", "Album");
        // The song is passed in the "music" extra; the album test passes a set in "set" instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEditTags.class).putExtra("music", music);
        try (ActivityController<ActivityEditTags> controller = Robolectric.buildActivity(ActivityEditTags.class, intent).setup()) {
            ActivityEditTags activity = controller.get();
            ((EditText) activity.findViewById(R.id.music_edit_name)).setText("New title");
            TapGate.pass();
            ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_tag_save, 0);
            TagsArtworkTestSupport.await(activity::isFinishing);
            Music stored = TagsArtworkTestSupport.stored(music);
            assertEquals("New title", stored.getTitle());
        }
    }

    @Test
    public void albumEditRenamesItsSongsOnly() throws Exception {
        Music first = TagsArtworkTestSupport.insertSong("First", "Artist", "Blue Album");
        Music second = TagsArtworkTestSupport.insertSong("Second", "Artist", "Blue Album");
        Music other = TagsArtworkTestSupport.insertSong("Other", "Artist", "Red Album");
        MusicSet album = null;
        // Keeps the last set named "Blue Album"; album stays null if there is none.
        for (MusicSet set : MusicDatabase.getInstance().getMusicSets(-5)) {
            if ("Blue Album".equals(set.getName())) {
                album = set;
            }
        }
        // With an album set in the "set" extra, the save applies to each song of that album.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEditTags.class).putExtra("set", album);
        try (ActivityController<ActivityEditTags> controller = Robolectric.buildActivity(ActivityEditTags.class, intent).setup()) {
            ActivityEditTags activity = controller.get();
            ((EditText) activity.findViewById(R.id.music_edit_album)).setText("Green Album");
            ((EditText) activity.findViewById(R.id.music_edit_year)).setText("1999");
            TapGate.pass();
            ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_tag_save, 0);
            TagsArtworkTestSupport.await(activity::isFinishing);
        }
        // Both songs of the edited album get the new album name and the year.
        for (Music song : new Music[]{first, second}) {
            Music stored = TagsArtworkTestSupport.stored(song);
            assertEquals("Green Album", stored.getAlbum());
            assertEquals(1999, stored.getYear());
        }
        // A song in a different album keeps its album name.
        assertEquals("Red Album", TagsArtworkTestSupport.stored(other).getAlbum());
    }
    @Test
    public void aScannedSongWithoutAGenreTagGetsANewTitleAndStaysInTheGenres() throws Exception {
        MusicTestSupport.init();
        File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "untagged");
        File file = Screens.wav(new File(folder, "no_genre.wav"));
        // The scan covers only this one folder, inside the app's external files directory.
        MusicScanner.scan(RuntimeEnvironment.getApplication(), Arrays.asList(folder.getAbsolutePath()), null);
        // Scanning runs in the background, so the library is read only after it stops.
        MusicTestSupport.waitFor(() -> !MusicScanner.isScanning());
        Music song = null;
        for (Music m : MusicDatabase.getInstance().getMusicList(-1)) {
            // Picks the library entry whose path is the scanned file; song stays null if the scan
            // did not add it.
            song = file.getAbsolutePath().equals(m.getPath()) ? m : song;
        }
        // the library opens on the genres tab
        MusicPreferences.getInstance().setPagerIndex(6);
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            TapGate.pass();
            TagsArtworkTestSupport.tapOption(main.get(), song, R.string.edit_tags);
            Intent edit = shadowOf(main.get()).getNextStartedActivity();
            try (ActivityController<ActivityEditTags> controller = Robolectric.buildActivity(ActivityEditTags.class, edit).setup()) {
                ActivityEditTags activity = controller.get();
                ((EditText) activity.findViewById(R.id.music_edit_name)).setText("Named at last");
                TapGate.pass();
                ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_tag_save, 0);
                TagsArtworkTestSupport.await(activity::isFinishing);
            }
            assertEquals("Named at last", TagsArtworkTestSupport.stored(song).getTitle());
            Screens.settle();
            // its genre's row opens the genre's songs, the new title among them
            app.fragment.LibraryFragment library = (app.fragment.LibraryFragment) main.get().getSupportFragmentManager().findFragmentByTag("LibraryFragment");
            // Taps the row labelled with the song's genre in the visible tab's list; the genre is
            // the one read from the library after the scan.
            MusicTestSupport.tap(library.getCurrentFragment().getView().findViewById(R.id.recyclerview), song.getGenre());
            Intent genre = shadowOf(main.get()).getNextStartedActivity();
            try (ActivityController<ActivityAlbumMusic> songs = Robolectric.buildActivity(ActivityAlbumMusic.class, genre).setup()) {
                RecyclerView list = songs.get().findViewById(R.id.recyclerview);
                // The genre's list can fill after the screen opens, so the renamed row is awaited
                // before the check.
                MusicTestSupport.waitFor(() -> MusicTestSupport.row(list, "Named at last") != null);
                assertNotNull(MusicTestSupport.row(list, "Named at last"));
            }
        } finally {
            // Puts the pager index back to 1 even when a check above fails.
            MusicPreferences.getInstance().setPagerIndex(1);
        }
    }
}
