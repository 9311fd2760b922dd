/*
 * Robolectric tests of the video library screens: the drawer row that opens the video folders, a
 * folder's own video list, the title search, and deleting a video from an open folder. Each test
 * adds video files through VideoFixture, loads the library, builds the activities with Robolectric
 * and reads what their RecyclerViews show through rows, texts and rowWith. Activities started by a
 * click are caught as intents from the shadow application or activity, and then passed to the next
 * buildActivity call. rows lays the list out at a fixed size before it reads the children, and
 * rowWith calls it first, so both read freshly bound rows.
 */
package com.prisario.video.activity;

import static com.prisario.video.VideoFixture.addVideo;
import static com.prisario.video.VideoFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.MainActivity;
import app.helpers.MusicPreferences;
import com.prisario.video.VideoFixture;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The video library: the drawer's video row, the folders, a folder's videos and the search. */
@RunWith(RobolectricTestRunner.class)
public class VideoLibraryTest {

    @Before
    public void setUp() {
        // Each test starts from the fixture's set-up, before any videos are added.
        VideoFixture.setUp();
    }

    /** The texts of a list's rows, each row's texts joined by " | ". */
    static List<String> rows(RecyclerView list) {
        // A RecyclerView binds and attaches only the rows that fit its height, so an exact 480 x
        // 4000 px size makes room for every row these tests create before the children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so a row beyond the 4000 px height would be missing
        // from the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /**
     * Builds a row's text depth-first, in child order; for a folder row this gives for example
     * "Trips | 2 videos".
     */
    static String texts(View view) {
        // A TextView, or a subclass such as EditText, yields its own text, and the walk does not
        // go below it.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Hidden or gone children are skipped, so a row's text holds only what a user
                // would see.
                if (group.getChildAt(i).getVisibility() != View.VISIBLE) {
                    continue;
                }
                String part = texts(group.getChildAt(i));
                if (!part.isEmpty()) {
                    // The separator goes only between non-empty parts, so empty text views add no
                    // stray " | ".
                    text.append(text.length() > 0 ? " | " : "").append(part);
                }
            }
        }
        return text.toString();
    }

    /**
     * Matches by substring, so "clip.second" finds the row "clip.second.srt" and a shorter text
     * may match a longer row; the first match in child order wins, and null means no row has the
     * text.
     */
    static View rowWith(RecyclerView list, String text) {
        // Lays the list out first, so the children below are the rows that are bound now.
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void drawerOpensTheFoldersAndAFolderItsVideos() throws Exception {
        addVideo("Movies/Trips", "beach", 5000);
        addVideo("Movies/Trips", "hill", 6000);
        addVideo("Movies/Clips", "cat", 4000);
        VideoFixture.loadLibrary();
        Intent next;
        MusicPreferences.getInstance().setIntroduceFirstStart(false);
        // The try block closes the controller at its end; the started intent is kept in next so
        // that it outlives the main activity.
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            VideoFixture.idle();
            // Clicking the drawer's video row must start VideoMainActivity, which the assertion
            // after the block checks.
            main.get().findViewById(R.id.sliding_menu_video).performClick();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(VideoMainActivity.class.getName(), next.getComponent().getClassName());
        try (ActivityController<VideoMainActivity> controller = Robolectric.buildActivity(VideoMainActivity.class, next).setup()) {
            VideoMainActivity activity = controller.get();
            RecyclerView list = activity.findViewById(R.id.recyclerview);
            // Folder rows are filled in asynchronously, so the test waits for the "Trips" row
            // before reading any row texts.
            assertTrue(waitFor(() -> rowWith(list, "Trips") != null));
            // Two videos were added under Movies/Trips and one under Movies/Clips, which gives the
            // plural "2 videos" and the singular "1 video".
            assertEquals("Trips | 2 videos", texts(rowWith(list, "Trips")));
            assertEquals("Clips | 1 video", texts(rowWith(list, "Clips")));
            rowWith(list, "Trips").performClick();
            next = shadowOf(activity).getNextStartedActivity();
        }
        try (ActivityController<FolderVideoActivity> controller = Robolectric.buildActivity(FolderVideoActivity.class, next).setup()) {
            FolderVideoActivity activity = controller.get();
            RecyclerView list = activity.findViewById(R.id.recyclerview);
            assertTrue(waitFor(() -> rows(list).size() == 2));
            // Durations are given in milliseconds: 5000 ms shows as "00:05" and 6000 ms as
            // "00:06", and beach comes before hill.
            assertTrue(rows(list).get(0).startsWith("beach | 00:05"));
            assertTrue(rows(list).get(1).startsWith("hill | 00:06"));
        }
    }

    @Test
    public void searchFindsAVideoByPartOfItsTitle() throws Exception {
        addVideo("Movies/Search", "Birthday party", 5000);
        addVideo("Movies/Search", "Garden", 5000);
        VideoFixture.loadLibrary();
        try (ActivityController<SearchVideoActivity> controller = Robolectric.buildActivity(SearchVideoActivity.class).setup()) {
            SearchVideoActivity activity = controller.get();
            RecyclerView list = activity.findViewById(R.id.recyclerview);
            // Waiting for "Garden" first makes sure the full list has loaded before the query
            // narrows it.
            assertTrue(waitFor(() -> rowWith(list, "Garden") != null));
            // The query field is looked up inside the toolbar, because it has no id of its own
            // here.
            EditText query = findEdit(activity.findViewById(R.id.toolbar));
            assertNotNull(query);
            // The upper-case "PARTY" must still match "Birthday party", so the search is expected
            // to ignore case.
            query.setText("PARTY");
            VideoFixture.idle();
            List<String> shown = rows(list);
            assertEquals(1, shown.size());
            assertTrue(shown.get(0).startsWith("Birthday party"));
        }
    }

    @Test
    public void aDeletedVideoLeavesTheOpenFolderList() throws Exception {
        // The returned File is kept so the test can check later whether the first delete left it
        // on disk.
        java.io.File video = addVideo("Movies/Old", "rain", 5000);
        addVideo("Movies/Old", "snow", 5000);
        VideoFixture.loadLibrary();
        try (ActivityController<FolderVideoActivity> folder = PrivacyTest.openFolder("Movies/Old")) {
            RecyclerView list = folder.get().findViewById(R.id.recyclerview);
            assertTrue(waitFor(() -> rows(list).size() == 2));
            rowWith(list, "rain").findViewById(R.id.image_more).performClick();
            VideoFixture.idle();
            PrivacyTest.pickMenu(folder.get(), R.string.delete);
            // "Delete from device" left unticked: the video goes to "Recently deleted"
            VideoFixture.fragment(folder.get(), app.video.dialog.DeleteMediaDialog.class).getView()
                    .findViewById(R.id.dialog_button_ok).performClick();
            assertTrue(waitFor(() -> rows(list).size() == 1));
            assertTrue(rows(list).get(0).startsWith("snow"));
            // After a delete without "from device", the file must still exist.
            assertTrue(video.exists());
            // "Delete from device" ticked: the file goes for good, and "Recently deleted" holds only the other
            rowWith(list, "snow").findViewById(R.id.image_more).performClick();
            VideoFixture.idle();
            PrivacyTest.pickMenu(folder.get(), R.string.delete);
            android.view.View dialog = VideoFixture.fragment(folder.get(), app.video.dialog.DeleteMediaDialog.class).getView();
            dialog.findViewById(R.id.dialog_commen_delete_tip).performClick();
            dialog.findViewById(R.id.dialog_button_ok).performClick();
            assertTrue(waitFor(() -> rows(list).isEmpty()));
            // The library is waited on because the second delete finishes asynchronously.
            assertTrue(waitFor(() -> lyric.LyricUtils.queryItems(1).size() == 1));
            // The single item left is the first video deleted, found by the path that addVideo
            // returned.
            assertEquals(video.getPath(), lyric.LyricUtils.queryItems(1).get(0).getPath());
        }
    }

    /**
     * Depth-first search that returns the first EditText under the view, or null when there is
     * none.
     */
    static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEdit(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
