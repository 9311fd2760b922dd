package com.prisario.video;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lb.library.ActivityTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import data.TaskRunner;
import loader.MediaLoader;
import testing.TapGate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's videos for the video tests: files on external storage, the rows MediaStore holds
 * for them (a small provider under the "media" authority, as the program queries it), and waits
 * for the program's background work.
 */
public final class VideoFixture {

    private static SQLiteDatabase store;

    private VideoFixture() {
    }

    /** The videos' MediaStore table, written and read through the ContentResolver. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return store.query("video", projection, where(uri, selection), args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return "video/*";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, store.insert("video", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return store.delete("video", where(uri, selection), args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return store.update("video", values, where(uri, selection), args);
        }

        private static String where(Uri uri, String selection) {
            String last = uri.getLastPathSegment();
            if (last != null && last.matches("\\d+")) {
                String id = "_id = " + Long.parseLong(last);
                return selection == null ? id : "(" + selection + ") AND " + id;
            }
            return selection;
        }
    }

    /** A new device: permissions granted, an empty MediaStore, the tap gate open. */
    public static void setUp() {
        ActivityTracker.getInstance().init(RuntimeEnvironment.getApplication(), null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        store = SQLiteDatabase.create(null);
        store.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _size INTEGER,"
                + " duration INTEGER, width INTEGER, height INTEGER, date_added INTEGER, datetaken INTEGER,"
                + " mime_type TEXT, _display_name TEXT, bucket_display_name TEXT)");
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        tapLater();
    }

    /** Lets the next tap through the program's one-second tap gate. */
    public static void tapLater() {
        testing.TapGate.pass();
    }

    /**
     * A video file of the given length in folder (under external storage), with its MediaStore row;
     * the media player and extractor know it as a 320x240 video.
     */
    public static File addVideo(String folder, String title, int durationMs) throws IOException {
        return addVideo(folder, title, durationMs, 2048);
    }

    /** A video file of this many bytes. */
    public static File addVideo(String folder, String title, int durationMs, int bytes) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, title + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        describe(file, durationMs);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.TITLE, title);
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        values.put(MediaStore.Video.Media.WIDTH, 320);
        values.put(MediaStore.Video.Media.HEIGHT, 240);
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** Tells the media player, extractor and retriever what the file at this path holds. */
    public static void describe(File file, int durationMs) {
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[4096]);
        ShadowMediaMetadataRetriever.addMetadata(source, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(durationMs));
    }

    /** The MediaStore row count for a path. */
    public static int storeRows(String path) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Video.Media.DATA + " = ?", new String[]{path}, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /** Brings MediaStore's videos into the library, as the program does on start, and waits for it. */
    public static void loadLibrary() throws InterruptedException {
        MediaLoader.getInstance().reload();
        drainTasks();
    }

    /** Waits until the program's background task queue has run what it was given. */
    public static void drainTasks() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        TaskRunner.execute(latch::countDown);
        latch.await();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (about 5 s at most), for work on other threads. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        return condition.getAsBoolean();
    }

    /** The shown fragment of this class, or null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
