/*
 * Drives the playlists tab of the main screen against one stored playlist that setUp creates with
 * a single song, and checks each change in the music database. Most tests find the tab's fragment,
 * wait for the playlist's row by name, then act through its menu, its song screen, the song picker
 * or the batch edit screen; two private helpers do the shared first steps. Screens started by a
 * click are built from the intent Robolectric recorded, and a result is handed back by hand where
 * the next step needs it.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.MusicSet;

import java.util.Arrays;

import app.dialog.CommonDialog;
import app.dialog.MusicSetDialog;
import app.dialog.NewPlaylistDialog;
import app.dialog.SongSortDialog;
import app.fragment.PlaylistFragment;
import app.helpers.MusicPreferences;
import database.MusicDatabase;
import mediaplayer.mp3.audio.musicplayer.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A playlist's menu in the playlists tab renames and deletes it; the tab's "+" makes one and fills it,
 * its "Select" plays the playlists picked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistActionsTest {
    /**
     * Opened in setUp on the playlists tab and closed in tearDown; fragments and dialogs are
     * looked up through its fragment manager.
     */
    private ActivityController<MainActivity> main;
    /**
     * Stored in setUp under a unique title with one song; tests find its row by this name and read
     * its songs by its id.
     */
    private MusicSet playlist;
    /**
     * The single song in the playlist at the start, so the song counts checked below begin at 1.
     */
    private com.prisario.music.entity.Music song;

    @Before
    public void setUp() throws Exception {
        MusicTestSupport.init();
        playlist = MusicDatabase.getInstance().insertPlaylist(MusicTestSupport.title("list"));
        song = MusicTestSupport.song("pl", MusicTestSupport.title("in"), 2000);
        MusicDatabase.getInstance().addMusicsToSet(Arrays.asList(song), playlist);
        // the library opens on the playlists tab
        MusicPreferences.getInstance().setPagerIndex(2);
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        main.close();
        // The pager index is a stored preference that outlives the test, so it is set back to 1
        // for later tests.
        MusicPreferences.getInstance().setPagerIndex(1);
    }

    /**
     * Opens the playlist row's menu and taps the entry whose text is the string resource action;
     * the tab fills its rows later, so both the fragment and the row are waited for before the
     * click.
     */
    private void playlistMenu(int action) throws InterruptedException {
        MusicTestSupport.waitFor(() -> MusicTestSupport.fragment(main.get().getSupportFragmentManager(), PlaylistFragment.class) != null);
        PlaylistFragment tab = MusicTestSupport.fragment(main.get().getSupportFragmentManager(), PlaylistFragment.class);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerview);
        MusicTestSupport.waitFor(() -> MusicTestSupport.row(list, playlist.getName()) != null);
        MusicTestSupport.row(list, playlist.getName()).findViewById(R.id.music_item_menu).performClick();
        MusicTestSupport.settle();
        // The menu is a dialog fragment shown after the click, and settle above lets it appear
        // before it is looked up.
        MusicSetDialog menu = MusicTestSupport.fragment(main.get().getSupportFragmentManager(), MusicSetDialog.class);
        MusicTestSupport.openTapGate();
        MusicTestSupport.tap(MusicTestSupport.dialogView(menu), main.get().getString(action));
        MusicTestSupport.settle();
    }

    @Test
    public void renameAPlaylist() throws Exception {
        playlistMenu(R.string.rename_playlist);
        NewPlaylistDialog dialog = MusicTestSupport.fragment(main.get().getSupportFragmentManager(), NewPlaylistDialog.class);
        String name = MusicTestSupport.title("renamed");
        ((EditText) dialog.getView().findViewById(R.id.new_playlist_edittext)).setText(name);
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        // The new name exists and the old one is gone, while the same id below still holds its one
        // song, so a rename keeps the playlist's contents.
        assertTrue(MusicDatabase.getInstance().containsPlaylistName(name));
        assertFalse(MusicDatabase.getInstance().containsPlaylistName(playlist.getName()));
        assertEquals(1, MusicDatabase.getInstance().getMusicList(playlist.getId()).size());
    }

    @Test
    public void deleteAPlaylist() throws Exception {
        // Delete first asks for confirmation; only the OK in that dialog removes the playlist.
        playlistMenu(R.string.delete_playlist);
        CommonDialog dialog = MusicTestSupport.fragment(main.get().getSupportFragmentManager(), CommonDialog.class);
        MusicTestSupport.dialogView(dialog).findViewById(R.id.dialog_button_ok).performClick();
        MusicTestSupport.waitFor(() -> !MusicDatabase.getInstance().containsPlaylistName(playlist.getName()));
        assertFalse(MusicDatabase.getInstance().containsPlaylistName(playlist.getName()));
        // The songs under the old id are checked too, so the playlist's song links go with its
        // name.
        assertTrue(MusicDatabase.getInstance().getMusicList(playlist.getId()).isEmpty());
    }

    /** Opens the playlist's songs from the playlists tab and taps button there; gives the screen it starts. */
    private android.content.Intent fromPlaylistSongs(int button) throws Exception {
        // Waits for the tab and the playlist row, opens the song screen from the intent the row
        // click recorded, taps the given button there and returns the intent that tap started;
        // callers build the returned screen themselves.
        MusicTestSupport.waitFor(() -> MusicTestSupport.fragment(main.get().getSupportFragmentManager(), PlaylistFragment.class) != null);
        RecyclerView lists = MusicTestSupport.fragment(main.get().getSupportFragmentManager(), PlaylistFragment.class)
                .getView().findViewById(R.id.recyclerview);
        MusicTestSupport.waitFor(() -> MusicTestSupport.row(lists, playlist.getName()) != null);
        MusicTestSupport.row(lists, playlist.getName()).performClick();
        // The row click only records an intent; the song screen is built from it so it receives
        // the playlist the row passed on.
        android.content.Intent open = org.robolectric.Shadows.shadowOf(main.get()).getNextStartedActivity();
        try (ActivityController<ActivityFolderMusic> songs = Robolectric.buildActivity(ActivityFolderMusic.class, open).setup()) {
            MusicTestSupport.settle();
            MusicTestSupport.shown(songs.get().getWindow().getDecorView(), "");
            songs.get().findViewById(button).performClick();
            // The intent is read before try-with-resources closes the song screen, so it is still
            // returned afterwards.
            return org.robolectric.Shadows.shadowOf(songs.get()).getNextStartedActivity();
        }
    }

    @Test
    public void songsAreAddedFromThePlaylistsScreen() throws Exception {
        // A song stored but not in the playlist, so the picker lists it and picking it takes the
        // playlist from 1 song to 2.
        com.prisario.music.entity.Music added = MusicTestSupport.song("pl", MusicTestSupport.title("added"), 2000);
        android.content.Intent select = fromPlaylistSongs(R.id.image_add);
        try (ActivityController<ActivityMusicSelect> picker = Robolectric.buildActivity(ActivityMusicSelect.class, select).setup()) {
            RecyclerView list = picker.get().findViewById(R.id.recyclerview);
            MusicTestSupport.waitFor(() -> MusicTestSupport.row(list, added.getTitle()) != null);
            MusicTestSupport.row(list, added.getTitle()).performClick();
            picker.get().findViewById(R.id.button_confirm).performClick();
            MusicTestSupport.waitFor(() -> MusicDatabase.getInstance().getMusicList(playlist.getId()).contains(added));
        }
        assertTrue(MusicDatabase.getInstance().getMusicList(playlist.getId()).contains(added));
        // 1 song from setUp plus the picked one gives 2, so the song was added once and nothing
        // else changed.
        assertEquals(2, MusicDatabase.getInstance().getMusicList(playlist.getId()).size());
    }

    @Test
    public void aSongMovedInThePlaylistsBatchEditKeepsItsPlaceWhenTheRowsAreShownAgain() throws Exception {
        // With this second song the playlist holds two rows, at positions 0 and 1.
        com.prisario.music.entity.Music second = MusicTestSupport.song("pl", MusicTestSupport.title("second"), 2000);
        MusicDatabase.getInstance().addMusicsToSet(Arrays.asList(second), playlist);
        android.content.Intent edit = fromPlaylistSongs(R.id.image_icon1);
        try (ActivityController<ActivityEdit> screen = Robolectric.buildActivity(ActivityEdit.class, edit).setup()) {
            RecyclerView list = screen.get().findViewById(R.id.recyclerview);
            MusicTestSupport.waitFor(() -> MusicTestSupport.row(list, second.getTitle()) != null);
            // secondAt is 0 or 1, and 1 - secondAt is then the other row; with secondAt 1, the
            // drag moves it onto 0, so afterwards it should be at 0 and the first song at 1.
            int secondAt = list.getChildAdapterPosition(MusicTestSupport.row(list, second.getTitle()));
            // the second song is dragged over the other one, as the list's drag does
            new app.ui.drag.ItemTouchCallback(null).onMove(list, list.findViewHolderForAdapterPosition(secondAt),
                    list.findViewHolderForAdapterPosition(1 - secondAt));
            MusicTestSupport.settle();
            // selecting all shows the rows again
            screen.get().findViewById(R.id.layout_select_all).performClick();
            // Select-all rebinds the rows, and the positions must still show the swap rather than
            // the order the rows started in.
            assertEquals(1 - secondAt, list.getChildAdapterPosition(MusicTestSupport.row(list, second.getTitle())));
            assertEquals(secondAt, list.getChildAdapterPosition(MusicTestSupport.row(list, song.getTitle())));
        }
    }

    @Test
    public void theCheckedFolderOrderInTheSongPickerTurnsItsOwnDirection() throws Exception {
        // Amount order for the entry keyed true, then opposite reverse flags for the entries keyed
        // true and false, so the final check can tell which flag changed.
        MusicPreferences.getInstance().setFolderSortStyle("amount", true);
        MusicPreferences.getInstance().setFolderSortReverse(true, true);
        MusicPreferences.getInstance().setFolderSortReverse(false, false);
        // The picker is started straight with the playlist under KEY_MUSIC_SET, without passing
        // through the tab.
        android.content.Intent pick = new android.content.Intent(main.get(), ActivityMusicSelect.class).putExtra("KEY_MUSIC_SET", playlist);
        try (ActivityController<ActivityMusicSelect> picker = Robolectric.buildActivity(ActivityMusicSelect.class, pick).setup()) {
            androidx.appcompat.widget.Toolbar toolbar = picker.get().findViewById(R.id.toolbar);
            toolbar.getMenu().performIdentifierAction(R.id.menu_switch, 0);
            toolbar.getMenu().performIdentifierAction(R.id.menu_sort, 0);
            MusicTestSupport.settle();
            SongSortDialog sort = MusicTestSupport.fragment(picker.get().getSupportFragmentManager(), SongSortDialog.class);
            MusicTestSupport.openTapGate();
            MusicTestSupport.tap(MusicTestSupport.dialogView(sort), picker.get().getString(R.string.sort_track_number));
        } finally {
            // finally restores name order even when a step fails, since the setting outlives this
            // test.
            MusicPreferences.getInstance().setFolderSortStyle("name", true);
        }
        // Picking track number as the new order cleared the reverse flag set on the entry keyed
        // true before the picker opened.
        assertFalse(MusicPreferences.getInstance().isFolderSortReverse(true));
    }

    @Test
    public void aNewPlaylistFromTheTabIsFilledInTheSongPickerThenOpens() throws Exception {
        com.prisario.music.entity.Music chosen = MusicTestSupport.song("pl", MusicTestSupport.title("chosen"), 2000);
        MusicTestSupport.waitFor(() -> MusicTestSupport.fragment(main.get().getSupportFragmentManager(), PlaylistFragment.class) != null);
        PlaylistFragment tab = MusicTestSupport.fragment(main.get().getSupportFragmentManager(), PlaylistFragment.class);
        // The add button exists only once the tab's view is built, so it is waited for before the
        // click.
        MusicTestSupport.waitFor(() -> tab.getView().findViewById(R.id.main_playlist_add) != null);
        MusicTestSupport.openTapGate();
        tab.getView().findViewById(R.id.main_playlist_add).performClick();
        MusicTestSupport.settle();
        NewPlaylistDialog dialog = MusicTestSupport.fragment(main.get().getSupportFragmentManager(), NewPlaylistDialog.class);
        String name = MusicTestSupport.title("new");
        ((EditText) dialog.getView().findViewById(R.id.new_playlist_edittext)).setText(name);
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        Screens.settle();
        // OK in the naming dialog starts the song picker straight away, which the class-name check
        // below confirms.
        android.content.Intent pick = org.robolectric.Shadows.shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ActivityMusicSelect.class.getName(), pick.getComponent().getClassName());
        try (ActivityController<ActivityMusicSelect> picker = Robolectric.buildActivity(ActivityMusicSelect.class, pick).setup()) {
            RecyclerView list = picker.get().findViewById(R.id.recyclerview);
            MusicTestSupport.waitFor(() -> MusicTestSupport.row(list, chosen.getTitle()) != null);
            MusicTestSupport.row(list, chosen.getTitle()).performClick();
            MusicTestSupport.openTapGate();
            picker.get().findViewById(R.id.button_confirm).performClick();
            // The picker finishes itself after confirm; its result code and intent are then passed
            // to the main screen with receiveResult, since the two screens were built separately
            // and nothing delivers the result between them otherwise.
            MusicTestSupport.waitFor(() -> picker.get().isFinishing());
            org.robolectric.Shadows.shadowOf(main.get()).receiveResult(pick,
                    org.robolectric.Shadows.shadowOf(picker.get()).getResultCode(), org.robolectric.Shadows.shadowOf(picker.get()).getResultIntent());
        }
        // Only after that result does the main screen start the song screen for the new playlist,
        // which carries the created set.
        android.content.Intent open = org.robolectric.Shadows.shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ActivityFolderMusic.class.getName(), open.getComponent().getClassName());
        MusicSet created = open.getParcelableExtra("KEY_MUSIC_SET");
        assertEquals(name, created.getName());
        // The new set holds exactly the one picked song and nothing else.
        assertEquals(Arrays.asList(chosen), MusicDatabase.getInstance().getMusicList(created.getId()));
    }

    @Test
    public void playlistsPickedByNameInTheBatchEditScreenPlay() throws Exception {
        // Fetched before the clicks so the final check can read the song the controller ends on.
        player2.AudioController controller = MusicTestSupport.controller();
        MusicTestSupport.waitFor(() -> MusicTestSupport.fragment(main.get().getSupportFragmentManager(), PlaylistFragment.class) != null);
        PlaylistFragment tab = MusicTestSupport.fragment(main.get().getSupportFragmentManager(), PlaylistFragment.class);
        MusicTestSupport.waitFor(() -> tab.getView().findViewById(R.id.main_playlist_more) != null);
        tab.getView().findViewById(R.id.main_playlist_more).performClick();
        // The more button shows a popup window, and its Select entry is found by its text in the
        // latest popup's content.
        MusicTestSupport.tap(org.robolectric.Shadows.shadowOf(main.get().getApplication()).getLatestPopupWindow().getContentView(),
                main.get().getString(R.string.select));
        android.content.Intent edit = org.robolectric.Shadows.shadowOf(main.get()).getNextStartedActivity();
        try (ActivityController<ActivityPlaylistEdit> screen = Robolectric.buildActivity(ActivityPlaylistEdit.class, edit).setup()) {
            RecyclerView list = screen.get().findViewById(R.id.recyclerview);
            MusicTestSupport.waitFor(() -> MusicTestSupport.row(list, playlist.getName()) != null);
            MusicTestSupport.row(list, playlist.getName()).performClick();
            screen.get().findViewById(R.id.main_info_play).performClick();
            // The playlist holds only song, so once it is picked and played that must become the
            // controller's current song.
            MusicTestSupport.waitFor(() -> song.equals(controller.getCurrentMusic()));
        }
        assertEquals(song, controller.getCurrentMusic());
    }
}
