/*
 * Robolectric tests for the video tools: batch edit, the duplicate finder, the settings switch,
 * orientation and background dialogs, and the subtitle file dialog. Each test creates files with
 * addVideo, loads them into the library, drives the screens by clicks, then waits for the file
 * system and the library to catch up. openFolder opens a folder screen for a path, inLibrary scans
 * the loaded library for a file, choose picks an entry in the latest single-choice dialog, and
 * holdSubtitleRow writes a subtitle file and long-presses its row. Deletions and list updates are
 * awaited with waitFor because they finish asynchronously.
 */
package com.prisario.video.activity;

import static com.prisario.video.VideoFixture.addVideo;
import static com.prisario.video.VideoFixture.waitFor;
import static com.prisario.video.activity.PrivacyTest.pickMenu;
import static com.prisario.video.activity.VideoLibraryTest.rowWith;
import static com.prisario.video.activity.VideoLibraryTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.VideoFixture;

import java.io.File;

import app.video.dialog.DeleteMediaDialog;
import app.video.dialog.FloatWindowDialog;
import app.video.dialog.PlaybackDisplayDialog;
import lyric.LyricUtils;
import mediaplayer.mp3.audio.musicplayer.R;
import settings.VideoSettings;
import util.FileNameUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

/** The video tools: batch edit, duplicates, and the video settings with their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest {

    @Before
    public void setUp() {
        VideoFixture.setUp();
    }

    private static ActivityController<FolderVideoActivity> openFolder(String folder) {
        // The folder path is absolute under external storage and goes into the set both by
        // constructor and by setPath.
        String path = new File(Environment.getExternalStorageDirectory(), folder).getAbsolutePath();
        MediaSet set = new MediaSet(-6, path, 0);
        set.setPath(path);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderVideoActivity.class).putExtra("videoSet", set);
        // setup runs the activity to resumed, so its list starts loading at once.
        return Robolectric.buildActivity(FolderVideoActivity.class, intent).setup();
    }

    private static boolean inLibrary(File file) {
        // Compares absolute paths with the stored item paths; an empty library gives false.
        for (MediaItem item : LyricUtils.loadMediaItems(1, new MediaSet(-1), false)) {
            if (file.getAbsolutePath().equals(item.getPath())) {
                return true;
            }
        }
        return false;
    }

    /** Picks an entry of the latest single-choice dialog. */
    static void choose(int position) {
        // Fails with a NullPointerException if no AlertDialog has been shown yet.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        // The row view comes from the adapter so performItemClick has a view to pass; the position
        // doubles as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        VideoFixture.idle();
    }

    @Test
    public void batchEditDeletesTheChosenVideos() throws Exception {
        // Three videos in one folder; the long press selects first, a click adds second, and third
        // must survive.
        File first = addVideo("Movies/Batch", "first", 5000);
        File second = addVideo("Movies/Batch", "second", 6000);
        File third = addVideo("Movies/Batch", "third", 7000);
        VideoFixture.loadLibrary();
        Intent edit;
        try (ActivityController<FolderVideoActivity> folder = openFolder("Movies/Batch")) {
            RecyclerView list = folder.get().findViewById(R.id.recyclerview);
            assertTrue(waitFor(() -> rowWith(list, "first") != null));
            rowWith(list, "first").performLongClick();
            // The edit intent is read before try-with-resources closes the folder screen.
            edit = shadowOf(folder.get()).getNextStartedActivity();
        }
        VideoEditActivity activity = Robolectric.buildActivity(VideoEditActivity.class, edit).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(waitFor(() -> rowWith(list, "second") != null));
        rowWith(list, "second").performClick();
        // The title counts two selected videos: the one long-pressed and the one clicked.
        assertEquals(activity.getString(R.string.video_select_medias, 2), toolbar.getTitle().toString());
        toolbar.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        VideoFixture.idle();
        DeleteMediaDialog dialog = VideoFixture.fragment(activity, DeleteMediaDialog.class);
        // The dialog's select view is clicked before OK; the test then expects both files gone
        // from disk.
        dialog.getView().findViewById(R.id.dialog_commen_delete_select).performClick();
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(waitFor(() -> !first.exists() && !second.exists()));
        assertTrue(third.exists());
        // Removal from the library is checked apart from the files, since the two can finish at
        // different times.
        assertTrue(waitFor(() -> !inLibrary(first) && !inLibrary(second)));
        assertTrue(inLibrary(third));
        // the deleted videos leave the selection, and the title counts none
        assertTrue(waitFor(() -> toolbar.getTitle().toString().equals(activity.getString(R.string.video_select_media, 0))));
    }

    @Test
    public void batchEditActsAfterTheScreenIsRecreated() throws Exception {
        addVideo("Movies/Again", "first", 5000);
        addVideo("Movies/Again", "second", 6000);
        VideoFixture.loadLibrary();
        String path = new File(Environment.getExternalStorageDirectory(), "Movies/Again").getAbsolutePath();
        MediaSet set = new MediaSet(-6, path, 0);
        set.setPath(path);
        // The edit screen is opened directly with the folder set and start index 0, without the
        // folder screen.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class)
                .putExtra("KEY_EDIT_SET", set).putExtra("KEY_EDIT_SELECT_INDEX", 0);
        // recreate replaces the activity before use, so the menu action must work on the rebuilt
        // instance.
        VideoEditActivity activity = Robolectric.buildActivity(VideoEditActivity.class, edit).setup().recreate().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertTrue(waitFor(() -> rowWith(list, "second") != null));
        rowWith(list, "second").performClick();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_delete, 0);
        VideoFixture.idle();
        assertNotNull(VideoFixture.fragment(activity, DeleteMediaDialog.class));
    }

    @Test
    public void duplicatesAreFoundAndTheChosenCopyDeleted() throws Exception {
        // The two concert files share the last two arguments, 7777 and 3333, while other differs
        // in the last one, 4444.
        File one = addVideo("Movies/DupOne", "concert", 7777, 3333);
        File two = addVideo("Movies/DupTwo", "concert copy", 7777, 3333);
        addVideo("Movies/DupTwo", "other", 7777, 4444);
        VideoFixture.loadLibrary();
        VideoSettingsActivity settings = Robolectric.buildActivity(VideoSettingsActivity.class).setup().get();
        settings.findViewById(R.id.layout_settings_filter_duplicate).performClick();
        VideoActivityFilterDuplicate activity = Robolectric.buildActivity(VideoActivityFilterDuplicate.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> rowWith(list, "concert copy") != null));
        for (String row : rows(list)) {
            // The video whose last argument differs must not appear among the duplicates.
            assertFalse(row.startsWith("other |"));
        }
        rowWith(list, "concert copy").performClick();
        // Selecting a row shows the bottom bar that holds the delete action.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_layout).getVisibility());
        VideoFixture.tapLater();
        activity.findViewById(R.id.delete).performClick();
        // The positive button of the confirmation dialog carries out the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> !two.exists()));
        assertTrue(one.exists());
        assertTrue(waitFor(() -> !inLibrary(two)));
        assertTrue(inLibrary(one));
    }

    @Test
    public void settingsSwitchAndOrientationAreKept() {
        VideoSettingsActivity activity = Robolectric.buildActivity(VideoSettingsActivity.class).setup().get();
        boolean autoPlay = VideoSettings.getInstance().isAutoPlay();
        // A click flips both the stored value and the switch's selected state.
        activity.findViewById(R.id.auto_play_switch).performClick();
        assertEquals(!autoPlay, VideoSettings.getInstance().isAutoPlay());
        assertEquals(!autoPlay, activity.findViewById(R.id.auto_play_switch).isSelected());
        VideoFixture.tapLater();
        activity.findViewById(R.id.layout_settings_screen).performClick();
        // Entry 2 of the orientation dialog is stored as 2, and the row shows option 2's label.
        choose(2);
        assertEquals(2, VideoSettings.getInstance().getScreenOrientation());
        assertEquals(activity.getScreenOrientationOptions()[2],
                ((TextView) activity.findViewById(R.id.tv_settings_screen_select)).getText().toString());
    }

    @Test
    public void playbackDisplayDialogShowsTheClock() {
        VideoSettingsActivity activity = Robolectric.buildActivity(VideoSettingsActivity.class).setup().get();
        boolean clock = VideoSettings.getInstance().isShowClock();
        activity.findViewById(R.id.layout_settings_display_in_playback).performClick();
        VideoFixture.idle();
        PlaybackDisplayDialog dialog = VideoFixture.fragment(activity, PlaybackDisplayDialog.class);
        // The clock toggle only takes effect once the dialog's OK is pressed.
        dialog.getView().findViewById(R.id.image_clock).performClick();
        dialog.getView().findViewById(R.id.text_dialog_ok).performClick();
        assertEquals(!clock, VideoSettings.getInstance().isShowClock());
    }

    @Test
    public void floatingWindowPlayAsksForTheOverlayPermission() {
        // Overlay permission is denied, so choosing entry 1 shows the floating window dialog.
        ShadowSettings.setCanDrawOverlays(false);
        VideoSettingsActivity activity = Robolectric.buildActivity(VideoSettingsActivity.class).setup().get();
        activity.findViewById(R.id.layout_background_options).performClick();
        choose(1);
        assertEquals(1, VideoSettings.getInstance().getBackgroundPlayMode());
        FloatWindowDialog dialog = VideoFixture.fragment(activity, FloatWindowDialog.class);
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Confirming the dialog sends the user to the system overlay permission screen.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next.getAction());
    }

    /**
     * Gives the video a subtitle file of its own name, opens its subtitle list and long-presses
     * that file's row, which opens the file's dialog.
     */
    private static VideoActivityLyricList holdSubtitleRow(File video) throws Exception {
        // The subtitle file takes the video's base name with an .srt extension.
        String name = FileNameUtils.getBaseName(video.getPath()) + ".srt";
        // Writes a single SRT cue lasting five seconds in UTF-8.
        java.nio.file.Files.write(new File(video.getParentFile(), name).toPath(), "1\n00:00:00,000 --> 00:00:05,000\nHi\n".getBytes("UTF-8"));
        // The library is reloaded so the video's item can be found.
        VideoFixture.loadLibrary();
        MediaItem item = null;
        // Keeps the last item whose path equals the video's; item stays null if none matches.
        for (MediaItem each : LyricUtils.loadMediaItems(1, new MediaSet(-1), true)) {
            if (each.getPath().equals(video.getAbsolutePath())) {
                item = each;
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivityLyricList.class)
                .putExtra("KEY_MUSIC", item).putExtra("KEY_IS_MAIN", true);
        VideoActivityLyricList list = Robolectric.buildActivity(VideoActivityLyricList.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.video_recyclerview);
        // The row is awaited because the subtitle list fills asynchronously.
        assertTrue(waitFor(() -> rowWith(rows, name) != null));
        rowWith(rows, name).performLongClick();
        VideoFixture.idle();
        return list;
    }

    @Test
    public void aRenamedSubtitleFileKeepsItsExtension() throws Exception {
        File video = addVideo("Movies/SubName", "film", 5000);
        VideoActivityLyricList list = holdSubtitleRow(video);
        VideoFixture.fragment(list, app.video.dialog.LyricFileDialog.class).getView().findViewById(R.id.lyric_rename).performClick();
        VideoFixture.idle();
        android.app.Dialog rename = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.ViewGroup content = rename.findViewById(R.id.content);
        ((android.widget.EditText) content.getChildAt(content.getChildCount() - 1)).setText("clip");
        rename.findViewById(R.id.dialog_button_ok).performClick();
        // The new name is given without an extension, and the file must come out as clip.srt.
        assertTrue(waitFor(() -> new File(video.getParentFile(), "clip.srt").exists()));
    }

    @Test
    public void aSubtitleFileIsDeletedFromTheSubtitleList() throws Exception {
        File video = addVideo("Movies/SubList", "movie", 5000);
        File subtitle = new File(video.getParentFile(), "movie.srt");
        VideoActivityLyricList list = holdSubtitleRow(video);
        RecyclerView rows = list.findViewById(R.id.video_recyclerview);
        app.video.dialog.LyricFileDialog dialog = VideoFixture.fragment(list, app.video.dialog.LyricFileDialog.class);
        dialog.getView().findViewById(R.id.lyric_delete).performClick();
        VideoFixture.idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(waitFor(() -> !subtitle.exists()));
        // The deleted file's row must also leave the subtitle list.
        assertTrue(waitFor(() -> rowWith(rows, "movie.srt") == null));
    }
}
