package lyric;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import database.DatabaseTask;
import database.MusicDatabase;
import media.db.update.LyricsUpdate;
import media.db.update.MediaFolderUpdate;
import media.db.update.MediaItemsUpdate;
import media.db.update.MediaShowUpdate;
import media.db.update.PlaylistMapInsert;
import settings.VideoSettings;

/**
 * The video player's media in the library (mediatbl of MusicDatabase): the items of a set,
 * hidden and removed items, and the changes the video screens make to them (hide, recover,
 * rename, subtitle offset). Media type 1 is video, 0 audio.
 */
public final class LyricUtils {

    private static final String COLUMNS = "_id, o_id, media_type, title, path, size, duration, width, height,"
            + " date_added, date_taken, remember_time, last_play, show, favorite, mode, lrc, lrc_offset";
    /** The smallest listed size, in bytes, for each option of the video size limit. */
    private static final long[] SIZE_LIMITS = {0, 100 * 1024, 1024 * 1024, 10 * 1024 * 1024};

    private LyricUtils() {
    }

    private static MediaItem read(Cursor c) {
        MediaItem item = new MediaItem();
        item.setId(c.getInt(0));
        item.setOriginalId(c.getInt(1));
        item.setMediaType(c.getInt(2));
        item.setTitle(c.getString(3));
        item.setPath(c.getString(4));
        item.setFilePath(c.getString(4));
        item.setSize(c.getLong(5));
        item.setDuration((int) c.getLong(6));
        item.setWidth(c.getInt(7));
        item.setHeight(c.getInt(8));
        item.setDateAdded(c.getLong(9));
        item.setDateTaken(c.getLong(10));
        item.setRememberTime(c.getInt(11));
        item.setRecentPlayTime(c.getLong(12));
        item.setHidden(c.getInt(13) == 0);
        item.setFavorite(c.getInt(14));
        item.setStatus(c.getInt(15));
        item.setLrcPath(c.getString(16));
        item.setSubtitleOffset(c.getInt(17));
        return item;
    }

    private static List<MediaItem> query(String where, String order, String... args) {
        List<MediaItem> items = new ArrayList<>();
        Cursor c = MusicDatabase.getInstance().getReadableDatabase().rawQuery("SELECT " + COLUMNS
                + " FROM mediatbl WHERE " + where + " ORDER BY " + order, args);
        try {
            while (c.moveToNext()) {
                items.add(read(c));
            }
        } finally {
            c.close();
        }
        return items;
    }

    /**
     * The items of a set: all (-1 and any id not named here), recent play (-2), a folder (-6),
     * the play queue (-9) or the hidden ones (-14). With existingOnly, items whose file is gone are
     * left out, and so are those under the video size limit.
     */
    public static List<MediaItem> loadMediaItems(int mediaType, MediaSet set, boolean existingOnly) {
        String type = String.valueOf(mediaType);
        List<MediaItem> items;
        switch (set.getId()) {
            case -2:
                items = query("media_type = ? AND mode = 1 AND show = 1 AND last_play > 0", "last_play DESC", type);
                break;
            case -6:
                items = query("media_type = ? AND mode = 1 AND show = 1 AND folder_path = ?", "title COLLATE NOCASE",
                        type, set.getPath() != null ? set.getPath() : String.valueOf(set.getName()));
                break;
            case -9:
                items = new ArrayList<>();
                Cursor c = MusicDatabase.getInstance().getReadableDatabase().rawQuery("SELECT m._id FROM mediatbl m"
                        + " JOIN playlist_map p ON p.m_id = m._id WHERE p.p_id = -9 AND m.media_type = ?"
                        + " AND m.mode = 1 ORDER BY p.sort, p.rowid", new String[]{type});
                try {
                    while (c.moveToNext()) {
                        items.addAll(query("_id = ?", "_id", String.valueOf(c.getInt(0))));
                    }
                } finally {
                    c.close();
                }
                break;
            case -14:
                items = query("media_type = ? AND mode = 1 AND show = 0", "title COLLATE NOCASE", type);
                break;
            default:
                items = query("media_type = ? AND mode = 1 AND show = 1", "date_added DESC, _id DESC", type);
                break;
        }
        if (existingOnly) {
            List<MediaItem> existing = new ArrayList<>(items.size());
            long minSize = SIZE_LIMITS[VideoSettings.getInstance().getVideoSizeLimit()];
            for (MediaItem item : items) {
                if (item.getPath() != null && new File(item.getPath()).exists() && item.getSize() >= minSize) {
                    existing.add(item);
                }
            }
            return existing;
        }
        return items;
    }

    public static List<MediaItem> getMediaItems(int mediaType, MediaSet set, boolean existingOnly) {
        return loadMediaItems(mediaType, set, existingOnly);
    }

    public static List<MediaItem> loadMediaSet(int mediaType, MediaSet set, boolean existingOnly) {
        return loadMediaItems(mediaType, set, existingOnly);
    }

    public static List<Object> getMediaList(int mediaType, MediaSet set, boolean existingOnly) {
        return new ArrayList<Object>(loadMediaItems(mediaType, set, existingOnly));
    }

    /** Every shown video, for the duplicate finder. */
    public static List<MediaItem> loadMediaList(boolean existingOnly) {
        return loadMediaItems(1, new MediaSet(-1), existingOnly);
    }

    /**
     * The removed items of a media type, which the recover screen can bring back: not those whose
     * files were deleted from the device.
     */
    public static List<MediaItem> queryItems(int mediaType) {
        return query("media_type = ? AND mode = 0 AND show = 1", "date_added DESC", String.valueOf(mediaType));
    }

    public static List<MediaItem> loadData(int mediaType) {
        return queryItems(mediaType);
    }

    /** The items at this path, or anywhere under it when it is a folder. */
    public static List<MediaItem> findByPath(String path) {
        String folder = path.endsWith("/") ? path : path + "/";
        return query("path = ? OR substr(path, 1, ?) = ?", "_id", path, String.valueOf(folder.length()), folder);
    }

    /** Writes back the items' file details, status (recovered items become 1) and play position. */
    public static void updateItems(final List<MediaItem> items) {
        MusicDatabase database = MusicDatabase.getInstance();
        database.runTask(new MediaItemsUpdate(items));
        database.runTask(new DatabaseTask<Void>() {
            @Override
            public boolean needsTransaction() {
                return true;
            }

            @Override
            public Void run(SQLiteDatabase db) {
                for (MediaItem item : items) {
                    ContentValues values = new ContentValues();
                    values.put("mode", item.getStatus());
                    values.put("show", item.getShow());
                    values.put("folder_path", parent(item.getPath()));
                    values.put("remember_time", item.getRememberTime());
                    values.put("last_play", item.getRecentPlayTime());
                    db.update("mediatbl", values, "_id = ?", new String[]{String.valueOf(item.getId())});
                }
                return null;
            }
        });
    }

    /**
     * Hides the items (their files went away: hidden or deleted). False takes them off the lists
     * with their files left in place (a delete without "delete from device"): the recover screen
     * brings them back.
     */
    public static void setHidden(List<MediaItem> items, boolean hidden) {
        if (!hidden) {
            for (MediaItem item : items) {
                item.setStatus(0);
            }
            updateItems(items);
            return;
        }
        for (MediaItem item : items) {
            item.setHidden(true);
        }
        MusicDatabase.getInstance().runTask(new MediaShowUpdate(items));
    }

    /** Shows hidden items again. */
    public static void unhide(List<MediaItem> items) {
        for (MediaItem item : items) {
            item.setHidden(false);
        }
        MusicDatabase.getInstance().runTask(new MediaShowUpdate(items));
    }

    /** The item now lies at newPath. */
    public static void renameLyric(MediaItem item, String newPath) {
        if (MusicDatabase.getInstance().runTask(new MediaFolderUpdate(item, newPath))) {
            item.setPath(newPath);
        }
    }

    /** Stores the subtitle offset of the item with this id, or else of the item at this path. */
    public static void updateSubtitleOffset(int id, int offset, String path) {
        if (!MusicDatabase.getInstance().runTask(new LyricsUpdate(id, offset, 0))) {
            for (MediaItem item : findByPath(path)) {
                MusicDatabase.getInstance().runTask(new LyricsUpdate(item.getId(), offset, 0));
            }
        }
    }

    /** Makes these items the play queue (-9), in this order; returns how many it holds. */
    public static int saveMediaQueue(List<MediaItem> items) {
        for (MediaItem item : items) {
            item.setFavorite(1);
        }
        return MusicDatabase.getInstance().runTask(new PlaylistMapInsert(items));
    }

    static String parent(String path) {
        if (path == null) {
            return "";
        }
        String parent = new File(path).getParent();
        return parent == null ? "" : parent;
    }
}
