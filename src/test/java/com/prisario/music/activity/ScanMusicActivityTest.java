package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import database.MusicDatabase;
import database.MusicScanner;
import mediaplayer.mp3.audio.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** A scan from the scan screen, over the folders picked in the scan settings. */
@RunWith(RobolectricTestRunner.class)
public class ScanMusicActivityTest {

    /** The device's MediaStore audio rows, as the scanner reads them. */
    public static class MediaRows extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            TextView name = item.findViewById(R.id.scan_setting_item_title);
            if (title.equals(name.getText().toString())) {
                return list.getChildViewHolder(item);
            }
        }
        throw new AssertionError("no row " + title + " in " + Screens.texts(list));
    }

    @Test
    public void scanOfTheChosenFolderFillsTheLibraryFromFilesAndMediaStore() throws Exception {
        MusicDatabase db = Screens.emptyLibrary();
        File storage = Environment.getExternalStorageDirectory();
        File tagged = Screens.wav(new File(storage, "Music/track01.wav"));
        Screens.wav(new File(storage, "Music/live/untagged.wav"));
        Screens.wav(new File(storage, "Podcasts/talk.wav"));
        MediaRows.rows.clear();
        // MediaStore knows the tags of one file: _id, data, title, artist, album, album_id, duration,
        // track, size, date_added, date_modified.
        MediaRows.rows.add(new Object[]{7, tagged.getAbsolutePath(), "Blue Song", "The Band", "First Album", 3,
                1000, 1, tagged.length(), 1700000000L, 1700000000L});
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        MusicScanner.setFolders(new ArrayList<>());

        try (ActivityController<ScanMusicActivity> scanScreen = Robolectric.buildActivity(ScanMusicActivity.class,
                new Intent().putExtra("autoStart", false)).setup()) {
            ScanMusicActivity scan = scanScreen.get();
            scan.findViewById(R.id.scan_music_setting).performClick();
            ShadowActivity.IntentForResult picker = shadowOf(scan).getNextStartedActivityForResult();
            assertEquals(ScanSettingActivity.class.getName(), picker.intent.getComponent().getClassName());

            Intent result;
            try (ActivityController<ScanSettingActivity> settingScreen =
                         Robolectric.buildActivity(ScanSettingActivity.class, picker.intent).setup()) {
                ScanSettingActivity setting = settingScreen.get();
                Screens.settle();
                RecyclerView list = setting.findViewById(R.id.recyclerview);
                // The top shows the storage; a tap opens it.
                row(list, storage.getName()).itemView.performClick();
                Screens.settle();
                row(list, "Music").itemView.findViewById(R.id.scan_setting_item_checkbox).performClick();
                Screens.settle();
                setting.findViewById(R.id.scan_setting_path_start).performClick();
                assertTrue(setting.isFinishing());
                assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
                result = shadowOf(setting).getResultIntent();
            }

            shadowOf(scan).receiveResult(picker.intent, Activity.RESULT_OK, result);
            for (int i = 0; i < 50 && MusicScanner.isScanning(); i++) {
                Screens.settle();
            }
            Screens.settle();

            List<String> titles = new ArrayList<>();
            for (Music music : db.getMusicList(-1)) {
                titles.add(music.getTitle());
            }
            assertEquals(List.of("Blue Song", "untagged"), titles);
            Music blue = db.getMusicList(-1).get(0);
            assertEquals("The Band", blue.getArtist());
            assertEquals("First Album", blue.getAlbum());
            assertEquals(List.of(new File(storage, "Music").getAbsolutePath() + "/"), MusicScanner.getFolders());
            assertTrue(Screens.texts(scan.findViewById(android.R.id.content)).contains(scan.getString(R.string.rescan_library)));
            assertFalse(MusicScanner.isScanning());
        }
    }

    @Test
    public void aScanFillsTheOpenSongsPageAndHome() throws Exception {
        app.helpers.MusicPreferences.getInstance().setIntroduceFirstStart(false);
        Screens.emptyLibrary();
        File storage = Environment.getExternalStorageDirectory();
        File tagged = Screens.wav(new File(storage, "Music/track01.wav"));
        MediaRows.rows.clear();
        MediaRows.rows.add(new Object[]{7, tagged.getAbsolutePath(), "Blue Song", "The Band", "First Album", 3,
                1000, 1, tagged.length(), 1700000000L, 1700000000L});
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        MusicScanner.setFolders(new ArrayList<>());

        try (ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity main = mainScreen.get();
            Screens.settle();
            com.google.android.material.tabs.TabLayout tabs = main.findViewById(R.id.tab_layout);
            tabs.getTabAt(1).select();
            Screens.settle();
            androidx.fragment.app.Fragment home = MusicTestSupport.fragment(main.getSupportFragmentManager(), app.fragment.HomeFragment.class);
            u7.AlbumSongsFragment songs = MusicTestSupport.fragment(main.getSupportFragmentManager(), u7.AlbumSongsFragment.class);
            // the empty Songs page offers the scan
            MusicTestSupport.tap(songs.getView(), main.getString(R.string.rescan_library));
            Intent start = shadowOf(main).getNextStartedActivity();
            assertEquals(ScanMusicActivity.class.getName(), start.getComponent().getClassName());
            try (ActivityController<ScanMusicActivity> scanScreen = Robolectric.buildActivity(ScanMusicActivity.class, start).setup()) {
                Screens.settle();
                for (int i = 0; i < 50 && MusicScanner.isScanning(); i++) {
                    Screens.settle();
                }
                Screens.settle();
            }
            List<String> page = Screens.texts(songs.getView());
            assertTrue(page.toString(), page.contains("Blue Song"));
            assertFalse(page.contains(main.getString(R.string.rescan_library)));
            tabs.getTabAt(0).select();
            Screens.settle();
            assertTrue(home.isAdded());
            assertTrue(Screens.texts(home.getView()).toString(), Screens.texts(home.getView()).contains("First Album"));
        }
    }
}
