/*
 * Robolectric tests that drive MainActivity and the screens it opens over a small library built
 * fresh before each test. Each test builds the activity, calls Screens.settle so posted work runs,
 * and reads what is shown through Screens.texts on a view tree. Private helpers find the library
 * fragment, gather a page's text, pick rows by their text, count open set dialogs, send touches
 * and read the AudioController queue. A screen opened by a tap is checked through the intent
 * Robolectric records as next started, and that same intent then builds the target activity, so
 * its extras reach it unchanged.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.panel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dialog.MusicBottomSheetDialog;
import app.dialog.MusicSetDialog;
import app.fragment.LibraryFragment;
import app.fragment.SearchFragment;
import app.helpers.MusicPreferences;
import database.MusicDatabase;
import mediaplayer.mp3.audio.musicplayer.R;
import player2.AudioController;
import testing.TapGate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main screen over a filled library: home, each library tab, search, a set's songs, the queue. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLibraryTest {

    @Before
    public void fillLibrary() throws Exception {
        // Set before any activity is built, so every test starts with this preference already
        // false.
        MusicPreferences.getInstance().setIntroduceFirstStart(false);
        MusicDatabase db = Screens.emptyLibrary();
        File storage = Environment.getExternalStorageDirectory();
        // The two Rock songs share artist and album, so the library counts 3 tracks, 2 albums
        // (First Album, Night Set) and 2 artists (The Band, Solo Player), which the drawer test
        // checks.
        Screens.song(new File(storage, "Music/Rock"), "Blue Song", "The Band", "First Album", "Rock");
        Screens.song(new File(storage, "Music/Rock"), "Red Song", "The Band", "First Album", "Rock");
        Music green = Screens.song(new File(storage, "Music/Jazz"), "Green Song", "Solo Player", "Night Set", "Jazz");
        // The playlist holds only Green Song, so a later test that deletes empty playlists must
        // keep it.
        MusicSet trip = db.insertPlaylist("Road trip");
        db.addMusicsToSet(Arrays.asList(green), trip);
    }

    /**
     * Looks up the fragment by its tag string and casts it, so a missing fragment yields null and
     * the caller fails on first use.
     */
    private static LibraryFragment library(MainActivity activity) {
        return (LibraryFragment) activity.getSupportFragmentManager().findFragmentByTag("LibraryFragment");
    }

    /** What the shown page holds, from its top to its end as a user scrolls it. */
    private static List<String> page(MainActivity activity) {
        // Reads the texts once at the top, then scrolls to the last adapter position and reads
        // again, so rows off screen at the start are included; rows visible in both reads appear
        // twice in the list.
        View page = library(activity).getCurrentFragment().getView();
        List<String> texts = Screens.texts(page);
        RecyclerView list = page.findViewById(R.id.recyclerview);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Settling lets the RecyclerView lay out the rows at the new position before they are
        // read.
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
            // Index i holds a text that must appear on tab i, in the order the tabs sit in the
            // TabLayout.
            String[] expected = {
                    "First Album",  // home: featured albums
                    "Blue Song",    // songs
                    "Road trip",    // playlists
                    "Jazz",         // folders, by their last name
                    "Night Set",    // albums
                    "Solo Player",  // artists
                    "Rock"};        // genres
            // Checking the count first makes an added or removed tab fail here instead of at an
            // array index.
            assertEquals(expected.length, tabs.getTabCount());
            for (int i = 0; i < tabs.getTabCount(); i++) {
                tabs.getTabAt(i).select();
                Screens.settle();
                // The message argument also calls page, so each tab is scrolled and read twice;
                // the second read feeds the contains check.
                assertTrue("tab " + i + " shows " + page(activity), page(activity).contains(expected[i]));
            }
        }
    }

    @Test
    public void drawerCountsTheLibraryAndStartsAScan() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            Screens.settle();
            activity.openDrawer();
            Screens.settle();
            // Three songs, two distinct albums and two distinct artists, as inserted in
            // fillLibrary.
            assertEquals("3", ((TextView) activity.findViewById(R.id.sliding_track_count)).getText().toString());
            assertEquals("2", ((TextView) activity.findViewById(R.id.sliding_album_count)).getText().toString());
            assertEquals("2", ((TextView) activity.findViewById(R.id.sliding_artist_count)).getText().toString());

            activity.findViewById(R.id.slidingmenu_scan).performClick();
            // getNextStartedActivity takes the intent off Robolectric's record, so each later call
            // sees the next one.
            Intent scan = shadowOf(activity).getNextStartedActivity();
            assertEquals(ScanMusicActivity.class.getName(), scan.getComponent().getClassName());
            // The default of false makes a missing autoStart extra fail the check.
            assertTrue(scan.getBooleanExtra("autoStart", false));
        }
    }

    @Test
    public void searchFindsTheTypedTitle() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            Screens.settle();
            Toolbar toolbar = library(activity).getView().findViewById(R.id.toolbar);
            // Fires the search menu item directly, without a rendered action view or a real tap.
            toolbar.getMenu().performIdentifierAction(R.id.menu_search, 0);
            Intent search = shadowOf(activity).getNextStartedActivity();
            // The search screen is built from the captured intent so it gets whatever the main
            // screen put in it.
            try (ActivityController<ActivitySearch> searchScreen =
                         Robolectric.buildActivity(ActivitySearch.class, search).setup()) {
                Screens.settle();
                View content = searchScreen.get().findViewById(R.id.main_fragment_container);
                // The search box is found as the first EditText in the decor view, wherever the
                // layout puts it.
                EditText box = findEditText(searchScreen.get().getWindow().getDecorView());
                box.setText("green");
                Screens.settle();
                List<String> shown = Screens.texts(content);
                assertTrue(shown.toString(), shown.contains("Green Song"));
                // The query "green" must filter, not just rank: Blue Song may not appear at all.
                assertTrue(shown.toString(), !shown.contains("Blue Song"));
                box.setText("favorites");
                Screens.settle();
                shown = Screens.texts(content);
                assertTrue(shown.toString(), shown.contains("My favorites"));
                SearchFragment pages = (SearchFragment) searchScreen.get().getSupportFragmentManager()
                        .findFragmentByTag(SearchFragment.class.getSimpleName());
                // Page fragment 0 is the page the message calls "All"; the typed term must show
                // there too, not only in the container read above.
                shown = Screens.texts(pages.getPageFragments().get(0).getView());
                assertTrue("All page: " + shown, shown.contains("My favorites"));
            }
        }
    }

    /**
     * Depth-first search in child order that returns the first EditText found, or null when the
     * tree has none, in which case the caller fails at setText.
     */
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
            // Tab 4 is the albums tab, matching the expected array in the first test.
            tabs.getTabAt(4).select();
            Screens.settle();
            RecyclerView albums = library(activity).getCurrentFragment().getView().findViewById(R.id.recyclerview);
            View firstAlbum = null;
            // Only rows already laid out are checked and the last match wins; with no match
            // firstAlbum stays null and the click below throws.
            for (int i = 0; i < albums.getChildCount(); i++) {
                if (Screens.texts(albums.getChildAt(i)).contains("First Album")) {
                    firstAlbum = albums.getChildAt(i);
                }
            }
            TapGate.pass();
            firstAlbum.performClick();
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals(ActivityAlbumMusic.class.getName(), open.getComponent().getClassName());
            try (ActivityController<ActivityAlbumMusic> album =
                         Robolectric.buildActivity(ActivityAlbumMusic.class, open).setup()) {
                Screens.settle();
                List<String> shown = Screens.texts(album.get().findViewById(R.id.main_fragment_container));
                // The album screen must list exactly the songs of First Album: both Rock songs and
                // not Green Song.
                assertTrue(shown.toString(), shown.contains("Blue Song") && shown.contains("Red Song"));
                assertTrue(shown.toString(), !shown.contains("Green Song"));

                // Back first closes the opened player panel, then the screen.
                SlidingUpPanelLayout panel = album.get().findViewById(R.id.main_sliding_up_panel);
                // Synthetic drag from near the bottom to the top: with a height of 800 the finger
                // goes down at y 790, moves at 770, 730 and so on down to 10, and lifts at 0.
                int bottom = panel.getHeight();
                long time = SystemClock.uptimeMillis();
                panel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, bottom - 10, 0));
                for (int y = bottom - 30; y > 0; y -= 40) {
                    // Each move's time grows by the distance travelled (time + 30 for y 770), so
                    // the events arrive in order with a plausible speed.
                    panel.dispatchTouchEvent(MotionEvent.obtain(time, time + bottom - y, MotionEvent.ACTION_MOVE, 100, y, 0));
                }
                panel.dispatchTouchEvent(MotionEvent.obtain(time, time + bottom, MotionEvent.ACTION_UP, 100, 0, 0));
                Screens.settle();
                assertTrue(panel.isExpanded());
                // The first back starts the panel's collapse, which settles frame by frame rather
                // than at once.
                album.get().onBackPressed();
                // Each pass runs the panel's scroll step and advances the main looper by one 16 ms
                // frame, giving the collapse up to 1.6 seconds.
                for (int i = 0; i < 100; i++) {
                    panel.computeScroll();
                    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
                }
                assertFalse(panel.isExpanded());
                // The first back is taken by the panel, so the screen must stay open; only the
                // second back finishes it.
                assertFalse(album.get().isFinishing());
                album.get().onBackPressed();
                assertTrue(album.get().isFinishing());
            }
        }
    }

    /**
     * Returns the first laid-out child whose texts include the given one; when none does it fails
     * with every visible text in the message.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + Screens.texts(list));
    }

    @Test
    public void aFolderOpensWithItsSongsAndTheDirectoryWithTheFolders() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            Screens.settle();
            ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(3).select();
            Screens.settle();
            RecyclerView folders = library(activity).getCurrentFragment().getView().findViewById(R.id.recyclerview);
            row(folders, "Jazz").performClick();
            Intent folder = shadowOf(activity).getNextStartedActivity();
            assertEquals(ActivityFolderMusic.class.getName(), folder.getComponent().getClassName());
            try (ActivityController<ActivityFolderMusic> screen =
                         Robolectric.buildActivity(ActivityFolderMusic.class, folder).setup()) {
                Screens.settle();
                List<String> shown = Screens.texts(screen.get().findViewById(R.id.main_fragment_container));
                // The folder screen lists only songs under Music/Jazz.
                assertTrue(shown.toString(), shown.contains("Green Song") && !shown.contains("Blue Song"));
            }

            // The same folders list also holds a row for the music directory; the main activity is
            // still live here because only the folder screen's controller was closed.
            row(folders, activity.getString(R.string.music_directory)).performClick();
            Intent directory = shadowOf(activity).getNextStartedActivity();
            try (ActivityController<ActivityMusicDirectory> screen =
                         Robolectric.buildActivity(ActivityMusicDirectory.class, directory).setup()) {
                Screens.settle();
                List<String> shown = Screens.texts(screen.get().findViewById(R.id.recyclerview));
                // Music is the shared parent of the Rock and Jazz folders, so the directory screen
                // shows it.
                assertTrue(shown.toString(), shown.contains("Music"));
            }
        }
    }

    @Test
    public void homeSectionOpensAllItsSets() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            Screens.settle();
            ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).select();
            Screens.settle();
            RecyclerView home = library(activity).getCurrentFragment().getView().findViewById(R.id.recyclerview);
            // Scrolling to the end lays out the later home sections, among them the featured
            // artist section.
            home.scrollToPosition(home.getAdapter().getItemCount() - 1);
            Screens.settle();
            View artists = null;
            for (int i = 0; i < home.getChildCount(); i++) {
                // The last laid-out child holding the featured artist title is kept; if none is
                // found the click below throws.
                if (Screens.texts(home.getChildAt(i)).contains(activity.getString(R.string.featured_artist))) {
                    artists = home.getChildAt(i);
                }
            }
            // The section's more button opens a screen with every set of that kind, so both
            // artists must be listed.
            artists.findViewById(R.id.music_item_more).performClick();
            Intent open = shadowOf(activity).getNextStartedActivity();
            try (ActivityController<ActivitySet> sets = Robolectric.buildActivity(ActivitySet.class, open).setup()) {
                Screens.settle();
                List<String> shown = Screens.texts(sets.get().findViewById(R.id.main_fragment_container));
                assertTrue(shown.toString(), shown.contains("The Band") && shown.contains("Solo Player"));
            }
        }
    }

    /**
     * Counts MusicSetDialog instances among the library fragment's child fragments; other dialog
     * types are not counted.
     */
    private static int openSetMenus(MainActivity activity) {
        int count = 0;
        for (Fragment fragment : library(activity).getChildFragmentManager().getFragments()) {
            if (fragment instanceof MusicSetDialog) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aSetsMenuOpensOnceForQuickTaps() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            Screens.settle();
            ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(4).select();
            Screens.settle();
            RecyclerView albums = library(activity).getCurrentFragment().getView().findViewById(R.id.recyclerview);
            View menu = null;
            for (int i = 0; i < albums.getChildCount(); i++) {
                if (Screens.texts(albums.getChildAt(i)).contains("Night Set")) {
                    menu = albums.getChildAt(i).findViewById(R.id.music_item_menu);
                }
            }
            TapGate.pass();
            // Two clicks with no settle between them model a double tap; the check below allows
            // exactly one open dialog.
            menu.performClick();
            menu.performClick();
            Screens.settle();
            assertEquals(1, openSetMenus(activity));
            MusicSetDialog dialog = null;
            for (Fragment fragment : library(activity).getChildFragmentManager().getFragments()) {
                if (fragment instanceof MusicSetDialog) {
                    dialog = (MusicSetDialog) fragment;
                }
            }
            // The one dialog must be for the album tapped, shown by its name in the dialog window.
            assertTrue(Screens.texts(dialog.getDialog().getWindow().getDecorView()).contains("Night Set"));
        }
    }

    private static void touch(RecyclerView list, int action, float x, float y) {
        // Down time and event time are the same instant; the event is recycled once dispatched
        // since the list has handled it.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        // A finger held still for long is a long press, which picks the row up for a drag.
        if (action != MotionEvent.ACTION_DOWN) {
            Screens.settle();
        }
    }

    private static List<String> queueTitles() {
        List<String> titles = new ArrayList<>();
        // getPlaylist(true) returns untyped entries, each cast to Music to read its title in queue
        // order.
        for (Object music : AudioController.getInstance().getPlaylist(true)) {
            titles.add(((Music) music).getTitle());
        }
        return titles;
    }

    /** Plays the Songs tab from its play-all row and gives the intent the queue button starts. */
    private static Intent playSongsAndOpenTheQueue() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            Screens.settle();
            TabLayout tabs = activity.findViewById(R.id.tab_layout);
            tabs.getTabAt(1).select();
            Screens.settle();
            TapGate.pass();
            // The play-all row starts playback of every song on the tab, which fills the
            // AudioController queue.
            library(activity).getCurrentFragment().getView().findViewById(R.id.play_layout).performClick();
            Screens.settle();
            activity.findViewById(R.id.control_queue).performClick();
            // The intent outlives the controller closed by try-with-resources, and the
            // AudioController instance keeps the queue for the caller.
            return shadowOf(activity).getNextStartedActivity();
        }
    }

    @Test
    public void queueReordersByDragAndRemovesBySwipe() {
        Intent open = playSongsAndOpenTheQueue();
        // The queue is in title order (Blue, Green, Red), not insertion order (Blue, Red, Green).
        assertEquals(List.of("Blue Song", "Green Song", "Red Song"), queueTitles());
        try (ActivityController<ActivityMusicQueue> controller =
                     Robolectric.buildActivity(ActivityMusicQueue.class, open).setup()) {
            Screens.settle();
            RecyclerView list = controller.get().findViewById(R.id.recyclerview);
            View first = list.getChildAt(0);
            int height = first.getHeight();
            // Drag the first row by its handle down past the second row.
            View handle = first.findViewById(R.id.music_item_drag);
            // Both positions are in window coordinates; their difference plus half the handle's
            // size gives the handle's centre in the list's own coordinates, as dispatchTouchEvent
            // expects.
            int[] listAt = new int[2];
            int[] handleAt = new int[2];
            list.getLocationInWindow(listAt);
            handle.getLocationInWindow(handleAt);
            float x = handleAt[0] - listAt[0] + handle.getWidth() / 2f;
            float y = handleAt[1] - listAt[1] + handle.getHeight() / 2f;
            touch(list, MotionEvent.ACTION_DOWN, x, y);
            // Ten moves of 0.15 of a row height take the finger 1.5 rows down, past the second
            // row's middle; with rows 100 high it reaches y + 150 in steps of 15.
            for (int step = 1; step <= 10; step++) {
                touch(list, MotionEvent.ACTION_MOVE, x, y + step * height * 0.15f);
            }
            touch(list, MotionEvent.ACTION_UP, x, y + height * 1.5f);
            // The first and second songs swap, while the third keeps its place.
            assertEquals(List.of("Green Song", "Blue Song", "Red Song"), queueTitles());

            // Swipe the last row away toward the start, from its middle (the handle drags).
            float rowY = list.getChildAt(2).getTop() + height / 2f;
            float width = list.getWidth();
            // The swipe starts at 60% of the width and ten steps of 6% bring it to x 0, a full
            // pass toward the start edge.
            touch(list, MotionEvent.ACTION_DOWN, width * 0.6f, rowY);
            for (int step = 1; step <= 10; step++) {
                touch(list, MotionEvent.ACTION_MOVE, width * 0.6f - step * width * 0.06f, rowY);
            }
            touch(list, MotionEvent.ACTION_UP, 0, rowY);
            // Only the swiped row leaves the queue; the order from the drag stays.
            assertEquals(List.of("Green Song", "Blue Song"), queueTitles());
        }
    }

    @Test
    public void goToAlbumFromAQueuedSongsSheetOpensItsAlbum() {
        Intent open = playSongsAndOpenTheQueue();
        try (ActivityController<ActivityMusicQueue> controller =
                     Robolectric.buildActivity(ActivityMusicQueue.class, open).setup()) {
            Screens.settle();
            RecyclerView list = controller.get().findViewById(R.id.recyclerview);
            // The first queued song is Blue Song, whose album is First Album.
            assertEquals("Blue Song", queueTitles().get(0));
            TapGate.pass();
            list.getChildAt(0).findViewById(R.id.music_item_menu).performClick();
            Screens.settle();
            // The bottom sheet is found among the queue screen's fragments after the menu tap has
            // settled.
            MusicBottomSheetDialog sheet = MusicTestSupport.fragment(controller.get().getSupportFragmentManager(), MusicBottomSheetDialog.class);
            TapGate.pass();
            MusicTestSupport.tap(MusicTestSupport.dialogView(sheet), controller.get().getString(R.string.go_to_album));
            Screens.settle();
            Intent album = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(ActivityAlbumMusic.class.getName(), album.getComponent().getClassName());
            // The album screen gets the set as a parcelable extra under this key, and its name
            // must be Blue Song's album.
            assertEquals("First Album", ((MusicSet) album.getParcelableExtra("KEY_MUSIC_SET")).getName());
        }
    }

    /**
     * The latest popup is returned only while showing, so a dismissed menu reads as null.
     */
    private static PopupWindow shownPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    @Test
    public void playlistMenuClosesWithARotationAndDeletesEmptyPlaylists() {
        // Inserted before the activity is built, giving the delete-empty action one playlist to
        // remove next to Road trip.
        MusicDatabase.getInstance().insertPlaylist("Empty one");
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            Screens.settle();
            TabLayout tabs = activity.findViewById(R.id.tab_layout);
            // Tab 2 is the playlists tab.
            tabs.getTabAt(2).select();
            Screens.settle();
            View page = library(activity).getCurrentFragment().getView();
            page.findViewById(R.id.main_playlist_more).performClick();
            PopupWindow menu = shownPopup();
            assertTrue(Screens.texts(menu.getContentView()).contains(activity.getString(R.string.list_delete_empty)));

            // A turn of the screen closes the menu.
            Configuration turned = new Configuration(activity.getResources().getConfiguration());
            turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
            activity.onConfigurationChanged(turned);
            assertEquals(null, shownPopup());

            page.findViewById(R.id.main_playlist_more).performClick();
            View row = null;
            // Rows of the popup's list are scanned for the delete-empty entry; the last match is
            // kept and a miss leaves row null.
            for (View item : rows(shownPopup().getContentView().findViewById(R.id.popup_menu_list))) {
                if (Screens.texts(item).contains(activity.getString(R.string.list_delete_empty))) {
                    row = item;
                }
            }
            row.performClick();
            // Choosing an entry closes the menu at once; the deletion itself is checked only after
            // settling.
            assertEquals(null, shownPopup());
            Screens.settle();
            // Only the playlist with no songs goes; Road trip holds Green Song and must stay.
            assertFalse(MusicDatabase.getInstance().containsPlaylistName("Empty one"));
            assertTrue(MusicDatabase.getInstance().containsPlaylistName("Road trip"));
        }
    }

    /**
     * Collects the direct children in child order; the cast fails if the view is not a ViewGroup.
     */
    private static List<View> rows(View list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < ((android.view.ViewGroup) list).getChildCount(); i++) {
            rows.add(((android.view.ViewGroup) list).getChildAt(i));
        }
        return rows;
    }
}
