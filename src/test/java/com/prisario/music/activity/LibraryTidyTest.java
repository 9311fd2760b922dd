/*
 * Exercises the settings screens that tidy the library, each reached by clicking a settings row
 * and following the intent it starts. A song set to mode 0 appears in the recycle bin and is
 * restored to the library. Two audio files found by a folder scan are grouped as duplicates, and
 * one is deleted with its file. A playlist is backed up to the app's backup folder, deleted, and
 * recovered with its song. A folder hidden from its menu leaves the library until the
 * hidden-folders screen shows it again; every outcome is checked in the shared database after the
 * screens close.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.Arrays;

import app.dialog.CommonDialog;
import app.dialog.RecoveryListDialog;
import database.MusicDatabase;
import mediaplayer.mp3.audio.musicplayer.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Screens of the settings that tidy the library: the recycle bin, the duplicate finder, and the
 * backup of the playlists.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTidyTest {

    @Before
    public void setUp() {
        MusicTestSupport.init();
    }

    /** The screen that the settings row opens. */
    private static Intent fromSettings(int row) {
        // Opens the settings screen, clicks the given row and returns the intent that click
        // started. The settings activity is closed before the caller uses the intent, whose target
        // class each test asserts.
        try (ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup()) {
            settings.get().findViewById(row).performClick();
            return shadowOf(settings.get()).getNextStartedActivity();
        }
    }

    @Test
    public void aSongIsRestoredFromTheRecycleBin() throws Exception {
        Music song = MusicTestSupport.song("bin", MusicTestSupport.title("removed"), 3000);
        // Mode 0, saved through updateMusics, is what puts the song in the list that the bin
        // screen shows.
        song.setMode(0);
        MusicDatabase.getInstance().updateMusics(Arrays.asList(song));
        Intent bin = fromSettings(R.id.preference_deleted_music);
        assertEquals(ActivityDeletedMusic.class.getName(), bin.getComponent().getClassName());
        try (ActivityController<ActivityDeletedMusic> screen = Robolectric.buildActivity(ActivityDeletedMusic.class, bin).setup()) {
            RecyclerView list = screen.get().findViewById(R.id.recyclerview);
            MusicTestSupport.waitFor(() -> MusicTestSupport.row(list, song.getTitle()) != null);
            // The song's row is clicked before the restore button, and the wait keeps the screen
            // open until the library list holds the song again.
            MusicTestSupport.row(list, song.getTitle()).performClick();
            screen.get().findViewById(R.id.restore_deleted_music).performClick();
            MusicTestSupport.waitFor(() -> MusicDatabase.getInstance().getMusicList(-1).contains(song));
        }
        assertTrue(MusicDatabase.getInstance().getMusicList(-1).contains(song));
        // After the restore, the song is back in the library list and no longer in the list read
        // with -15.
        assertFalse(MusicDatabase.getInstance().getMusicList(-15).contains(song));
    }

    @Test
    public void duplicatesFoundByTheFolderScanAreGroupedAndOneIsDeleted() throws Exception {
        // the same sound in two folders, which the scan finds by walking them (MediaStore has neither)
        File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), MusicTestSupport.title("dup").replace(' ', '_'));
        // The folder sits under the app's external files folder and is named from a test title
        // with spaces turned to underscores; the two files go in separate subfolders.
        File first = Screens.wav(new File(folder, "one/first.wav"));
        File second = Screens.wav(new File(folder, "two/second.wav"));
        // A scan of just this folder adds both files to the library, and the wait lets it finish
        // before the finder reads the library.
        database.MusicScanner.scan(RuntimeEnvironment.getApplication(), Arrays.asList(folder.getAbsolutePath()), null);
        MusicTestSupport.waitFor(() -> !database.MusicScanner.isScanning());
        Intent finder = fromSettings(R.id.preference_find_duplicate);
        assertEquals(ActivityDuplicatedFinder.class.getName(), finder.getComponent().getClassName());
        try (ActivityController<ActivityDuplicatedFinder> screen = Robolectric.buildActivity(ActivityDuplicatedFinder.class, finder).setup()) {
            ActivityDuplicatedFinder activity = screen.get();
            android.widget.ViewFlipper flipper = activity.findViewById(R.id.duplicated_finder_flipper);
            // Repeats the wait, up to six rounds, while the flipper is not yet on its second child
            // (index 1), the page holding the groups.
            for (int i = 0; i < 6 && flipper.getDisplayedChild() != 1; i++) {
                // the finder reads every song of the library, then shows what it found
                MusicTestSupport.waitFor(() -> flipper.getDisplayedChild() == 1);
            }
            RecyclerView groups = activity.findViewById(R.id.recyclerview);
            // one group, which opens on its two files
            assertEquals(1, groups.getAdapter().getItemCount());
            // Tapping the row that shows "first" opens the group, and then both file names show as
            // rows.
            MusicTestSupport.tap(groups, "first");
            assertTrue(MusicTestSupport.row(groups, "first.wav") != null && MusicTestSupport.row(groups, "second.wav") != null);
            // Select all, then delete, then the confirm dialog's OK; settling between steps lets
            // each next view exist before it is used.
            activity.findViewById(R.id.duplicated_finder_select_all).performClick();
            MusicTestSupport.settle();
            MusicTestSupport.openTapGate();
            activity.findViewById(R.id.duplicated_finder_delete).performClick();
            MusicTestSupport.settle();
            CommonDialog dialog = MusicTestSupport.fragment(activity.getSupportFragmentManager(), CommonDialog.class);
            MusicTestSupport.dialogView(dialog).findViewById(R.id.dialog_button_ok).performClick();
            // Waits only until either file is gone, since the test accepts whichever copy
            // survives.
            MusicTestSupport.waitFor(() -> !second.exists() || !first.exists());
            // the open screen drops the group, now that one copy is left
            MusicTestSupport.waitFor(() -> groups.getAdapter().getItemCount() == 0);
            assertEquals(0, groups.getAdapter().getItemCount());
            assertEquals(android.view.View.GONE, activity.findViewById(R.id.duplicated_finder_delete).getVisibility());
        }
        // one of the two is kept, the other is gone with its file
        assertTrue(first.exists() != second.exists());
        // != on the two booleans is an exclusive or, true only when exactly one file remains, and
        // exactly one library entry may remain under the folder's path.
        assertEquals(1, MusicDatabase.getInstance().getMusicList(-1).stream()
                .filter(m -> m.getPath().startsWith(folder.getAbsolutePath())).count());
    }

    @Test
    public void playlistsAreBackedUpAndRecovered() throws Exception {
        // The playlist holds one song, which the recovery must bring back in the same set.
        MusicSet list = MusicDatabase.getInstance().insertPlaylist(MusicTestSupport.title("saved"));
        Music song = MusicTestSupport.song("keep", MusicTestSupport.title("kept"), 2000);
        MusicDatabase.getInstance().addMusicsToSet(Arrays.asList(song), list);
        File backups = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "backup");
        try (ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup()) {
            settings.get().findViewById(R.id.preference_playlist_setting).performClick();
            // The playlist row opens a plain dialog, so the backup option is tapped in the latest
            // dialog's window; the wait ends once the backup folder holds at least one file.
            MusicTestSupport.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.get().getString(R.string.list_backup));
            MusicTestSupport.waitFor(() -> backups.list() != null && backups.list().length > 0);
        }
        // Deleting the set first shows that the recovery recreates it rather than finding the old
        // one.
        MusicDatabase.getInstance().deleteMusicSet(list);
        assertFalse(MusicDatabase.getInstance().containsPlaylistName(list.getName()));

        MusicTestSupport.openTapGate();
        try (ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup()) {
            settings.get().findViewById(R.id.preference_playlist_setting).performClick();
            MusicTestSupport.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.get().getString(R.string.list_recovery));
            RecoveryListDialog recovery = MusicTestSupport.fragment(settings.get().getSupportFragmentManager(), RecoveryListDialog.class);
            RecyclerView rows = MusicTestSupport.dialogView(recovery).findViewById(R.id.recovery_recycler_view);
            MusicTestSupport.waitFor(() -> rows.getAdapter().getItemCount() > 0);
            MusicTestSupport.shown(MusicTestSupport.dialogView(recovery), "");
            // Clicks the first row of the recovery list; the wait keeps the settings screen open
            // until the playlist name exists again.
            rows.getChildAt(0).performClick();
            MusicTestSupport.waitFor(() -> MusicDatabase.getInstance().containsPlaylistName(list.getName()));
        }
        MusicSet restored = null;
        // The restored set is found by its name, keeping the last match, rather than by the old
        // id; its songs are then read by the found set's id.
        for (MusicSet set : MusicDatabase.getInstance().getMusicSets(false)) {
            restored = list.getName().equals(set.getName()) ? set : restored;
        }
        assertEquals(Arrays.asList(song), MusicDatabase.getInstance().getMusicList(restored.getId()));
    }

    @Test
    public void aFolderHiddenFromItsMenuLeavesTheLibraryUntilShownAgain() throws Exception {
        String folder = MusicTestSupport.title("folder").replace(' ', '_');
        Music song = MusicTestSupport.song(folder, MusicTestSupport.title("inside"), 2000);
        // the library opens on the folders tab
        app.helpers.MusicPreferences.getInstance().setPagerIndex(3);
        // Pager index 3 opens the main screen on the folders tab; the finally block sets the index
        // back to 1 even when a step fails.
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            MusicTestSupport.waitFor(() -> MusicTestSupport.fragment(main.get().getSupportFragmentManager(), app.fragment.AlbumListFragment.class) != null);
            RecyclerView list = MusicTestSupport.fragment(main.get().getSupportFragmentManager(), app.fragment.AlbumListFragment.class)
                    .getView().findViewById(R.id.recyclerview);
            MusicTestSupport.waitFor(() -> MusicTestSupport.row(list, folder) != null);
            // The menu icon in the folder's row opens the set dialog, where the hide option is
            // tapped by its label.
            MusicTestSupport.row(list, folder).findViewById(R.id.music_item_menu).performClick();
            MusicTestSupport.settle();
            app.dialog.MusicSetDialog menu = MusicTestSupport.fragment(main.get().getSupportFragmentManager(), app.dialog.MusicSetDialog.class);
            MusicTestSupport.tap(MusicTestSupport.dialogView(menu), main.get().getString(R.string.hide_folder));
            MusicTestSupport.waitFor(() -> !MusicDatabase.getInstance().getMusicList(-1).contains(song));
        } finally {
            app.helpers.MusicPreferences.getInstance().setPagerIndex(1);
        }
        assertFalse(MusicDatabase.getInstance().getMusicList(-1).contains(song));

        try (ActivityController<ActivityHiddenFolders> hidden = Robolectric.buildActivity(ActivityHiddenFolders.class).setup()) {
            RecyclerView list = hidden.get().findViewById(R.id.recyclerview);
            MusicTestSupport.waitFor(() -> MusicTestSupport.row(list, folder) != null);
            // On the hidden-folders screen, the same menu icon in the folder's row brings the
            // folder back; the wait sees this when the song returns to the library list.
            MusicTestSupport.row(list, folder).findViewById(R.id.music_item_menu).performClick();
            MusicTestSupport.waitFor(() -> MusicDatabase.getInstance().getMusicList(-1).contains(song));
        }
        assertTrue(MusicDatabase.getInstance().getMusicList(-1).contains(song));
    }
}
