/*
 * Checks that the Songs tab keeps an empty native ad slot after its second song without shifting
 * the songs that follow. The test grants audio access, skips the first-start introduction, resets
 * the library and inserts four songs. It then opens MainActivity and idles the main looper until
 * songsList, which searches fragment managers depth first, yields a RecyclerView with six items.
 * row scrolls each position into view before the checks, and tapping the row after the slot must
 * make that song the current one in AudioController.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.MusicPreferences;

import com.lb.library.ActivityTracker;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.music.entity.Music;

import database.MusicDatabase;

import java.time.Duration;

import mediaplayer.mp3.audio.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import player2.AudioController;

import testing.TapGate;

import u7.AlbumSongsFragment;

/**
 * The songs list keeps a native ad slot after its second song; with no ad to show the slot stays
 * empty and the rows after it are still the right songs.
 */
@RunWith(RobolectricTestRunner.class)
public class SongsAdSlotTest {

    /**
     * Depth-first search: each fragment is checked first, then its child fragments, so a Songs tab
     * nested inside a pager fragment is found; returns null when there is none.
     */
    private static AlbumSongsFragment songsList(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof AlbumSongsFragment) {
                return (AlbumSongsFragment) fragment;
            }
            // Recurses into the child manager and returns only if a match turned up there, else
            // moves on to the next sibling.
            AlbumSongsFragment child = songsList(fragment.getChildFragmentManager());
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The row at this adapter position, scrolled into view as a user would. */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        // A RecyclerView binds only rows near the screen, so the position is scrolled to before a
        // holder exists for it.
        list.scrollToPosition(position);
        // At most 100 rounds, each moving the looper clock 20 ms and sleeping 10 ms, to wait for
        // the layout to bind the row.
        for (int i = 0; i < 100 && list.findViewHolderForAdapterPosition(position) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // If the row never binds, the holder is null and this line throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void rowAfterTheEmptyAdSlotPlaysItsSong() throws InterruptedException {
        // The tracker is set up with this test's application before anything else starts.
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // Skips the first-start introduction so the main screen opens straight on the library.
        MusicPreferences.getInstance().setIntroduceFirstStart(false);
        // Resets the library singleton, so only the four songs inserted below are in it.
        TagsArtworkTestSupport.newLibrary();
        for (String title : new String[]{"A song", "B song", "C song", "D song"}) {
            Music music = new Music();
            // Songs A to D in title order, so with the slot after the second song, C is the first
            // song below the slot.
            music.setPath(RuntimeEnvironment.getApplication().getFilesDir() + "/" + title + ".mp3");
            music.setTitle(title);
            music.setArtist("Artist");
            music.setAlbum("Album");
            MusicDatabase.getInstance().insertMusic(music);
        }
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            RecyclerView list = null;
            // Polls for up to 200 rounds, until the tab is attached and its adapter has at least 6
            // items.
            for (int i = 0; i < 200 && (list == null || list.getAdapter().getItemCount() < 6); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
                AlbumSongsFragment songs = songsList(activity.getSupportFragmentManager());
                // The list stays null while the fragment or its view does not exist yet.
                list = songs == null || songs.getView() == null ? null : songs.getView().findViewById(R.id.recyclerview);
            }
            assertNotNull(list);
            // a header, two songs, the ad slot, two songs
            assertEquals(6, list.getAdapter().getItemCount());
            // Positions: 0 header, 1 A, 2 B, 3 ad slot, 4 C, 5 D.
            View slot = row(list, 3);
            assertTrue(slot instanceof NativeAdsContainer);
            // With no ad loaded, the container has no children.
            assertEquals(0, ((NativeAdsContainer) slot).getChildCount());
            View row = row(list, 4);
            assertEquals("C song", ((TextView) row.findViewById(R.id.music_item_title)).getText().toString());
            // Lets the row's tap through TapGate.
            TapGate.pass();
            row.performClick();
            // Runs the posted click work before the current song is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("C song", AudioController.getInstance().getCurrentMusic().getTitle());
        }
    }
}
