/*
 * Static helpers that the player's screens call directly; they keep no state of their own. The
 * songs of sets come from MusicDatabase, flattened in set order and optionally de-duplicated. Song
 * identity is the pair of id and path, and every index lookup is built on it. The seek step is
 * read from MusicPreferences on each call. Saving an image goes through MediaStore on Android Q
 * and later, with the public Pictures folder used otherwise. Many public names are aliases that
 * forward to one shared implementation.
 */
package player2;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;

import com.lb.library.ActivityTracker;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.helpers.MusicPreferences;
import database.MusicDatabase;
import database.MusicScanner;
import mediaplayer.mp3.audio.musicplayer.R;

/**
 * Song helpers for the screens: the songs of sets, finding a song in a list, the texts shown for
 * times, sizes and dates, keyword highlighting, the seek step, picking and saving images, and
 * starting a library scan.
 */
public final class MusicUtils {

    private MusicUtils() {
    }

    // ------------------------------------------------------------------ songs of sets

    /** The songs of every set in turn; with distinct a song shows up once. */
    public static List<Music> collectMusics(List sets, boolean distinct) {
        // Order follows the sets and then each set's own song order, so a song keeps its first
        // position when duplicates are dropped.
        List<Music> result = new ArrayList<>();
        // Duplicates are detected by Music equality in the set, so sets [A,B] and [B,C] give A,B,C
        // when distinct and A,B,B,C when not. Each item is cast to MusicSet, so any other element
        // type throws a ClassCastException.
        Set<Music> seen = new LinkedHashSet<>();
        for (Object item : sets) {
            for (Music music : MusicDatabase.getInstance().getMusicList((MusicSet) item)) {
                // When distinct is false, the short-circuit skips seen.add, so the set stays empty
                // and every song is kept.
                if (!distinct || seen.add(music)) {
                    result.add(music);
                }
            }
        }
        return result;
    }

    public static List<Music> getMusicsFromSets(List<MusicSet> sets, boolean allowDuplicate) {
        // The flag is inverted here: allowDuplicate true means no de-duplication.
        return collectMusics(sets, !allowDuplicate);
    }

    public static List<Music> getMusicsOfSets(List<MusicSet> sets, boolean distinct) {
        return collectMusics(sets, distinct);
    }

    // ------------------------------------------------------------------ finding songs

    public static boolean isSameMusic(Music a, Music b) {
        // A reference match covers two nulls and the same object before any field is read.
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        // Both id and path must match, so two entries with the same id but different paths count
        // as different songs.
        return a.getId() == b.getId() && a.getPath().equals(b.getPath());
    }

    public static boolean isSame(Music a, Music b) {
        return isSameMusic(a, b);
    }

    /** The playing entry: the same song, and the same queue entry where the queue tells them apart. */
    public static boolean isCurrentMusic(Music current, Music music) {
        // The queue id is compared as well, so two queue entries of the same song are not both
        // treated as current.
        return isSameMusic(current, music) && current.getQueueId() == music.getQueueId();
    }

    public static int indexOfMusic(List list, Music music) {
        if (list == null) {
            return -1;
        }
        // This is a linear scan that returns the first match by id and path. Elements are cast to
        // Music.
        for (int i = 0; i < list.size(); i++) {
            if (isSameMusic((Music) list.get(i), music)) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOf(List list, Music music) {
        return indexOfMusic(list, music);
    }

    public static int findPosition(List list, Music music) {
        return indexOfMusic(list, music);
    }

    /** A song taken from a URI (a stream) rather than a file. */
    public static boolean isStreamMusic(Music music) {
        return music != null && music.getPath().contains("://");
    }

    /** No song, or the placeholder that stands in when nothing is loaded. */
    public static boolean isUnsupported(Music music) {
        return music == null || !music.hasId();
    }

    public static boolean isValid(Music music) {
        return !isUnsupported(music);
    }

    /** A load that found nothing while a scan is still filling the library is dropped. */
    public static boolean shouldIgnoreResult(MusicSet set, int count) {
        // An empty load is dropped only while a scan is running. An empty result after the scan
        // ends is kept.
        return count == 0 && MusicScanner.isScanning();
    }

    public static boolean shouldSkipResult(int setId, int count) {
        return count == 0 && MusicScanner.isScanning();
    }

    /** Stores the song's details (a new file gets its row). */
    public static void updateMusic(Context context, Music music) {
        MusicDatabase.getInstance().insertMusic(music);
    }

    // ------------------------------------------------------------------ texts

    /** Milliseconds as m:ss, or h:mm:ss from an hour on. */
    public static String formatTime(long millis) {
        // Negative input is clamped to zero, and integer division drops the leftover milliseconds.
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        long secs = seconds % 60;
        // For example, 3,725,000 ms is 3725 s, which gives 1 h, 2 min and 5 s, shown as "1:02:05".
        // 65,000 ms gives "01:05".
        if (hours > 0) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.ROOT, "%02d:%02d", minutes, secs);
    }

    public static String formatTime(int millis) {
        return formatTime((long) millis);
    }

    public static String formatDuration(long millis) {
        return formatTime(millis);
    }

    public static String formatDuration(int millis) {
        return formatTime((long) millis);
    }

    public static String formatDuration(Context context, long millis) {
        return formatTime(millis);
    }

    public static String formatSize(Context context, long bytes) {
        return Formatter.formatFileSize(context, bytes);
    }

    public static String formatFileSize(Context context, long bytes) {
        return Formatter.formatFileSize(context, bytes);
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    public static String formatTrackNumber(int millis) {
        // Zero or negative values give an empty string instead of "00:00".
        return millis > 0 ? formatTime(millis) : "";
    }

    public static String formatText(Context context, int resId, int count) {
        return context.getString(resId, count);
    }

    /** The text with each place where the keyword occurs, ignoring case, in the given colour. */
    public static CharSequence getHighlightText(String text, String keyword, int color) {
        if (text == null) {
            return "";
        }
        if (keyword == null || keyword.isEmpty()) {
            return text;
        }
        // Spans are set on the original text, but matches are searched in lowercased copies so
        // that case is ignored.
        SpannableString spannable = new SpannableString(text);
        String lowerText = text.toLowerCase(Locale.getDefault());
        String lowerKeyword = keyword.toLowerCase(Locale.getDefault());
        int index = lowerText.indexOf(lowerKeyword);
        while (index >= 0 && !lowerKeyword.isEmpty()) {
            spannable.setSpan(new ForegroundColorSpan(color), index, index + lowerKeyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes at the end of the previous match, so matches never overlap; "aaa"
            // with keyword "aa" highlights only the first two characters.
            index = lowerText.indexOf(lowerKeyword, index + lowerKeyword.length());
        }
        return spannable;
    }

    public static CharSequence highlightKeyword(String text, String keyword, int color) {
        return getHighlightText(text, keyword, color);
    }

    public static CharSequence highlight(String text, String keyword, int color) {
        return getHighlightText(text, keyword, color);
    }

    public static CharSequence formatMusicText(String text, String keyword, int color) {
        return getHighlightText(text, keyword, color);
    }

    // ------------------------------------------------------------------ seeking

    /** The forward and backward step of the playback settings, in seconds (15 unless chosen). */
    private static int seekSeconds() {
        // The step is stored in seconds under this key and converted to milliseconds by its
        // callers.
        return MusicPreferences.getInstance().getInt("time_forward_backward", 15);
    }

    public static int getForwardOffset() {
        return seekSeconds() * 1000;
    }

    public static int getBackwardOffset() {
        // The sign is part of the result: the default of 15 gives -15000, ready to add to a
        // position.
        return -seekSeconds() * 1000;
    }

    public static int getRewindOffset() {
        return getBackwardOffset();
    }

    public static int getSeekForwardStep() {
        return getForwardOffset();
    }

    public static int getSeekBackwardStep() {
        return getBackwardOffset();
    }

    public static int getForwardIcon() {
        return R.drawable.vector_next;
    }

    public static int getBackwardIcon() {
        return R.drawable.vector_previous;
    }

    // ------------------------------------------------------------------ images

    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // An openable category means the returned URI can be read as a stream. The result arrives
        // in the activity's onActivityResult under requestCode.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openImagePicker(Activity activity, int requestCode) {
        pickImage(activity, requestCode);
    }

    /**
     * Copies the image into the shared Pictures folder and returns where it went, or null when it
     * could not be saved.
     */
    public static String saveImage(Application application, File file, boolean isGif) {
        // The name comes from the current time in milliseconds, so two saves within the same
        // millisecond produce the same name.
        String name = "album_" + System.currentTimeMillis() + (isGif ? ".gif" : ".jpg");
        try {
            // On Q and later the file is inserted through MediaStore, and the returned value is
            // the relative path "Pictures/name", not an absolute path. If the insert or the stream
            // returns null, execution falls through to the folder path below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, isGif ? "image/gif" : "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = application.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    OutputStream out = application.getContentResolver().openOutputStream(uri);
                    if (out != null) {
                        copy(file, out);
                        return Environment.DIRECTORY_PICTURES + "/" + name;
                    }
                }
            }
            // On older versions, or after MediaStore gives no target, the file is written directly
            // into the public Pictures folder, which is created if missing.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            File target = new File(dir, name);
            copy(file, new FileOutputStream(target));
            return target.getAbsolutePath();
        } catch (Exception e) {
            // Any failure, including an IO or permission error, gives null instead of an
            // exception.
            return null;
        }
    }

    private static void copy(File file, OutputStream out) throws java.io.IOException {
        // This method takes ownership of out: both streams are closed in the finally block, even
        // when reading or writing fails.
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    // ------------------------------------------------------------------ scanning

    /**
     * Scans the device's audio into the library in the background, over the folders chosen in
     * the scan settings. With notify the player's lists reload once it is done.
     */
    public static void requestScan(final boolean notify) {
        // The scan uses the application context from ActivityTracker, so it does not hold any
        // screen.
        Context context = ActivityTracker.getInstance().getApplication();
        MusicScanner.scan(context, MusicScanner.getFolders(), new MusicScanner.Listener() {
            @Override
            public void onScanProgress(String path, int found) {
            }

            @Override
            public void onScanFinished(int found, int added) {
                // Progress reports are ignored. The playlist reload happens only once, when the
                // scan finishes and notify was requested.
                if (notify) {
                    AudioController.getInstance().notifyPlaylistChanged();
                }
            }
        });
    }
}
