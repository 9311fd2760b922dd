/*
 * Keeps playlist backups as JSON files in a backup folder in the app's storage. Backup, listing
 * and restore each do their file and database work on TaskRunner. Each then hands its result to
 * the main thread through one main-looper handler, as a toast or a listener call. A backup stores
 * each playlist's id, name and song paths, along with the time it was made. Listing reads every
 * file back for its counts, and restore matches the paths to library songs again.
 */
package backup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lb.library.ActivityTracker;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import data.TaskRunner;
import database.MusicDatabase;
import mediaplayer.mp3.audio.musicplayer.R;
import player2.AudioController;
import util.ToastUtils;

/**
 * Saves the playlists (favorite and the user's own, each with its songs' paths) to a backup file,
 * lists the saved backups, and brings a backup's playlists back into the library.
 */
public final class BackupManager {

    /** Gets the saved backups on the main thread, newest first. */
    public interface BackupsListener {

        void onBackupsLoaded(List<BackupItem> backups);
    }

    private static final BackupManager INSTANCE = new BackupManager();

    /**
     * Bound to the main looper, so listener calls and toasts run on the UI thread whichever thread
     * posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BackupManager() {
    }

    public static BackupManager getInstance() {
        return INSTANCE;
    }

    private static File backupDir() {
        Context context = ActivityTracker.getInstance().getApplication();
        File base = context.getExternalFilesDir(null);
        // Falls back to internal storage when getExternalFilesDir returns null, as it does when
        // shared storage is unavailable.
        return new File(base != null ? base : context.getFilesDir(), "backup");
    }

    /** Writes a new backup file in the background and tells the user how it went. */
    public void backup() {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // Any failure inside writeBackup comes back as null, so a failed backup shows the
                // failure toast instead of throwing.
                boolean saved = writeBackup() != null;
                toast(saved ? R.string.succeed : R.string.failed);
            }
        });
    }

    File writeBackup() {
        try {
            JSONArray lists = new JSONArray();
            for (MusicSet set : MusicDatabase.getInstance().getPlaylists(true)) {
                JSONObject list = new JSONObject();
                list.put("id", set.getId());
                list.put("name", set.getName());
                JSONArray paths = new JSONArray();
                for (Music music : MusicDatabase.getInstance().getMusicList(set)) {
                    paths.put(music.getPath());
                }
                list.put("paths", paths);
                lists.put(list);
            }
            JSONObject root = new JSONObject();
            long time = System.currentTimeMillis();
            root.put("time", time);
            root.put("playlists", lists);
            File dir = backupDir();
            // When the folder does not exist and cannot be made, no file is written and the caller
            // gets null.
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            // The file name comes from the same time that is stored in the JSON, formatted in the
            // ROOT locale so its digits stay ASCII.
            String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date(time));
            File file = new File(dir, "playlist_" + name + ".json");
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(root.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    public void loadBackups(final BackupsListener listener) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                final List<BackupItem> items = readBackups();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBackupsLoaded(items);
                    }
                });
            }
        });
    }

    List<BackupItem> readBackups() {
        List<BackupItem> items = new ArrayList<>();
        // listFiles returns null when the folder does not exist yet, which gives an empty list.
        File[] files = backupDir().listFiles();
        if (files == null) {
            return items;
        }
        for (File file : files) {
            try {
                JSONObject root = read(file);
                JSONArray lists = root.getJSONArray("playlists");
                int songs = 0;
                for (int i = 0; i < lists.length(); i++) {
                    // The song count sums the paths of every list, so a song that is in two lists
                    // counts twice.
                    songs += lists.getJSONObject(i).getJSONArray("paths").length();
                }
                // A file with no time key is dated by its last-modified time instead.
                items.add(new BackupItem(file, root.optLong("time", file.lastModified()), lists.length(), songs));
            } catch (Exception e) {
                // Not a backup this manager wrote: it is not listed.
            }
        }
        // Sorted by stored time, newest first, not by file name.
        Collections.sort(items, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return items;
    }

    private static JSONObject read(File file) throws IOException, org.json.JSONException {
        InputStream in = new FileInputStream(file);
        try {
            // The buffer is sized to the file, and read is called in a loop because one call may
            // return fewer bytes than asked. If the file ends early, only the bytes up to offset
            // are decoded.
            byte[] bytes = new byte[(int) file.length()];
            int offset = 0;
            while (offset < bytes.length) {
                int read = in.read(bytes, offset, bytes.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
            return new JSONObject(new String(bytes, 0, offset, StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }

    /**
     * Adds the backup's songs back to their playlists: favorite to favorite, every other list to
     * the playlist of its name, made anew when there is none. Songs no longer in the library are
     * left out.
     */
    public void restoreBackup(Activity activity, final BackupItem item) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                boolean restored = restore(item);
                if (restored) {
                    // Playlist listeners are told only after a restore that got through every
                    // list.
                    AudioController.getInstance().notifyPlaylistChanged();
                }
                toast(restored ? R.string.succeed : R.string.failed);
            }
        });
    }

    boolean restore(BackupItem item) {
        try {
            MusicDatabase database = MusicDatabase.getInstance();
            JSONArray lists = read(item.getFile()).getJSONArray("playlists");
            for (int i = 0; i < lists.length(); i++) {
                JSONObject list = lists.getJSONObject(i);
                JSONArray paths = list.getJSONArray("paths");
                List<Music> musics = new ArrayList<>();
                for (int j = 0; j < paths.length(); j++) {
                    // findIdByPath gives -1 for a path that is no longer in the library, and such
                    // songs are dropped.
                    int id = database.findIdByPath(paths.getString(j));
                    if (id != -1) {
                        musics.add(new Music(id));
                    }
                }
                MusicSet target = null;
                // A list saved with id 1 goes back to set 1 by its id, whatever name it was saved
                // under.
                if (list.optInt("id") == 1) {
                    target = new MusicSet(1);
                } else {
                    String name = list.optString("name", "");
                    // Every other list goes to the first playlist whose name equals the saved one
                    // exactly; a missing name is treated as the empty string.
                    for (MusicSet set : database.getPlaylists(false)) {
                        if (name.equals(set.getName())) {
                            target = set;
                            break;
                        }
                    }
                    if (target == null) {
                        target = database.insertPlaylist(name);
                    }
                }
                // This runs even when none of the list's paths were found, so the target list is
                // still matched or created first.
                database.addMusicsToSet(musics, target);
            }
            return true;
        } catch (Exception e) {
            // An error stops the loop and shows the failure toast; lists handled before the error
            // are not undone here.
            return false;
        }
    }

    private void toast(final int resId) {
        // Posted to the main handler because backup and restore call this from a TaskRunner
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(ActivityTracker.getInstance().getApplication(), resId);
            }
        });
    }
}
