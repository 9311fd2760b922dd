/*
 * Checks the recently watched strip on the home page under Robolectric: a video played from a
 * folder list, or one whose recent play time is set directly, must show on the first tab of
 * MainActivity. A tap on it must start VideoPlayActivity with that video as the current media, and
 * a settings change must remove it. PlaybackController is released after each test and once
 * partway through a test, and find searches the decor view tree for a TextView with the given
 * text.
 */
package com.prisario.video.activity;

import static com.prisario.video.VideoFixture.addVideo;
import static com.prisario.video.VideoFixture.waitFor;
import static com.prisario.video.activity.VideoLibraryTest.rowWith;
import static com.prisario.video.activity.VideoLibraryTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.MainActivity;
import com.prisario.video.VideoFixture;

import java.io.File;
import java.util.List;

import app.helpers.MusicPreferences;
import com.prisario.mediaplayer.entity.MediaItem;
import lyric.LyricUtils;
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

/** A watched video is suggested on the home page's "Recently watched" strip, and a tap plays it. */
@RunWith(RobolectricTestRunner.class)
public class SuggestedVideoTest {

    @Before
    public void setUp() {
        VideoFixture.setUp();
    }

    @After
    public void tearDown() {
        // The controller is reached through getInstance and a tap on a video sets its current
        // media, so it is released here so no test starts with media left by another.
        PlaybackController.getInstance().release();
    }

    static ActivityController<FolderVideoActivity> openFolder(String folder) {
        // The same folder screen setup as in PrivacyTest: the absolute path serves as the set's
        // path and travels as the videoSet extra.
        String path = new File(Environment.getExternalStorageDirectory(), folder).getAbsolutePath();
        MediaSet set = new MediaSet(-6, path, 0);
        set.setPath(path);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderVideoActivity.class).putExtra("videoSet", set);
        return Robolectric.buildActivity(FolderVideoActivity.class, intent).setup();
    }

    @Test
    public void watchedVideoIsSuggestedOnTheHomePage() throws Exception {
        addVideo("Movies/Watched", "sunset", 8000);
        VideoFixture.loadLibrary();
        try (ActivityController<FolderVideoActivity> folder = openFolder("Movies/Watched")) {
            RecyclerView list = folder.get().findViewById(R.id.recyclerview);
            assertTrue(waitFor(() -> rowWith(list, "sunset") != null));
            // Tapping the row is the only playback this test records before the home page opens.
            rowWith(list, "sunset").performClick();
        }
        // Released before the home page is built, so the current media checked later comes from
        // the strip's tap and not from this one.
        PlaybackController.getInstance().release();
        MusicPreferences.getInstance().setIntroduceFirstStart(false);
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            View root = main.get().getWindow().getDecorView();
            // the home page's tab
            ((TabLayout) main.get().findViewById(R.id.tab_layout)).getTabAt(0).select();
            assertTrue(waitFor(() -> find(root, "sunset") != null));
            View title = find(root, "sunset");
            View row = title;
            // Climbs from the matched text to the nearest ancestor with a click listener; one must
            // exist, or the cast fails once the parent is no longer a View.
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();
            // The tap must start VideoPlayActivity and make sunset the controller's current media.
            Intent next = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("sunset", PlaybackController.getInstance().getCurrentMedia().getTitle());
        }
    }

    @Test
    public void recentlyWatchedOffHidesTheStrip() throws Exception {
        addVideo("Movies/Seen", "dawn", 8000);
        VideoFixture.loadLibrary();
        List<MediaItem> items = LyricUtils.loadMediaItems(1, new MediaSet(-1), true);
        // Marks the first loaded video as just played and writes it back, without playing it.
        items.get(0).setRecentPlayTime(System.currentTimeMillis());
        LyricUtils.updateItems(items);
        MusicPreferences.getInstance().setIntroduceFirstStart(false);
        try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup()) {
            View root = main.get().getWindow().getDecorView();
            ((TabLayout) main.get().findViewById(R.id.tab_layout)).getTabAt(0).select();
            assertTrue(waitFor(() -> find(root, "dawn") != null));
            // Once the recently watched setting is changed through VideoSettingsTest.setting, the
            // strip must stop showing dawn.
            VideoSettingsTest.setting(R.string.recently_watched_video);
            assertTrue(waitFor(() -> find(root, "dawn") == null));
        }
    }

    private static View find(View view, String text) {
        // the rows of a list are laid out to be read, but not the pages of a pager
        if (view instanceof RecyclerView && !(view.getParent() instanceof ViewPager2)) {
            rows((RecyclerView) view);
        }
        // contentEquals compares the characters, so a styled CharSequence still matches; the first
        // match in depth-first order is returned, or null if there is none.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
