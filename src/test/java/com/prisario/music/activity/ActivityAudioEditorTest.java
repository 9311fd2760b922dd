/*
 * Drives the audio editor end to end under Robolectric, with MediaStore replaced by a provider
 * over an in-memory SQLite table. Each test uses addSong to write a generated WAV song into
 * storage, the MediaStore table and the app's library. It then opens the editor, either from the
 * library's option menu or through ActivityAudioEditor.start, types times into the start and end
 * fields and saves. Results are checked against the cut file on disk, its library entry and its
 * MediaStore row. setUp creates the static store before the provider is registered, and it is
 * closed after each test, so every test starts with a table that holds only the device sound row.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.helpers.MusicPreferences;

import clip.SoundFile;

import com.lb.library.ActivityTracker;
import com.prisario.music.entity.Music;
import com.prisario.music.model.soundclip.TimeEditText;

import database.MusicDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import mediaplayer.mp3.audio.musicplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import testing.TapGate;

/**
 * Cutting a song from its options: the clip from the typed start to end is written with that
 * length through MediaStore, is in the library, and becomes the ringtone from its own options.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityAudioEditorTest {

    /**
     * Sample rate of the generated songs in Hz; it also sets the byte rate in the WAV header and
     * the number of samples per second.
     */
    private static final int RATE = 44100;
    /**
     * Static because Robolectric builds the provider itself, and the provider reaches the table
     * only through this field; setUp replaces it for every test.
     */
    private static SQLiteDatabase store;

    /** MediaStore's audio table and files, as the program writes and reads them. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as ready; it needs no setup because setUp
            // creates the table.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // where() folds a numeric last URI segment into the selection, so an item URI returns
            // only its own row; grouping and having are always null.
            return store.query("audio", projection, where(uri, selection), args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            // The type is the row's own mime_type column, for example "audio/x-wav" for songs from
            // addSong; a URI that matches no row gives null.
            try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
                return c.moveToFirst() ? c.getString(0) : null;
            }
        }

        /** A new row's file lies at its relative path and display name under external storage. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Rows inserted with an explicit _data, as addSong and setUp do, keep it. Other rows
            // get a path built by plain concatenation, so relative_path must end with a separator,
            // for example "Music/AudioEditor/" followed by "Song_cut.wav".
            if (!values.containsKey("_data")) {
                values.put("_data", new File(Environment.getExternalStorageDirectory(),
                        values.getAsString("relative_path") + values.getAsString("_display_name")).getPath());
            }
            // The result is the collection URI with the new rowid appended, the same form where()
            // later parses back into an id condition.
            return ContentUris.withAppendedId(uri, store.insert("audio", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // An item URI deletes only its own row; a collection URI deletes whatever the
            // selection matches, which is every row when the selection is null.
            return store.delete("audio", where(uri, selection), args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return store.update("audio", values, where(uri, selection), args);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file named by the row's _data, not anything in the URI path, so the writer
            // of a clip and its later readers share one file.
            try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
                if (!c.moveToFirst()) {
                    throw new FileNotFoundException(uri.toString());
                }
                File file = new File(c.getString(0));
                // Parent folders are created first so that a write into a new folder such as
                // AudioEditor/ can open; the mode string, such as "w" or "rw", is parsed into open
                // flags.
                file.getParentFile().mkdirs();
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
            }
        }

        /**
         * Turns a numeric last segment into an id condition. For .../audio/media/7 with "is_music
         * = 1" the result is "(is_music = 1) AND _id = 7", and with no selection it is just "_id =
         * 7". A non-numeric last segment such as "media" leaves the selection as given. The
         * parentheses stop an OR inside the selection from escaping the id test. A digit string
         * beyond the range of long makes parseLong throw.
         */
        private static String where(Uri uri, String selection) {
            String last = uri.getLastPathSegment();
            if (last != null && last.matches("\\d+")) {
                String id = "_id = " + Long.parseLong(last);
                return selection == null ? id : "(" + selection + ") AND " + id;
            }
            return selection;
        }
    }

    @Before
    public void setUp() {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        TagsArtworkTestSupport.newLibrary();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        MusicPreferences.getInstance().setIntroduceFirstStart(false);
        // Turned off so the five-second test songs stay in the library; the last test turns it
        // back on to reach the warning dialog.
        MusicPreferences.getInstance().setExcludeMusicByDuration(false);
        // One shared storage, as on a device (Robolectric keeps the public folders apart).
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // A null path gives a fresh in-memory database; its columns are the MediaStore audio
        // columns that the provider and the tests read or write.
        store = SQLiteDatabase.create(null);
        store.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _display_name TEXT,"
                + " relative_path TEXT, mime_type TEXT, _size INTEGER, duration INTEGER, album TEXT, artist TEXT,"
                + " album_id INTEGER, track INTEGER, is_music INTEGER, is_ringtone INTEGER, is_pending INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, date_expires INTEGER)");
        // Registered under MediaStore.AUTHORITY, so every resolver call on a MediaStore URI,
        // including the app's own calls, lands in MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // The app starts without the right to change system settings, so setting a ringtone has to
        // go through the grant screen, as the first test expects.
        writeSettings(AppOpsManager.MODE_IGNORED);
        // The device's own sounds come first in MediaStore.
        ContentValues sound = new ContentValues();
        sound.put("_data", "/system/media/audio/ringtones/Ring.ogg");
        sound.put("mime_type", "audio/ogg");
        // is_music 0 marks this row as a non-song; because it comes with its own _data, insert
        // builds no path for it.
        sound.put("is_music", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, sound);
    }

    @After
    public void closeStore() {
        // setUp replaces the closed store before the next test.
        store.close();
    }

    /** Whether the app may change system settings (the ringtone), as the grant screen sets it. */
    private static void writeSettings(int mode) {
        // The mode is set on the shadow AppOpsManager for this app's uid and package, which is
        // where the write-settings op is looked up.
        AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName(), mode);
    }

    /** A mono 16-bit WAV song of the given length in Music/, in MediaStore and in the library. */
    private static Music addSong(String title, int seconds) throws IOException {
        // Worked sizes for five seconds: 220500 samples, 441000 data bytes, and a 441044-byte
        // buffer once the 44-byte header is added.
        int samples = RATE * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF chunk size counts everything after its own first 8 bytes: the 36 remaining
        // header bytes plus the data.
        b.put("RIFF".getBytes("US-ASCII")).putInt(36 + samples * 2).put("WAVE".getBytes("US-ASCII"));
        // The fmt chunk has a 16-byte body: PCM format 1, one channel, RATE Hz, RATE * 2 bytes per
        // second, 2-byte frames and 16 bits per sample, all little-endian as WAV requires.
        b.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes("US-ASCII")).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // A sine of amplitude 10000 stays inside short's range and gives non-silent samples.
            b.putShort((short) (Math.sin(i / 20.0) * 10000));
        }
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), title + ".wav");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        // Robolectric's MediaPlayer knows only registered sources; this one reports the song's
        // length in milliseconds, 5000 for five seconds, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("title", title);
        values.put("mime_type", "audio/x-wav");
        values.put("is_music", 1);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        Music music = new Music();
        // The MediaStore row id becomes the library song's id, so the ringtone URI built later
        // from getId() points at the same row.
        music.setId((int) ContentUris.parseId(uri));
        music.setPath(file.getPath());
        music.setTitle(title);
        music.setArtist("Artist");
        music.setAlbum("Album");
        music.setTrackNumber(seconds * 1000);
        MusicDatabase.getInstance().insertMusic(music);
        return music;
    }

    private static Music inLibrary(String path) {
        // A linear search for a library song with exactly this path; the result is null when there
        // is none.
        for (Music m : MusicDatabase.getInstance().getMusicList(-1)) {
            if (m.getPath().equals(path)) {
                return m;
            }
        }
        return null;
    }

    /** Runs the main looper, its clock going on, until the condition holds (ten seconds at most). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time. Each round advances the looper's virtual clock by 20 ms
        // and sleeps 10 ms of real time, so work on other threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    private static void type(TimeEditText field, String time) {
        // Done is sent after the text, as a keyboard would send it; the second test covers a save
        // made without it.
        field.setText(time);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void clipIsCutSavedListedAndSetAsRingtone() throws Exception {
        Music song = addSong("Song", 5);
        try (ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup()) {
            TapGate.pass();
            TagsArtworkTestSupport.tapOption(host.get(), song, R.string.audio_editor_title);
            Intent open = shadowOf(host.get()).getNextStartedActivity();
            assertEquals(ActivityAudioEditor.class.getName(), open.getComponent().getClassName());

            try (ActivityController<ActivityAudioEditor> editor = Robolectric.buildActivity(ActivityAudioEditor.class, open).setup()) {
                ActivityAudioEditor activity = editor.get();
                // The test treats an enabled play button as the sign that the editor is ready for
                // input.
                await(() -> activity.findViewById(R.id.audio_editor_play).isEnabled());
                type(activity.findViewById(R.id.audio_editor_start_time), "00:01.00");
                // From 00:01.00 to 00:03.50 the clip should last 2500 ms, the length checked after
                // saving.
                type(activity.findViewById(R.id.audio_editor_end_time), "00:03.50");
                TapGate.pass();
                ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
                Dialog name = ShadowDialog.getLatestDialog();
                ViewGroup content = name.findViewById(R.id.content);
                // The name field is the last child of the dialog's content; its suggested name is
                // the song title with "_cut" appended.
                assertEquals("Song_cut", ((EditText) content.getChildAt(content.getChildCount() - 1)).getText().toString());
                name.findViewById(R.id.dialog_button_ok).performClick();
                // The editor finishes once saving is done, so waiting for isFinishing puts the
                // checks below after the write.
                await(activity::isFinishing);
            }

            // This folder lies under the public Music folder, inside the root that setUp made the
            // external storage directory.
            File clip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "AudioEditor/Song_cut.wav");
            Music listed = inLibrary(clip.getPath());
            assertNotNull(listed);
            SoundFile cut = SoundFile.create(listed);
            assertNotNull(cut);
            // 2500 ms, allowing 30 ms either way.
            assertEquals(2500, cut.getDuration(), 30);
            // The size in the library must equal the number of bytes actually on disk.
            assertEquals(clip.length(), listed.getSize());

            TapGate.pass();
            TagsArtworkTestSupport.tapOption(host.get(), listed, R.string.dlg_ringtone);
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
            // Setting the ringtone waits for the right to change system settings, given on the
            // settings screen; back from it, the ringtone is set.
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(host.get()).getNextStartedActivity().getAction());
            writeSettings(AppOpsManager.MODE_ALLOWED);
            // Taking the main activity through pause, stop, restart, start and resume acts out the
            // return from the settings screen after the grant above.
            host.pause().stop().restart().start().resume();
            Uri expected = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, listed.getId());
            // The default ringtone must be the MediaStore item URI of the clip's own row.
            await(() -> expected.equals(RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(),
                    RingtoneManager.TYPE_RINGTONE)));
            try (Cursor c = store.rawQuery("SELECT _data, is_ringtone FROM audio WHERE _id = ?",
                    new String[]{String.valueOf(listed.getId())})) {
                assertTrue(c.moveToFirst());
                // The row still points at the clip's file, and its is_ringtone column is now 1.
                assertEquals(clip.getPath(), c.getString(0));
                assertEquals(1, c.getInt(1));
            }
        }
    }

    @Test
    public void aTimeStillBeingTypedIsTheOneSaved() throws Exception {
        Music song = addSong("Typed", 5);
        // A bare Activity launches the editor, so the intent comes from ActivityAudioEditor.start
        // and not from the library menu.
        Activity songs = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityAudioEditor.start(songs, song);
        try (ActivityController<ActivityAudioEditor> editor = Robolectric.buildActivity(ActivityAudioEditor.class,
                shadowOf(songs).getNextStartedActivity()).setup()) {
            ActivityAudioEditor activity = editor.get();
            await(() -> activity.findViewById(R.id.audio_editor_play).isEnabled());
            TimeEditText end = activity.findViewById(R.id.audio_editor_end_time);
            // The end field keeps focus and gets its text with no Done action; the save must still
            // use 00:02.00.
            assertTrue(end.requestFocus());
            end.setText("00:02.00");
            TapGate.pass();
            ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
            await(activity::isFinishing);
        }
        File clip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "AudioEditor/Typed_cut.wav");
        // The expected 2000 ms comes from the typed end, with the start left as it was.
        assertEquals(2000, SoundFile.create(inLibrary(clip.getPath())).getDuration(), 30);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    @Test
    public void emptyClipShortClipAndTakenNameAreHandled() throws Exception {
        Music song = addSong("Song", 5);
        // Taken.wav is created empty beforehand, so the name dialog meets a file that already
        // exists; its length of 0 at the end shows it was not written.
        File taken = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "AudioEditor/Taken.wav");
        taken.getParentFile().mkdirs();
        assertTrue(taken.createNewFile());
        // Songs under a minute are hidden from the library.
        MusicPreferences.getInstance().setExcludeMusicByDuration(true);
        Activity songs = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityAudioEditor.start(songs, song);
        Intent open = shadowOf(songs).getNextStartedActivity();
        try (ActivityController<ActivityAudioEditor> editor = Robolectric.buildActivity(ActivityAudioEditor.class, open).setup()) {
            ActivityAudioEditor activity = editor.get();
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            await(() -> activity.findViewById(R.id.audio_editor_play).isEnabled());
            // Typing the end 00:01.00 before the start 00:02.00 leaves the end before the start,
            // and saving answers with the song_clip_error dialog.
            type(activity.findViewById(R.id.audio_editor_end_time), "00:01.00");
            type(activity.findViewById(R.id.audio_editor_start_time), "00:02.00");
            TapGate.pass();
            toolbar.getMenu().performIdentifierAction(R.id.menu_save, 0);
            Dialog error = ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.song_clip_error), message(error));
            error.dismiss();

            // The clip now runs from 00:02.00 to 00:03.00, one second; with short songs hidden,
            // saving first shows the audio_editor_warning dialog.
            type(activity.findViewById(R.id.audio_editor_end_time), "00:03.00");
            TapGate.pass();
            toolbar.getMenu().performIdentifierAction(R.id.menu_save, 0);
            Dialog reset = ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.audio_editor_warning), message(reset));
            // Confirming the warning turns off the duration exclusion and then leads to the name
            // dialog read next.
            reset.findViewById(R.id.dialog_button_ok).performClick();
            assertFalse(MusicPreferences.getInstance().isExcludeMusicByDuration());

            Dialog name = ShadowDialog.getLatestDialog();
            ViewGroup content = name.findViewById(R.id.content);
            ((EditText) content.getChildAt(content.getChildCount() - 1)).setText("Taken");
            name.findViewById(R.id.dialog_button_ok).performClick();
            // Idling lets the toast from the name check be shown before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
            // With a name that is taken, the dialog stays open, the existing file keeps 0 bytes
            // and the editor does not finish.
            assertTrue(name.isShowing());
            assertEquals(0, taken.length());
            assertFalse(activity.isFinishing());
        }
    }
}
