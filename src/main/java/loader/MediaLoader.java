/*
 * Copies the device's video entries from MediaStore into mediatbl. reload takes the application
 * context, runs readVideos on a TaskRunner worker, and posts a MediaQueueEvent only when at least
 * one row was inserted, so rows that were only updated bring no reload. readVideos writes every
 * row inside one transaction.
 */
package loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;

import com.lb.library.ActivityTracker;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.io.File;
import java.util.List;

import bus.EventBus;
import data.TaskRunner;
import database.MusicDatabase;
import events.MediaQueueEvent;
import lyric.LyricUtils;

/**
 * Brings the device's videos (MediaStore) into the library, so the video screens list them, and
 * loads the videos of a set for them.
 */
public final class MediaLoader {

    private static final MediaLoader INSTANCE = new MediaLoader();

    private MediaLoader() {
    }

    public static MediaLoader getInstance() {
        return INSTANCE;
    }

    public static List<MediaItem> loadVideos(int mediaType, MediaSet set, boolean existingOnly) {
        return LyricUtils.loadMediaItems(mediaType, set, existingOnly);
    }

    /**
     * Reads the videos in the background: new files are added, known ones take the new details.
     * The video lists then reload through a MediaQueueEvent.
     */
    public void reload() {
        final Context context = ActivityTracker.getInstance().getApplication();
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                if (readVideos(context) > 0) {
                    EventBus.getInstance().post(new MediaQueueEvent(true));
                }
            }
        });
    }

    /** Returns how many videos were added. */
    int readVideos(Context context) {
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DATE_TAKEN};
        Cursor c;
        try {
            c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, null);
        } catch (RuntimeException e) {
            return 0;
        }
        if (c == null) {
            return 0;
        }
        int added = 0;
        SQLiteDatabase db = MusicDatabase.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            while (c.moveToNext()) {
                String path = c.getString(1);
                // Entries whose file no longer exists are skipped; no row is written or removed
                // for them.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("o_id", c.getInt(0));
                values.put("media_type", 1);
                values.put("path", path);
                String parent = new File(path).getParent();
                values.put("folder_path", parent == null ? "" : parent);
                values.put("title", c.getString(2));
                values.put("size", c.getLong(3));
                values.put("duration", c.getLong(4));
                values.put("width", c.getInt(5));
                values.put("height", c.getInt(6));
                values.put("date_taken", c.getLong(8));
                // A row whose path is already known only takes the new details and keeps its
                // date_added; the insert runs only when no row matched. For example, with ten
                // readable videos of which seven are known, added ends at 3.
                if (db.update("mediatbl", values, "path = ?", new String[]{path}) == 0) {
                    // MediaStore counts the added date in seconds.
                    values.put("date_added", c.getLong(7) * 1000);
                    // insert returns -1 on failure, and such a row is not counted.
                    if (db.insert("mediatbl", null, values) != -1) {
                        added++;
                    }
                }
            }
            // If an exception escapes the loop, this line is never reached and endTransaction
            // rolls back every row written so far.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // The cursor is closed only after the transaction has ended, whether or not the loop
            // finished.
            c.close();
        }
        return added;
    }
}
