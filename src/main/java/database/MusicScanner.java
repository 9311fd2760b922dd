/*
 * Builds the song library on a background thread. It first reads MediaStore rows under the chosen
 * roots, then walks each root on disk for audio files MediaStore did not list, keying everything
 * by absolute path in one insertion-ordered map. Each song's genre is normalised, and the
 * exclusion settings sort it into kept or left out; unless the scan was cancelled, both lists go
 * to MusicDatabase in one call. The static scanning, cancelled and current fields are shared by
 * the calling thread, the worker and main-thread callbacks. Callbacks posted to the main looper
 * tell whichever listener is current when they run.
 */
package database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.helpers.MusicPreferences;

/**
 * Fills the library: reads the device's audio from MediaStore and walks the storage folders
 * (the ones chosen in the scan settings, else the whole external storage) for audio files, then
 * stores what it found in MusicDatabase. One scan runs at a time.
 */
public final class MusicScanner {

    /** Told about the scan on the main thread. */
    public interface Listener {

        /**
         * Called once for each audio file the disk walk adds; found is the map size at that
         * moment, so it includes the MediaStore songs read before the walk.
         */
        void onScanProgress(String path, int found);

        /**
         * found counts songs that passed the exclusion settings, and added is what saveScanResult
         * returned, or zero when the scan was cancelled.
         */
        void onScanFinished(int found, int added);
    }

    /**
     * Matched against the lower-cased text after the last dot of a file name, so "Song.MP3"
     * matches "mp3".
     */
    private static final String[] AUDIO_EXTENSIONS = {"mp3", "m4a", "aac", "flac", "wav", "ogg", "oga", "opus",
            "wma", "amr", "ape", "mid", "midi", "3gp", "mka"};

    /**
     * Set only inside the class lock in scan() and cleared in the worker's finally block, so it
     * stays true through the database save.
     */
    private static volatile boolean scanning;
    /**
     * Reset at the start of each scan; the MediaStore loop, the walk and the save step each check
     * it.
     */
    private static volatile boolean cancelled;
    /** Told about the running scan: the one given to scan(), or the scan screen that took it over. */
    private static volatile Listener current;

    private MusicScanner() {
    }

    /** The folders chosen in the scan settings; empty means the whole external storage. */
    public static List<String> getFolders() {
        // Folders are stored as one newline-joined string, and empty pieces are dropped, so the
        // default "" gives an empty list and "a\n\nb" gives [a, b].
        String stored = MusicPreferences.getInstance().getString("scan_folders", "");
        List<String> folders = new ArrayList<>();
        for (String folder : stored.split("\n")) {
            if (!folder.isEmpty()) {
                folders.add(folder);
            }
        }
        return folders;
    }

    public static void setFolders(List<String> folders) {
        // Puts a newline only between entries, matching the split in getFolders.
        StringBuilder builder = new StringBuilder();
        for (String folder : folders) {
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(folder);
        }
        MusicPreferences.getInstance().putString("scan_folders", builder.toString());
    }

    public static boolean isScanning() {
        return scanning;
    }

    /** Makes listener the one told about the running scan's progress and finish. */
    public static void setListener(Listener listener) {
        // Posted callbacks read current when they run, so a listener set here also gets progress
        // and the finish call of a scan started elsewhere.
        current = listener;
    }

    /** Asks a running scan to stop before it stores anything. */
    public static void cancel() {
        cancelled = true;
    }

    /**
     * Starts a scan on a worker thread unless one is running. Returns false when one is.
     *
     * @param folders the folders to walk; null or empty walks the external storage
     */
    public static boolean scan(Context context, final List<String> folders, final Listener listener) {
        // The check and the three assignments share one lock, so two callers cannot both see
        // scanning false and each start a worker.
        synchronized (MusicScanner.class) {
            if (scanning) {
                return false;
            }
            scanning = true;
            cancelled = false;
            current = listener;
        }
        // The application context is kept because the worker outlives this call.
        final Context app = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int found = 0;
                int added = 0;
                try {
                    // roots() always returns at least one entry.
                    List<String> roots = roots(folders);
                    // Because the map is keyed by path, the walk skips files MediaStore already
                    // listed; the save order is MediaStore rows first, then files in walk order.
                    Map<String, Music> musics = new LinkedHashMap<>();
                    readMediaStore(app.getContentResolver(), roots, musics);
                    for (String root : roots) {
                        walk(new File(root), musics, handler);
                    }
                    List<Music> kept = new ArrayList<>();
                    List<String> leftOut = new ArrayList<>();
                    for (Music music : musics.values()) {
                        // Done before exclusion, so a null or blank genre is stored as
                        // "<unknown>".
                        music.setGenre(orUnknown(music.getGenre()));
                        if (!excluded(music)) {
                            kept.add(music);
                        } else {
                            leftOut.add(music.getPath());
                        }
                    }
                    found = kept.size();
                    if (!cancelled) {
                        // When no folders were chosen, null is passed instead of the fallback
                        // root; otherwise the trimmed roots are passed.
                        added = MusicDatabase.getInstance().saveScanResult(kept, leftOut, folders == null
                                || folders.isEmpty() ? null : roots);
                    }
                } finally {
                    // Cleared in finally so that a failure while reading or saving still lets the
                    // next scan start. It is cleared before posting, so the callback sees false
                    // unless a newer scan has already begun.
                    scanning = false;
                    final int total = found;
                    final int newCount = added;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Listener told = current;
                            // told is read first, so the listener current at this moment gets the
                            // finish call even when current is kept.
                            if (!scanning) {
                                // Holds no screen past the scan; a newer scan keeps its own.
                                current = null;
                            }
                            if (told != null) {
                                told.onScanFinished(total, newCount);
                            }
                        }
                    });
                }
            }
        }, "MusicScanner");
        thread.start();
        return true;
    }

    /**
     * Strips one trailing slash from each folder except "/" itself, so "/sdcard/Music/" becomes
     * "/sdcard/Music". A null or empty input falls back to the external storage path.
     */
    static List<String> roots(Collection<String> folders) {
        List<String> roots = new ArrayList<>();
        if (folders != null) {
            for (String folder : folders) {
                String root = folder.length() > 1 && folder.endsWith("/")
                        ? folder.substring(0, folder.length() - 1) : folder;
                roots.add(root);
            }
        }
        if (roots.isEmpty()) {
            roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return roots;
    }

    /**
     * Adds a slash before the prefix test, so root "/sdcard/Music" matches "/sdcard/Music/a.mp3"
     * but not "/sdcard/Music2/a.mp3".
     */
    private static boolean under(String path, List<String> roots) {
        for (String root : roots) {
            if (path.startsWith(root.endsWith("/") ? root : root + "/")) {
                return true;
            }
        }
        return false;
    }

    private static void readMediaStore(ContentResolver resolver, List<String> roots, Map<String, Music> musics) {
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TRACK,
                MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.DATE_MODIFIED};
        Cursor c;
        try {
            // Only rows flagged as music are queried. A failed query or a null cursor returns with
            // the map unchanged, leaving the disk walk to find files.
            c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);
        } catch (RuntimeException e) {
            return;
        }
        if (c == null) {
            return;
        }
        try {
            // Columns are read by index, following the projection order above.
            while (c.moveToNext() && !cancelled) {
                String path = c.getString(1);
                // Skips rows whose path is null, lies outside every root, or no longer exists on
                // disk.
                if (path == null || !under(path, roots) || !new File(path).exists()) {
                    continue;
                }
                Music music = new Music();
                music.setId(c.getInt(0));
                music.setPath(path);
                music.setTitle(orName(c.getString(2), path));
                music.setArtist(orUnknown(c.getString(3)));
                music.setAlbum(orUnknown(c.getString(4)));
                music.setAlbumId(c.getInt(5));
                music.setDuration(c.getLong(6));
                music.setTrackNumber(c.getInt(6));
                music.setSize(c.getLong(8));
                // MediaStore counts these in seconds.
                music.setDateAdded(c.getLong(9) * 1000);
                music.setDateModified(c.getLong(10) * 1000);
                // lastModified comes from the file itself, while dateModified is the MediaStore
                // value.
                music.setLastModified(new File(path).lastModified());
                musics.put(path, music);
            }
        } finally {
            c.close();
        }
    }

    /**
     * Recurses depth-first in listFiles order and skips directories whose names start with a dot;
     * a null listing ends that branch.
     */
    private static void walk(File dir, Map<String, Music> musics, Handler handler) {
        File[] files = dir.listFiles();
        if (files == null || cancelled) {
            return;
        }
        for (File file : files) {
            if (cancelled) {
                return;
            }
            if (file.isDirectory()) {
                if (!file.getName().startsWith(".")) {
                    walk(file, musics, handler);
                }
            } else if (isAudio(file.getName()) && !musics.containsKey(file.getAbsolutePath())) {
                Music music = readFile(file);
                musics.put(music.getPath(), music);
                // Posts progress only if a listener is set now; the runnable reads current again
                // because it may have changed before it runs.
                if (current != null) {
                    final String path = music.getPath();
                    final int count = musics.size();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Listener told = current;
                            if (told != null) {
                                told.onScanProgress(path, count);
                            }
                        }
                    });
                }
            }
        }
    }

    static boolean isAudio(String name) {
        // A name without a dot is not audio, and a trailing dot gives an empty extension that
        // matches nothing.
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        for (String audio : AUDIO_EXTENSIONS) {
            if (audio.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /** A song from the file's tags; the file name stands in for a missing title. */
    static Music readFile(File file) {
        // Fields taken from the file are set first so they survive a metadata failure.
        Music music = new Music();
        String path = file.getAbsolutePath();
        music.setPath(path);
        music.setSize(file.length());
        music.setLastModified(file.lastModified());
        music.setDateModified(file.lastModified());
        String title = null;
        String artist = null;
        String album = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // If any extraction throws, the values extracted before it are kept and the missing
            // ones fall to the defaults below.
            retriever.setDataSource(path);
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            music.setGenre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE));
            music.setYear((int) toLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR)));
            music.setDuration(toLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            music.setTrackNumber((int) music.getDuration());
            music.setBitrate((int) toLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)));
        } catch (RuntimeException e) {
            // An unreadable file still counts as a song; it keeps its file name as title.
        } finally {
            try {
                // Release is attempted even when setDataSource failed.
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
        music.setTitle(orName(title, path));
        music.setArtist(orUnknown(artist));
        music.setAlbum(orUnknown(album));
        return music;
    }

    private static long toLong(String value) {
        if (value == null) {
            return 0;
        }
        // Track numbers may come as "3/12".
        int slash = value.indexOf('/');
        // Parses only the text before the first slash; anything that is not a whole number gives
        // 0, e.g. "2004" gives 2004, "3/12" gives 3 and "2004-05-01" gives 0.
        String number = (slash >= 0 ? value.substring(0, slash) : value).trim();
        try {
            return Long.parseLong(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String orName(String title, String path) {
        // A null or whitespace-only title is replaced by the file name without its last extension,
        // so "/m/a.b.mp3" gives "a.b", and ".mp3" stays ".mp3" because of its leading dot.
        if (title != null && !title.trim().isEmpty()) {
            return title;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static String orUnknown(String value) {
        // Null, blank and the literal "<unknown>" all map to "<unknown>", so the result is never
        // empty.
        return value == null || value.trim().isEmpty() || "<unknown>".equals(value) ? "<unknown>" : value;
    }

    /**
     * The scan settings: songs shorter or smaller than the chosen limits, and ringtones when asked,
     * stay out.
     */
    private static boolean excluded(Music music) {
        MusicPreferences preferences = MusicPreferences.getInstance();
        // A duration of 0 never triggers this rule.
        if (preferences.isExcludeMusicByDuration() && music.getDuration() > 0
                && music.getDuration() < preferences.getExcludeMusicDuration()) {
            return true;
        }
        if (preferences.isExcludeRingtone()) {
            String path = music.getPath();
            // Matches these case-sensitive folder names anywhere in the path.
            if (path.contains("/Ringtones/") || path.contains("/Notifications/") || path.contains("/Alarms/")) {
                return true;
            }
        }
        // A size of 0 counts as smaller than any positive limit.
        return preferences.isExcludeMusicBySize() && music.getSize() < preferences.getExcludeMusicSize();
    }
}
