/*
 * Robolectric tests that drive the video settings screen and check that a folder's video list
 * follows what it sets. The static setting helper builds a fresh settings activity, finds the row
 * whose text starts with a given title and clicks that row or the control beside it. The folder
 * test seeds two videos, marks one half watched and made the playlist, checks the list, then flips
 * five settings through setting and checks the list again. Each test starts from
 * VideoFixture.setUp and ends by releasing the shared PlaybackController, which the folder test
 * fills with a playlist.
 */
package com.prisario.video.activity;

import static com.prisario.video.VideoFixture.addVideo;
import static com.prisario.video.VideoFixture.waitFor;
import static com.prisario.video.activity.VideoLibraryTest.rowWith;
import static com.prisario.video.activity.VideoLibraryTest.rows;
import static com.prisario.video.activity.VideoLibraryTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.VideoFixture;

import java.util.List;

import lyric.LyricUtils;
import mediaplayer.mp3.audio.musicplayer.R;
import playback.PlaybackController;
import theme.ThemeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The video settings screen: each row shows its title, and the lists follow what it sets. */
@RunWith(RobolectricTestRunner.class)
public class VideoSettingsTest {

    @Before
    public void setUp() {
        VideoFixture.setUp();
    }

    @After
    public void tearDown() {
        PlaybackController.getInstance().release();
    }

    /** Opens the video settings and taps the switch (or the row) beside the shown title. */
    static VideoSettingsActivity setting(int title) {
        // Each call builds its own activity, so every tap starts from a freshly drawn screen
        // rather than one left by an earlier call.
        VideoSettingsActivity settings = Robolectric.buildActivity(VideoSettingsActivity.class).setup().get();
        // The rows are the children of the scroll view's only child.
        ViewGroup rows = (ViewGroup) ((ViewGroup) settings.findViewById(R.id.scroll_view)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            // Matched by prefix, so any text after the title in the row does not stop the match.
            if (texts(row).startsWith(settings.getString(title))) {
                VideoFixture.tapLater();
                (row.hasOnClickListeners() ? row : row.getChildAt(1)).performClick();
                VideoFixture.idle();
                return settings;
            }
        }
        // fail throws, so the return below only satisfies the compiler.
        fail(settings.getString(title) + " is not shown");
        return settings;
    }

    @Test
    public void everyRowShowsItsTitle() {
        VideoSettingsActivity settings = Robolectric.buildActivity(VideoSettingsActivity.class).setup().get();
        ViewGroup rows = (ViewGroup) ((ViewGroup) settings.findViewById(R.id.scroll_view)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Assumes the first child of every row is a TextView; any other view fails the cast.
            TextView title = (TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(0);
            assertFalse("row " + i, title.getText().toString().isEmpty());
        }
    }

    @Test
    public void aFoldersListFollowsTheListSettings() throws Exception {
        // The two videos differ only in the last argument, 200 * 1024 = 204800 against 2048, which
        // is what the size setting later separates.
        addVideo("Movies/Set", "Alpha", 60000, 200 * 1024);
        addVideo("Movies/Set", "tiny", 60000, 2048);
        VideoFixture.loadLibrary();
        // Alpha was watched to its half
        List<MediaItem> items = LyricUtils.loadMediaItems(1, new MediaSet(-1), true);
        for (MediaItem item : items) {
            if ("Alpha".equals(item.getTitle())) {
                // Remembering 30000 of the 60000 duration gives the 50% that the list is awaited
                // to show.
                item.setRememberTime(30000);
                item.setRecentPlayTime(System.currentTimeMillis());
            }
        }
        LyricUtils.updateItems(items);
        // The playlist gives the folder screen a last played video for its bar below the list.
        PlaybackController.getInstance().setPlaylist(items);
        try (ActivityController<FolderVideoActivity> folder = SuggestedVideoTest.openFolder("Movies/Set")) {
            RecyclerView list = folder.get().findViewById(R.id.recyclerview);
            // Waits because the list fills asynchronously; it must show both videos and Alpha's
            // progress.
            assertTrue(waitFor(() -> rowWith(list, "50%") != null && rows(list).size() == 2));
            assertFalse(rows(list).toString().contains(".mp4"));
            TextView alpha = rowWith(list, "Alpha").findViewById(R.id.tv_video_name);
            // Alpha, played last, is drawn in the theme's highlight colour.
            assertEquals(ThemeManager.getInstance().getCurrentTheme().getHighlightColor(), alpha.getCurrentTextColor());
            // the bar of the last played video below the list
            View lastBar = (View) folder.get().findViewById(R.id.music_item_title).getParent();
            assertEquals(View.VISIBLE, lastBar.getVisibility());

            setting(R.string.video_setting_show_suffix);
            setting(R.string.video_setting_video_size);
            // Option 1 of the size dialog leaves out the 2048 video, so one row remains.
            VideoToolsTest.choose(1);
            setting(R.string.video_setting_resume_status);
            setting(R.string.video_setting_mark_last_media);
            setting(R.string.video_setting_show_last);
            assertTrue(waitFor(() -> rows(list).size() == 1 && rowWith(list, "Alpha.mp4") != null));
            assertFalse(rows(list).get(0).contains("%"));
            alpha = rowWith(list, "Alpha.mp4").findViewById(R.id.tv_video_name);
            assertNotEquals(ThemeManager.getInstance().getCurrentTheme().getHighlightColor(), alpha.getCurrentTextColor());
            // Pausing and resuming makes the screen apply the show-last setting to the bar again.
            folder.pause().resume();
            assertEquals(View.GONE, lastBar.getVisibility());
        }
    }
}
