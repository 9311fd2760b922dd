/*
 * Tests the library scan end to end under Robolectric. Real WAV files are written to external
 * storage, MediaRows stands in for MediaStore with the test's rows, and the scan, folder picker,
 * settings, audio editor and main screens are driven by clicks. Each test empties the library and
 * clears MusicScanner's folder list first, because the database and the scanner state outlive a
 * test. The scan finishes asynchronously, so tests poll MusicScanner.isScanning between
 * Screens.settle calls. They settle once more afterwards, so that what the scan posted back is
 * applied before the library is read.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import database.MusicDatabase;
import database.MusicScanner;
import mediaplayer.mp3.audio.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import testing.TapGate;

/** A scan from the scan screen, over the folders picked in the scan settings. */
@RunWith(RobolectricTestRunner.class)
public class ScanMusicActivityTest {

    /** The device's MediaStore audio rows, as the scanner reads them. */
    public static class MediaRows extends ContentProvider {
        /**
         * Static, so a test can fill it before the provider is registered. Each query copies every
         * row into a new cursor built on the caller's projection. A row's values must therefore
         * follow the projection's column order and count, or addRow throws.
         */
        static final List<Object[]> rows = new ArrayList<>();
        /** While set, the scan waits at MediaStore until it opens. */
        static volatile CountDownLatch hold;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // hold is read once into a local, so a test that clears it between the null check and
            // the await cannot cause a NullPointerException. The wait is capped at ten seconds,
            // and if the latch never opens the query goes on and returns the rows anyway.
            CountDownLatch gate = hold;
            if (gate != null) {
                try {
                    gate.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag instead of swallowing it, then still answers the
                    // query.
                    Thread.currentThread().interrupt();
                }
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Only query returns data; type, insert, delete and update answer null or zero.
         */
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

    /**
     * Looks only at the RecyclerView's attached children, so a row scrolled out of view counts as
     * missing. Titles must match exactly. The failure lists every shown text, to show what was
     * there instead.
     */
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
        // Three files: one directly in Music, one in a subfolder of Music, and one in Podcasts,
        // outside the folder the test picks below.
        File tagged = Screens.wav(new File(storage, "Music/track01.wav"));
        Screens.wav(new File(storage, "Music/live/untagged.wav"));
        Screens.wav(new File(storage, "Podcasts/talk.wav"));
        MediaRows.rows.clear();
        // MediaStore knows the tags of one file: _id, data, title, artist, album, album_id, duration,
        // track, size, date_added, date_modified.
        MediaRows.rows.add(new Object[]{7, tagged.getAbsolutePath(), "Blue Song", "The Band", "First Album", 3,
                1000, 1, tagged.length(), 1700000000L, 1700000000L});
        // Registers the fake under the MediaStore authority, so content queries to that authority
        // reach MediaRows.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        // Starts from an empty folder list, so the only folder in play is the one picked below.
        MusicScanner.setFolders(new ArrayList<>());

        // With autoStart false, the screen is opened without the scan being started from this
        // test; the scan is expected only after the picker's result arrives.
        try (ActivityController<ScanMusicActivity> scanScreen = Robolectric.buildActivity(ScanMusicActivity.class,
                new Intent().putExtra("autoStart", false)).setup()) {
            ScanMusicActivity scan = scanScreen.get();
            scan.findViewById(R.id.scan_music_setting).performClick();
            // The picker's intent is reused below to build ScanSettingActivity, just as a real
            // start would.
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
                // A tap on a row opens that folder, as with the storage row above, so the checkbox
                // is clicked to pick Music without entering it.
                row(list, "Music").itemView.findViewById(R.id.scan_setting_item_checkbox).performClick();
                Screens.settle();
                // Start finishes the picker with RESULT_OK, and its result intent carries the
                // picked folders back.
                setting.findViewById(R.id.scan_setting_path_start).performClick();
                assertTrue(setting.isFinishing());
                assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
                result = shadowOf(setting).getResultIntent();
            }

            // Hands that result back to the scan screen as a returning activity would.
            shadowOf(scan).receiveResult(picker.intent, Activity.RESULT_OK, result);
            // Each settle takes about half a second (25 rounds of a 20 ms idle plus a 20 ms
            // sleep), so 50 rounds allow about 25 s. The loop stops as soon as the scan ends, and
            // the extra settle applies the results posted at its end.
            for (int i = 0; i < 50 && MusicScanner.isScanning(); i++) {
                Screens.settle();
            }
            Screens.settle();

            List<String> titles = new ArrayList<>();
            for (Music music : db.getMusicList(-1)) {
                titles.add(music.getTitle());
            }
            // talk.wav lies outside the picked folder and is absent. track01.wav takes its title
            // from its MediaStore row. untagged.wav has no row and gets its file name without the
            // extension, which shows that subfolders of the pick are scanned too.
            assertEquals(List.of("Blue Song", "untagged"), titles);
            Music blue = db.getMusicList(-1).get(0);
            assertEquals("The Band", blue.getArtist());
            assertEquals("First Album", blue.getAlbum());
            // The pick is stored as an absolute path with a trailing slash.
            assertEquals(List.of(new File(storage, "Music").getAbsolutePath() + "/"), MusicScanner.getFolders());
            // Once the scan is done, the screen shows the rescan label.
            assertTrue(Screens.texts(scan.findViewById(android.R.id.content)).contains(scan.getString(R.string.rescan_library)));
            assertFalse(MusicScanner.isScanning());
        }
    }

    /**
     * Music2 starts with the same letters as Music, so a count by plain path prefix would give 2
     * here. The Music row must show 1.
     */
    @Test
    public void aFolderRowCountsOnlyTheSongsUnderIt() throws Exception {
        Screens.emptyLibrary();
        File storage = Environment.getExternalStorageDirectory();
        Screens.song(new File(storage, "Music"), "One", "Band", "Album", "Pop");
        Screens.song(new File(storage, "Music2"), "Two", "Band", "Album", "Pop");
        try (ActivityController<ScanSettingActivity> screen = Robolectric.buildActivity(ScanSettingActivity.class).setup()) {
            Screens.settle();
            RecyclerView list = screen.get().findViewById(R.id.recyclerview);
            row(list, storage.getName()).itemView.performClick();
            Screens.settle();
            TextView count = row(list, "Music").itemView.findViewById(R.id.scan_setting_item_extra);
            assertEquals(app.helpers.MusicSetUtils.songCountLabel(1), count.getText().toString());
        }
    }

    /**
     * The polling of the first test as a helper: at most 50 settle rounds while a scan is
     * reported, then one more settle.
     */
    private static void awaitScan() {
        for (int i = 0; i < 50 && MusicScanner.isScanning(); i++) {
            Screens.settle();
        }
        Screens.settle();
    }

    /**
     * Titles in the order getMusicList(-1) returns them.
     */
    private static List<String> libraryTitles(MusicDatabase db) {
        List<String> titles = new ArrayList<>();
        for (Music music : db.getMusicList(-1)) {
            titles.add(music.getTitle());
        }
        return titles;
    }

    @Test
    public void filtersSetOnTheScanScreenLeaveOutShortSongsTakeInSmallFilesAndAreKept() throws Exception {
        MusicDatabase db = Screens.emptyLibrary();
        File folder = new File(Environment.getExternalStorageDirectory(), "Music");
        // All three start as Screens.wav files of 44 + 32000 × 2 = 64 044 bytes.
        File note = Screens.wav(new File(folder, "note.wav"));
        File song = Screens.wav(new File(folder, "song.wav"));
        File small = Screens.wav(new File(folder, "small.wav"));
        try (RandomAccessFile file = new RandomAccessFile(small, "rw")) {
            // Truncates small.wav to 30 × 1024 = 30 720 bytes, under the 50 KB size limit named in
            // Screens.wav.
            file.setLength(30 * 1024);
        }
        MediaRows.rows.clear();
        // The duration values are 20 000, 120 000 and 90 000. Against the 60-second filter set
        // below, only the voice note falls short.
        MediaRows.rows.add(new Object[]{1, note.getAbsolutePath(), "Voice note", "Me", "Notes", 1, 20000, 0,
                note.length(), 1700000000L, 1700000000L});
        MediaRows.rows.add(new Object[]{2, song.getAbsolutePath(), "Long song", "Band", "Album", 2, 120000, 1,
                song.length(), 1700000000L, 1700000000L});
        MediaRows.rows.add(new Object[]{3, small.getAbsolutePath(), "Small clip", "Band", "Album", 2, 90000, 2,
                small.length(), 1700000000L, 1700000000L});
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        MusicScanner.setFolders(new ArrayList<>());

        try (ActivityController<ScanMusicActivity> screen = Robolectric.buildActivity(ScanMusicActivity.class).setup()) {
            ScanMusicActivity scan = screen.get();
            // The first scan uses the default filters: Small clip is left out by size, and the
            // other two come in.
            scan.findViewById(R.id.scan_music_start).performClick();
            awaitScan();
            assertEquals(List.of("Long song", "Voice note"), libraryTitles(db));
            ((CompoundButton) scan.findViewById(R.id.scan_music_duration_switch)).performClick();
            EditText seconds = scan.findViewById(R.id.scan_music_duration_edit);
            // Clearing the field and then appending types 60 into it the way input would arrive,
            // so the field's listeners see the new value.
            seconds.setText("");
            seconds.append("60");
            ((CompoundButton) scan.findViewById(R.id.scan_music_size_switch)).performClick();
            scan.findViewById(R.id.scan_music_start).performClick();
            awaitScan();
            // The stored short song leaves the library, not for Recently removed.
            assertEquals(List.of("Long song", "Small clip"), libraryTitles(db));
            assertTrue(db.getMusicList(-15).isEmpty());
        }

        // A new start of the screen shows the choices kept.
        try (ActivityController<ScanMusicActivity> screen = Robolectric.buildActivity(ScanMusicActivity.class).setup()) {
            ScanMusicActivity scan = screen.get();
            // The duration filter and its 60 seconds are restored from storage, and the size
            // filter stays off.
            assertTrue(((CompoundButton) scan.findViewById(R.id.scan_music_duration_switch)).isChecked());
            assertEquals("60", ((EditText) scan.findViewById(R.id.scan_music_duration_edit)).getText().toString());
            assertFalse(((CompoundButton) scan.findViewById(R.id.scan_music_size_switch)).isChecked());
        }

        // The cut editor warns that a clip of the kept song (its file lasts 4 s) falls under the filter.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        // A plain Activity stands in as the caller, so the editor's start intent can be read from
        // its shadow.
        Activity songs = Robolectric.buildActivity(Activity.class).setup().get();
        // get(0) is Long song, the first entry in the library after the filtered scan.
        ActivityAudioEditor.start(songs, db.getMusicList(-1).get(0));
        try (ActivityController<ActivityAudioEditor> editor = Robolectric.buildActivity(ActivityAudioEditor.class,
                shadowOf(songs).getNextStartedActivity()).setup()) {
            ActivityAudioEditor activity = editor.get();
            // Waits for up to 20 settle rounds, until the editor has loaded the audio and enabled
            // play.
            for (int i = 0; i < 20 && !activity.findViewById(R.id.audio_editor_play).isEnabled(); i++) {
                Screens.settle();
            }
            TapGate.pass();
            ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
            // The save is expected to show a dialog whose message is the editor's warning text.
            Dialog warning = ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.audio_editor_warning),
                    ((TextView) warning.findViewById(R.id.dialog_message)).getText().toString());
        }

        // With the filter switched off again, a scan brings the left-out song back.
        try (ActivityController<ScanMusicActivity> screen = Robolectric.buildActivity(ScanMusicActivity.class).setup()) {
            ScanMusicActivity scan = screen.get();
            ((CompoundButton) scan.findViewById(R.id.scan_music_duration_switch)).performClick();
            scan.findViewById(R.id.scan_music_start).performClick();
            awaitScan();
            // The voice note returns, and Small clip stays because the size filter is still off.
            assertEquals(List.of("Long song", "Small clip", "Voice note"), libraryTitles(db));
        }
    }

    @Test
    public void aScanScreenRecreatedWhileScanningShowsTheScanEnd() throws Exception {
        Screens.emptyLibrary();
        Screens.wav(new File(Environment.getExternalStorageDirectory(), "Music/track01.wav"));
        MediaRows.rows.clear();
        // The latch stops the scan inside MediaRows.query, so the screen is recreated while the
        // scan is still running.
        MediaRows.hold = new CountDownLatch(1);
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        MusicScanner.setFolders(new ArrayList<>());
        try (ActivityController<ScanMusicActivity> screen = Robolectric.buildActivity(ScanMusicActivity.class).setup()) {
            screen.get().findViewById(R.id.scan_music_start).performClick();
            // e.g. a rotation while the scan runs
            screen.recreate();
            // The query is released only after recreate, so the scan's end has to reach the new
            // activity instance.
            MediaRows.hold.countDown();
            awaitScan();
            // After recreate, the controller returns the new instance, not the one that was
            // clicked.
            ScanMusicActivity scan = screen.get();
            // One file and no MediaStore rows, so the count shows one song found from the file
            // alone.
            assertEquals(app.helpers.MusicSetUtils.songCountText(1),
                    ((TextView) scan.findViewById(R.id.scan_music_count)).getText().toString());
            // The start button is enabled again once the new screen has seen the scan end.
            assertTrue(scan.findViewById(R.id.scan_music_start).isEnabled());
        } finally {
            // Cleared in finally, so a failed assertion does not leave later queries waiting up to
            // ten seconds.
            MediaRows.hold = null;
        }
    }

    @Test
    public void aScanFillsTheOpenSongsPageAndHome() throws Exception {
        // The introduction is turned off, as in the permission test.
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
            // Selecting tab 1 and settling lets the Songs page fragment exist before it is looked
            // up by class.
            tabs.getTabAt(1).select();
            Screens.settle();
            androidx.fragment.app.Fragment home = MusicTestSupport.fragment(main.getSupportFragmentManager(), app.fragment.HomeFragment.class);
            u7.AlbumSongsFragment songs = MusicTestSupport.fragment(main.getSupportFragmentManager(), u7.AlbumSongsFragment.class);
            // the empty Songs page offers the scan
            MusicTestSupport.tap(songs.getView(), main.getString(R.string.rescan_library));
            // The tap on the rescan label is expected to start ScanMusicActivity.
            Intent start = shadowOf(main).getNextStartedActivity();
            assertEquals(ScanMusicActivity.class.getName(), start.getComponent().getClassName());
            // Built from that intent with no click on start, so the scan is expected to begin when
            // the screen opens.
            try (ActivityController<ScanMusicActivity> scanScreen = Robolectric.buildActivity(ScanMusicActivity.class, start).setup()) {
                Screens.settle();
                for (int i = 0; i < 50 && MusicScanner.isScanning(); i++) {
                    Screens.settle();
                }
                Screens.settle();
            }
            // Read after the scan screen has closed, so the Songs page must have picked up the new
            // song while the main screen stayed open.
            List<String> page = Screens.texts(songs.getView());
            assertTrue(page.toString(), page.contains("Blue Song"));
            assertFalse(page.contains(main.getString(R.string.rescan_library)));
            tabs.getTabAt(0).select();
            Screens.settle();
            assertTrue(home.isAdded());
            // Home is checked after switching back to tab 0, and must also show the scanned album.
            assertTrue(Screens.texts(home.getView()).toString(), Screens.texts(home.getView()).contains("First Album"));
        }
    }
}
