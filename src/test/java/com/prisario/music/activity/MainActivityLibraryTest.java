package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.fragment.LibraryFragment;
import app.helpers.MusicPreferences;
import database.MusicDatabase;
import mediaplayer.mp3.audio.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

/** The main screen over a filled library: home, each library tab, search, a set's songs, the queue. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLibraryTest {

    @Before
    public void fillLibrary() throws Exception {
        MusicPreferences.getInstance().setIntroduceFirstStart(false);
        MusicDatabase db = Screens.emptyLibrary();
        File storage = Environment.getExternalStorageDirectory();
        Screens.song(new File(storage, "Music/Rock"), "Blue Song", "The Band", "First Album", "Rock");
        Screens.song(new File(storage, "Music/Rock"), "Red Song", "The Band", "First Album", "Rock");
        Music green = Screens.song(new File(storage, "Music/Jazz"), "Green Song", "Solo Player", "Night Set", "Jazz");
        MusicSet trip = db.insertPlaylist("Road trip");
        db.addMusicsToSet(Arrays.asList(green), trip);
    }

    private static LibraryFragment library(MainActivity activity) {
        return (LibraryFragment) activity.getSupportFragmentManager().findFragmentByTag("LibraryFragment");
    }

    /** What the shown page holds, from its top to its end as a user scrolls it. */
    private static List<String> page(MainActivity activity) {
        View page = library(activity).getCurrentFragment().getView();
        List<String> texts = Screens.texts(page);
        RecyclerView list = page.findViewById(R.id.recyclerview);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.settle();
        texts.addAll(Screens.texts(page));
        return texts;
    }

    @Test
    public void homeAndEachLibraryTabShowTheLibrary() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            Screens.settle();
            TabLayout tabs = activity.findViewById(R.id.tab_layout);
            String[] expected = {
                    "First Album",  // home: featured albums
                    "Blue Song",    // songs
                    "Road trip",    // playlists
                    "Jazz",         // folders, by their last name
                    "Night Set",    // albums
                    "Solo Player",  // artists
                    "Rock"};        // genres
            assertEquals(expected.length, tabs.getTabCount());
            for (int i = 0; i < tabs.getTabCount(); i++) {
                tabs.getTabAt(i).select();
                Screens.settle();
                assertTrue("tab " + i + " shows " + page(activity), page(activity).contains(expected[i]));
            }
        }
    }

    @Test
    public void searchFindsTheTypedTitle() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            Screens.settle();
            Toolbar toolbar = library(activity).getView().findViewById(R.id.toolbar);
            toolbar.getMenu().performIdentifierAction(R.id.menu_search, 0);
            Intent search = shadowOf(activity).getNextStartedActivity();
            try (ActivityController<ActivitySearch> searchScreen =
                         Robolectric.buildActivity(ActivitySearch.class, search).setup()) {
                Screens.settle();
                View content = searchScreen.get().findViewById(R.id.main_fragment_container);
                EditText box = findEditText(searchScreen.get().getWindow().getDecorView());
                box.setText("green");
                Screens.settle();
                List<String> shown = Screens.texts(content);
                assertTrue(shown.toString(), shown.contains("Green Song"));
                assertTrue(shown.toString(), !shown.contains("Blue Song"));
            }
        }
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anAlbumOpensWithItsSongs() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            Screens.settle();
            TabLayout tabs = activity.findViewById(R.id.tab_layout);
            tabs.getTabAt(4).select();
            Screens.settle();
            RecyclerView albums = library(activity).getCurrentFragment().getView().findViewById(R.id.recyclerview);
            View firstAlbum = null;
            for (int i = 0; i < albums.getChildCount(); i++) {
                if (Screens.texts(albums.getChildAt(i)).contains("First Album")) {
                    firstAlbum = albums.getChildAt(i);
                }
            }
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            firstAlbum.performClick();
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals(ActivityAlbumMusic.class.getName(), open.getComponent().getClassName());
            try (ActivityController<ActivityAlbumMusic> album =
                         Robolectric.buildActivity(ActivityAlbumMusic.class, open).setup()) {
                Screens.settle();
                List<String> shown = Screens.texts(album.get().findViewById(R.id.main_fragment_container));
                assertTrue(shown.toString(), shown.contains("Blue Song") && shown.contains("Red Song"));
                assertTrue(shown.toString(), !shown.contains("Green Song"));
            }
        }
    }
}
