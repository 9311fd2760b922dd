/*
 * Robolectric tests of the video item menu's info dialog and of the sort options, both in a
 * folder's list and on the video home screen. Each test adds videos with VideoFixture, loads the
 * library, opens the screen, and then drives the toolbar's more popup and a sort dialog through
 * pickPopup and pickSort, which click options by their visible text. titles reduces the list to
 * each row's first text, each one followed by a comma, so that an order can be compared as one
 * string. tearDown releases the shared PlaybackController after every test.
 */
package com.prisario.video.activity;

import static com.prisario.video.VideoFixture.addVideo;
import static com.prisario.video.VideoFixture.waitFor;
import static com.prisario.video.activity.PrivacyTest.clickText;
import static com.prisario.video.activity.PrivacyTest.pickMenu;
import static com.prisario.video.activity.VideoLibraryTest.rowWith;
import static com.prisario.video.activity.VideoLibraryTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.VideoFixture;

import java.io.File;
import java.util.List;

import app.dialog.VideoFolderSortDialog;
import app.dialog.VideoSortDialog;
import app.video.dialog.VideoInfoDialog;
import mediaplayer.mp3.audio.musicplayer.R;
import playback.PlaybackController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The video menu with the video's info, the sorts of the lists and the home page's videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoMenuTest {

    @Before
    public void setUp() {
        VideoFixture.setUp();
    }

    @After
    public void tearDown() {
        // PlaybackController is a singleton shared across tests, so it is released after each one.
        PlaybackController.getInstance().release();
    }

    /**
     * Opens a folder's video list directly, through an intent carrying a MediaSet whose path is
     * the folder under external storage, without going through the home screen.
     */
    private static ActivityController<FolderVideoActivity> openFolder(String folder) {
        String path = new File(Environment.getExternalStorageDirectory(), folder).getAbsolutePath();
        MediaSet set = new MediaSet(-6, path, 0);
        set.setPath(path);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderVideoActivity.class).putExtra("videoSet", set);
        return Robolectric.buildActivity(FolderVideoActivity.class, intent).setup();
    }

    /** Taps a row of the popup menu shown last. */
    private static void pickPopup(String text) {
        // The popup is taken from the shadow application as the one shown last, so the more item
        // must have been clicked just before.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        VideoFixture.tapLater();
        // clickText returns whether a view with that text was found and clicked, and the assertion
        // fails when the option is missing.
        assertTrue(clickText(popup.getContentView(), text));
        VideoFixture.idle();
    }

    /** Taps an option of the sort dialog shown. */
    private static void pickSort(Fragment dialog, String text) {
        VideoFixture.tapLater();
        assertTrue(clickText(dialog.getView(), text));
        VideoFixture.idle();
    }

    private static String titles(RecyclerView list) {
        StringBuilder titles = new StringBuilder();
        for (String row : rows(list)) {
            // The separator is escaped because split takes a regex; field 0 is the title, and the
            // trailing comma lets whole titles be matched, as in "short,middle,long,".
            titles.append(row.split(" \\| ")[0]).append(',');
        }
        return titles.toString();
    }

    @Test
    public void videoMenuShowsTheVideosInfo() throws Exception {
        File video = addVideo("Movies/Info", "lecture", 65000);
        VideoFixture.loadLibrary();
        try (ActivityController<FolderVideoActivity> folder = openFolder("Movies/Info")) {
            RecyclerView list = folder.get().findViewById(R.id.recyclerview);
            // The row is awaited because the list is filled in asynchronously after the activity
            // starts.
            assertTrue(waitFor(() -> rowWith(list, "lecture") != null));
            rowWith(list, "lecture").findViewById(R.id.image_more).performClick();
            VideoFixture.idle();
            pickMenu(folder.get(), R.string.video_video_info);
            View info = VideoFixture.fragment(folder.get(), VideoInfoDialog.class).getView();
            // The dialog must show the title, the resolution and the absolute path of the file
            // that addVideo created.
            assertEquals("lecture", ((TextView) info.findViewById(R.id.tv_video_info_name)).getText().toString());
            assertEquals("320 x 240", ((TextView) info.findViewById(R.id.tv_video_info_resolution)).getText().toString());
            assertEquals(video.getAbsolutePath(), ((TextView) info.findViewById(R.id.tv_video_info_path)).getText().toString());
        }
    }

    @Test
    public void listIsSortedByDurationAndTheSecondTapReversesIt() throws Exception {
        addVideo("Movies/Sort", "long", 9000);
        addVideo("Movies/Sort", "short", 3000);
        addVideo("Movies/Sort", "middle", 6000);
        VideoFixture.loadLibrary();
        try (ActivityController<FolderVideoActivity> folder = openFolder("Movies/Sort")) {
            FolderVideoActivity activity = folder.get();
            RecyclerView list = activity.findViewById(R.id.recyclerview);
            assertTrue(waitFor(() -> rows(list).size() == 3));
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            // The same sort option is picked on both passes: the first sorts 3 s, 6 s and 9 s in
            // ascending order, and the second reverses that order.
            for (String expected : new String[]{"short,middle,long,", "long,middle,short,"}) {
                // In a folder, the more item is triggered through the toolbar menu's identifier
                // action.
                toolbar.getMenu().performIdentifierAction(R.id.menu_more, 0);
                pickPopup(activity.getString(R.string.sort_by));
                pickSort(VideoFixture.fragment(activity, VideoSortDialog.class), activity.getString(R.string.video_sort_duration));
                assertTrue(waitFor(() -> expected.equals(titles(list))));
            }
        }
    }

    @Test
    public void homeFoldersAreSortedByTheirVideoCount() throws Exception {
        addVideo("Movies/Count/Three", "a", 1000);
        addVideo("Movies/Count/Three", "b", 1000);
        addVideo("Movies/Count/Three", "c", 1000);
        addVideo("Movies/Count/One", "d", 1000);
        addVideo("Movies/Count/Two", "e", 1000);
        addVideo("Movies/Count/Two", "f", 1000);
        VideoFixture.loadLibrary();
        try (ActivityController<VideoMainActivity> main = Robolectric.buildActivity(VideoMainActivity.class).setup()) {
            VideoMainActivity activity = main.get();
            RecyclerView list = activity.findViewById(R.id.recyclerview);
            assertTrue(waitFor(() -> rowWith(list, "Three") != null));
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            // On the home screen, the more item is clicked through its action view instead.
            toolbar.getMenu().findItem(R.id.menu_more).getActionView().performClick();
            pickPopup(activity.getString(R.string.sort_by));
            pickSort(VideoFixture.fragment(activity, VideoFolderSortDialog.class), activity.getString(R.string.video_sort_amount));
            assertTrue(waitFor(() -> {
                String titles = titles(list);
                // Folders with 1, 2 and 3 videos must come in that order, checked by where each
                // "name," first appears in the joined titles.
                return titles.indexOf("One,") < titles.indexOf("Two,") && titles.indexOf("Two,") < titles.indexOf("Three,");
            }));
        }
    }

}
