/*
 * These tests cover the actions in a song's menu on the library's Songs tab, and each starts from
 * the same fixture. setUp adds five songs, queues the first, second and fourth, waits until the
 * second is playing, pauses it and opens MainActivity, which tearDown closes. songMenu finds the
 * song's row, opens its MusicOptionsDialog and taps an action, either by its shown text or with
 * the share button. The test then follows the intent, dialog or screen that the action brings up
 * and checks the queue, the database, the system settings or the file. The batch edit tests share
 * batchEditWithTheThirdAndFifthSong, and the caller must close the screen it returns.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.Arrays;
import java.util.List;

import app.dialog.CommonDialog;
import app.dialog.MusicDetailDialog;
import app.dialog.MusicOptionsDialog;
import app.dialog.NewPlaylistDialog;
import database.MusicDatabase;
import mediaplayer.mp3.audio.musicplayer.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import player2.AudioController;
import u7.AlbumSongsFragment;

/**
 * The actions of a song's menu in the library.
 */
@RunWith(RobolectricTestRunner.class)
public class SongActionsTest {
    /**
     * The player that setUp leaves paused on the second song; queue() reads its playlist.
     */
    private AudioController controller;
    /**
     * Five songs, a to e, by index 0 to 4; only indexes 0, 1 and 3 start out in the queue.
     */
    private List<Music> songs;
    /**
     * The main screen built for each test, closed in tearDown.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        MusicTestSupport.init();
        // Every song gets the same first argument and the value 3000; detailsShowTheSong reads
        // that value back as 00:03.
        songs = Arrays.asList(MusicTestSupport.song("act", MusicTestSupport.title("a"), 3000),
                MusicTestSupport.song("act", MusicTestSupport.title("b"), 3000),
                MusicTestSupport.song("act", MusicTestSupport.title("c"), 3000),
                MusicTestSupport.song("act", MusicTestSupport.title("d"), 3000),
                MusicTestSupport.song("act", MusicTestSupport.title("e"), 3000));
        controller = MusicTestSupport.controller();
        // the queue a, b, d playing b (a queue at its first song may still give way to the one
        // restored from the last run)
        controller.setMusicList(Arrays.asList(songs.get(0), songs.get(1), songs.get(3)), 1, 2, null);
        // The wait needs both conditions, playing and the current song equal to b, so a queue
        // restored from an earlier run cannot satisfy it.
        MusicTestSupport.waitFor(() -> controller.isPlaying() && songs.get(1).equals(controller.getCurrentMusic()));
        // paused, so the clock moved on for the taps does not play the queue on
        controller.pause();
        // The pause is confirmed before the activity opens, so later waits that move the clock
        // cannot advance the queue.
        MusicTestSupport.waitFor(() -> !controller.isPlaying());
        // MainActivity is built only after the queue is settled, so its Songs tab opens with this
        // library.
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // Closes the activity built in setUp, so the next test starts from a new one.
        main.close();
    }

    private String text(int res) {
        return main.get().getString(res);
    }

    /** Opens the menu of the song's row in the songs tab and picks the action (0: share). */
    private void songMenu(Music music, int action) throws InterruptedException {
        // The gate is opened once for the row's menu button and again before the action is tapped.
        MusicTestSupport.openTapGate();
        // The Songs tab fragment may attach after setup, so the test polls for it instead of
        // reading it once.
        MusicTestSupport.waitFor(() -> MusicTestSupport.fragment(main.get().getSupportFragmentManager(), AlbumSongsFragment.class) != null);
        AlbumSongsFragment tab = MusicTestSupport.fragment(main.get().getSupportFragmentManager(), AlbumSongsFragment.class);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerview);
        // Rows are looked up by the song's title, so the row may only exist after the list has
        // loaded.
        MusicTestSupport.waitFor(() -> MusicTestSupport.row(list, music.getTitle()) != null);
        MusicTestSupport.row(list, music.getTitle()).findViewById(R.id.music_item_menu).performClick();
        // This only waits until the options dialog exists in the fragment manager.
        MusicTestSupport.waitFor(() -> false == (MusicTestSupport.fragment(main.get().getSupportFragmentManager(), MusicOptionsDialog.class) == null));
        MusicOptionsDialog menu = MusicTestSupport.fragment(main.get().getSupportFragmentManager(), MusicOptionsDialog.class);
        MusicTestSupport.openTapGate();
        // 0 is not a string resource, so it picks the share button; any other value is a string id
        // whose text is tapped in the sheet.
        if (action == 0) {
            // the share button of the sheet's head
            MusicTestSupport.dialogView(menu).findViewById(R.id.bottom_music_share).performClick();
        } else {
            MusicTestSupport.tap(MusicTestSupport.dialogView(menu), text(action));
        }
        // settle runs the action's work before the caller checks what it did.
        MusicTestSupport.settle();
    }

    /** The titles of the queue: a song queued again is a copy of its own. */
    private List<String> queue() {
        List<String> titles = new java.util.ArrayList<>();
        // getPlaylist(true) is cast element by element, and only titles are compared, so a queued
        // copy still matches its source.
        for (Object music : controller.getPlaylist(true)) {
            titles.add(((Music) music).getTitle());
        }
        return titles;
    }

    @Test
    public void playNextAndAddToQueue() throws Exception {
        // Playing c next puts it right after the current song b: a, b, c, d.
        songMenu(songs.get(2), R.string.play_next_2);
        assertEquals(Arrays.asList(songs.get(0).getTitle(), songs.get(1).getTitle(), songs.get(2).getTitle(),
                songs.get(3).getTitle()), queue());
        // Adding e to the queue puts it at the end: a, b, c, d, e.
        songMenu(songs.get(4), R.string.add_to_queue);
        assertEquals(Arrays.asList(songs.get(0).getTitle(), songs.get(1).getTitle(), songs.get(2).getTitle(),
                songs.get(3).getTitle(), songs.get(4).getTitle()), queue());
    }

    @Test
    public void addToANewPlaylist() throws Exception {
        songMenu(songs.get(2), R.string.add_to_list);
        // The playlist picker is started as an activity, so its intent is taken from the shadow
        // and used to build it here.
        Intent pick = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ActivityPlaylistSelect.class.getName(), pick.getComponent().getClassName());
        String name = MusicTestSupport.title("list");
        try (ActivityController<ActivityPlaylistSelect> select = Robolectric.buildActivity(ActivityPlaylistSelect.class, pick).setup()) {
            MusicTestSupport.settle();
            MusicTestSupport.openTapGate();
            // The new list row opens a NewPlaylistDialog, where the name is typed and confirmed.
            MusicTestSupport.tap(select.get().findViewById(R.id.recyclerview), text(R.string.new_list));
            NewPlaylistDialog dialog = MusicTestSupport.fragment(select.get().getSupportFragmentManager(), NewPlaylistDialog.class);
            ((EditText) dialog.getView().findViewById(R.id.new_playlist_edittext)).setText(name);
            dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
            MusicTestSupport.settle();
            // After the new list is made, add_to_list confirms, and the picker finishing shows the
            // add went through.
            select.get().findViewById(R.id.add_to_list).performClick();
            MusicTestSupport.waitFor(() -> select.get().isFinishing());
        }
        MusicSet created = null;
        // Searches every set for the typed name; if several match, the last one wins.
        for (MusicSet set : MusicDatabase.getInstance().getMusicSets(false)) {
            created = name.equals(set.getName()) ? set : created;
        }
        // The new list must hold exactly the one song, c.
        assertEquals(Arrays.asList(songs.get(2)), MusicDatabase.getInstance().getMusicList(created.getId()));
    }

    @Test
    public void addToAPlaylistPickedByItsName() throws Exception {
        // The playlist exists before the menu opens, so the picker lists it by name.
        MusicSet playlist = MusicDatabase.getInstance().insertPlaylist(MusicTestSupport.title("list"));
        songMenu(songs.get(2), R.string.add_to_list);
        Intent pick = shadowOf(main.get()).getNextStartedActivity();
        try (ActivityController<ActivityPlaylistSelect> select = Robolectric.buildActivity(ActivityPlaylistSelect.class, pick).setup()) {
            MusicTestSupport.settle();
            MusicTestSupport.openTapGate();
            // the favourites list goes by its shown name, as on the other screens
            assertTrue(MusicTestSupport.row(select.get().findViewById(R.id.recyclerview), text(R.string.my_favorite)) != null);
            // Picks the inserted playlist by its name rather than by its position.
            MusicTestSupport.tap(select.get().findViewById(R.id.recyclerview), playlist.getName());
            select.get().findViewById(R.id.add_to_list).performClick();
            MusicTestSupport.waitFor(() -> select.get().isFinishing());
        }
        // Exactly c must be added to the list made before the menu was opened.
        assertEquals(Arrays.asList(songs.get(2)), MusicDatabase.getInstance().getMusicList(playlist.getId()));
    }

    @Test
    public void detailsShowTheSong() throws Exception {
        songMenu(songs.get(1), R.string.details);
        // The details dialog is read through the view its dialog holds, not through the fragment's
        // own view.
        MusicDetailDialog details = MusicTestSupport.fragment(main.get().getSupportFragmentManager(), MusicDetailDialog.class);
        android.view.View view = MusicTestSupport.dialogView(details);
        assertEquals(songs.get(1).getPath(), ((TextView) view.findViewById(R.id.tv_music_detail_path)).getText().toString());
        // The 3000 each song was built with shows as minutes and seconds, 00:03.
        assertEquals("00:03", ((TextView) view.findViewById(R.id.tv_music_detail_duration)).getText().toString());
    }

    @Test
    public void deleteFromDeviceKeepsItInTheRecycleBin() throws Exception {
        songMenu(songs.get(3), R.string.delete_from_device);
        CommonDialog dialog = MusicTestSupport.fragment(main.get().getSupportFragmentManager(), CommonDialog.class);
        android.view.View view = MusicTestSupport.dialogView(dialog);
        // keep the file: the song goes to the recycle bin
        view.findViewById(R.id.dialog_commen_extra_layout).performClick();
        view.findViewById(R.id.dialog_button_ok).performClick();
        // The song must show up in list -15, and the test waits for it because deletion runs in
        // the background.
        MusicTestSupport.waitFor(() -> MusicDatabase.getInstance().getMusicList(-15).contains(songs.get(3)));
        // After the delete, the song is gone from list -1.
        assertFalse(MusicDatabase.getInstance().getMusicList(-1).contains(songs.get(3)));
        // The file on disk is still there.
        assertTrue(new java.io.File(songs.get(3).getPath()).exists());
    }

    @Test
    public void shareOffersTheSongsFile() throws Exception {
        songMenu(songs.get(1), 0);
        // Share starts a chooser; the actual SEND intent is nested in it as EXTRA_INTENT.
        Intent chooser = shadowOf(main.get()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream extra must be set, so the share carries the song's file.
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsRingtone() throws Exception {
        songMenu(songs.get(1), R.string.dlg_ringtone);
        CommonDialog dialog = MusicTestSupport.fragment(main.get().getSupportFragmentManager(), CommonDialog.class);
        // OK in the confirm dialog sets the ringtone, which happens in the background and so is
        // polled for.
        MusicTestSupport.dialogView(dialog).findViewById(R.id.dialog_button_ok).performClick();
        MusicTestSupport.waitFor(() -> Settings.System.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.RINGTONE) != null);
        Uri ringtone = Uri.parse(Settings.System.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.RINGTONE));
        // The ringtone URI's last path segment is the song's id, as a string.
        assertEquals(String.valueOf(songs.get(1).getId()), ringtone.getLastPathSegment());
    }

    @Test
    public void batchEditAddsTheChosenSongsToTheFavourites() throws Exception {
        // The Songs tab's list, where the batch edit is started.
        RecyclerView songsList = songsList();
        try (ActivityController<ActivityEdit> screen = batchEditWithTheThirdAndFifthSong(songsList)) {
            RecyclerView list = screen.get().findViewById(R.id.recyclerview);
            // The add-to-favourites action is tapped by its text in the edit screen's action
            // layout.
            MusicTestSupport.tap(screen.get().findViewById(R.id.music_edit_layout), text(R.string.add_to_favourite_2));
            // Polls until list 1 holds both chosen songs, c and e.
            MusicTestSupport.waitFor(() -> MusicDatabase.getInstance().getMusicList(1).containsAll(Arrays.asList(songs.get(2), songs.get(4))));
        }
        List<Music> favourites = MusicDatabase.getInstance().getMusicList(1);
        assertTrue(favourites.containsAll(Arrays.asList(songs.get(2), songs.get(4))));
        // d was not selected, so it must not have been added.
        assertFalse(favourites.contains(songs.get(3)));
    }

    @Test
    public void batchEditDeleteTakesTheSongsOffTheListAndTheSelection() throws Exception {
        RecyclerView songsList = songsList();
        try (ActivityController<ActivityEdit> screen = batchEditWithTheThirdAndFifthSong(songsList)) {
            RecyclerView list = screen.get().findViewById(R.id.recyclerview);
            // Delete is under More, a popup window that is taken from the application's shadow.
            MusicTestSupport.tap(screen.get().findViewById(R.id.music_edit_layout), text(R.string.more));
            // Taps Delete by its text in the popup's content view.
            MusicTestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text(R.string.delete));
            CommonDialog dialog = MusicTestSupport.fragment(screen.get().getSupportFragmentManager(), CommonDialog.class);
            android.view.View view = MusicTestSupport.dialogView(dialog);
            // keep the files: the songs go to the recycle bin
            view.findViewById(R.id.dialog_commen_extra_layout).performClick();
            view.findViewById(R.id.dialog_button_ok).performClick();
            // Waits until e's row is gone from the edit screen's list; c must be gone by then too.
            MusicTestSupport.waitFor(() -> MusicTestSupport.row(list, songs.get(4).getTitle()) == null);
            assertEquals(null, MusicTestSupport.row(list, songs.get(2).getTitle()));
            // Once both selected songs are removed, the toolbar shows a selection count of 0.
            assertEquals(main.get().getString(R.string.select_musics, 0),
                    ((androidx.appcompat.widget.Toolbar) screen.get().findViewById(R.id.toolbar)).getTitle().toString());
            // The Songs tab behind it must also drop both rows.
            MusicTestSupport.waitFor(() -> MusicTestSupport.row(songsList, songs.get(4).getTitle()) == null);
            assertEquals(null, MusicTestSupport.row(songsList, songs.get(2).getTitle()));
        }
        // Both songs end up in list -15, and e's file stays on disk.
        assertTrue(MusicDatabase.getInstance().getMusicList(-15).containsAll(Arrays.asList(songs.get(2), songs.get(4))));
        assertTrue(new java.io.File(songs.get(4).getPath()).exists());
    }

    @Test
    public void batchEditSelectAllAfterOneSongIsUntickedSelectsEverySong() throws Exception {
        RecyclerView songsList = songsList();
        try (ActivityController<ActivityEdit> screen = batchEditWithTheThirdAndFifthSong(songsList)) {
            RecyclerView list = screen.get().findViewById(R.id.recyclerview);
            android.view.View selectAll = screen.get().findViewById(R.id.layout_select_all);
            // The first tap selects every row.
            selectAll.performClick();
            // Unticks c, so the selection is all rows but one.
            MusicTestSupport.row(list, songs.get(2).getTitle()).performClick();
            // The second tap must select everything again, not clear the selection.
            selectAll.performClick();
            // The expected count is the adapter's full item count, so the check holds whatever the
            // list holds.
            assertEquals(main.get().getString(R.string.select_musics, list.getAdapter().getItemCount()),
                    ((androidx.appcompat.widget.Toolbar) screen.get().findViewById(R.id.toolbar)).getTitle().toString());
        }
    }

    private RecyclerView songsList() {
        // Assumes the Songs tab fragment is already attached; callers reach this after setUp's
        // MainActivity is up.
        AlbumSongsFragment tab = MusicTestSupport.fragment(main.get().getSupportFragmentManager(), AlbumSongsFragment.class);
        return tab.getView().findViewById(R.id.recyclerview);
    }

    /** The Songs tab's batch edit screen, with the third and fifth songs chosen. */
    private ActivityController<ActivityEdit> batchEditWithTheThirdAndFifthSong(RecyclerView songsList) throws Exception {
        // Waits for e's row, so the list has loaded its songs before the edit button is tapped.
        MusicTestSupport.waitFor(() -> MusicTestSupport.row(songsList, songs.get(4).getTitle()) != null);
        // image_icon1 is looked up anywhere under the list and, when tapped, starts the batch edit
        // activity.
        songsList.findViewById(R.id.image_icon1).performClick();
        Intent edit = shadowOf(main.get()).getNextStartedActivity();
        // The edit screen is built from the intent it was started with; its controller goes back
        // to the caller, which must close it.
        ActivityController<ActivityEdit> screen = Robolectric.buildActivity(ActivityEdit.class, edit).setup();
        RecyclerView list = screen.get().findViewById(R.id.recyclerview);
        MusicTestSupport.waitFor(() -> MusicTestSupport.row(list, songs.get(4).getTitle()) != null);
        // Taps c and e, indexes 2 and 4, to select them.
        MusicTestSupport.row(list, songs.get(2).getTitle()).performClick();
        MusicTestSupport.row(list, songs.get(4).getTitle()).performClick();
        // Opens the gate so that the caller's next tap on an action goes through.
        MusicTestSupport.openTapGate();
        return screen;
    }
}
