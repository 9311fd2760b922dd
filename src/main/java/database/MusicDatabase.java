/*
 * Stores and reads the music library in one SQLite database, reached through a lazily built
 * singleton. Reads go through musicQuery, which turns each row into a Music with readMusic, and
 * through groupQuery or playlists, which build MusicSet rows. Writes build ContentValues with
 * musicValues or run raw SQL, and multi-row changes are wrapped in a transaction. Most public
 * query methods are aliases that route into getMusicList(int), getMusicList(MusicSet), groupQuery
 * or playlists, so changing one of those changes every alias. The VISIBLE filter and the negative
 * set ids decide which songs each list shows.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lb.library.ActivityTracker;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.prisario.mediaplayer.equalizer.Effect;

import app.helpers.MusicPreferences;
import app.settings.PlaylistLimitSettings;
import media.db.update.EqualizerBandsUpdate;
import media.db.update.EqualizerNameUpdate;
import media.db.update.LyricsUpdate;

/**
 * The library store: SQLite through SQLiteOpenHelper.
 *
 * <ul>
 * <li>mediatbl: one row a media file, audio (media_type 0) and video (media_type 1). mode 1 is a
 * present file, 0 a file that went missing, 2 one the user deleted, 3 one the scan's filters leave
 * out; show 0 is a hidden song.</li>
 * <li>playlist: favorite (_id 1) and the user's playlists (_id above 1).</li>
 * <li>playlist_map: the songs of each playlist (p_id, m_id) in their order (sort).</li>
 * <li>folder: folders by path; hidden 1 keeps a folder's songs out of the library.</li>
 * <li>set_info: artwork chosen for an album, artist, genre or folder set (type, name).</li>
 * <li>equalizer: saved equalizer presets, bands b1..b5.</li>
 * </ul>
 * Song sets by id: -1 all, -2 recent play, -3 recent add, -4 artist, -5 album, -6 folder, -8
 * genre, -9 the play queue, -11 most play, -14 hidden songs, -15 missing songs, -16 every song for
 * the directory.
 */
public class MusicDatabase extends SQLiteOpenHelper {

    public static final String NAME = "music.db";
    /**
     * onUpgrade only reruns onCreate, so raising this adds any missing table but changes no
     * existing column.
     */
    private static final int VERSION = 1;

    /** How many songs the recent and most played lists hold. */
    private static final int RECENT_LIMIT = 100;
    /** How many sets each featured row on the home screen shows. */
    private static final int FEATURED_LIMIT = 10;

    /**
     * Filter shared by the library lists: an audio row that is present, not hidden by the user,
     * and whose folder_path has no hidden = 1 row in folder. Queries append it after WHERE, so
     * they must alias mediatbl as m.
     */
    private static final String VISIBLE = "m.media_type = 0 AND m.mode = 1 AND m.show = 1"
            + " AND m.folder_path NOT IN (SELECT path FROM folder WHERE hidden = 1)";
    /**
     * Selects every mediatbl column plus liked, which is 1 when the song is in favorite (playlist
     * 1) and 0 otherwise; readMusic reads liked only when a query selects it.
     */
    private static final String MUSIC_COLUMNS = "m.*, EXISTS(SELECT 1 FROM playlist_map f"
            + " WHERE f.p_id = 1 AND f.m_id = m._id) AS liked";

    /**
     * volatile, so a thread that sees the reference also sees a fully built helper. getInstance
     * checks it once without the lock and again inside it, so only one helper is ever built.
     */
    private static volatile MusicDatabase instance;

    public static MusicDatabase getInstance() {
        if (instance == null) {
            synchronized (MusicDatabase.class) {
                if (instance == null) {
                    instance = new MusicDatabase(ActivityTracker.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    private MusicDatabase(Context context) {
        // Only the application context is passed on, so the singleton holds no activity.
        super(context.getApplicationContext(), NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade run this whole method again without touching tables that
        // already exist. path is UNIQUE across audio and video rows, so each file has at most one
        // row, which insertMusic and saveScanResult look up by path.
        db.execSQL("CREATE TABLE IF NOT EXISTS mediatbl (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " o_id INTEGER DEFAULT 0, media_type INTEGER DEFAULT 0, title TEXT, artist TEXT,"
                + " album TEXT, album_id INTEGER DEFAULT 0, genre TEXT, year INTEGER DEFAULT 0,"
                + " track INTEGER DEFAULT 0, path TEXT UNIQUE, folder_path TEXT, duration INTEGER DEFAULT 0,"
                + " size INTEGER DEFAULT 0, width INTEGER DEFAULT 0, height INTEGER DEFAULT 0,"
                + " bitrate INTEGER DEFAULT 0, sample_rate INTEGER DEFAULT 0, channels INTEGER DEFAULT 0,"
                + " bit_depth INTEGER DEFAULT 0, date_added INTEGER DEFAULT 0, date_modified INTEGER DEFAULT 0,"
                + " date_taken INTEGER DEFAULT 0, last_modified INTEGER DEFAULT 0, scan_time INTEGER DEFAULT 0,"
                + " mode INTEGER DEFAULT 1, show INTEGER DEFAULT 1, favorite INTEGER DEFAULT 0,"
                + " cover_path TEXT, lrc TEXT, lrc_offset INTEGER DEFAULT 0, lrc_position INTEGER DEFAULT 0,"
                + " start_offset INTEGER DEFAULT 0, remember_time INTEGER DEFAULT 0, play_count INTEGER DEFAULT 0, last_play INTEGER DEFAULT 0,"
                + " rating INTEGER DEFAULT 0, sort INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT, sort INTEGER DEFAULT 0, cover_path TEXT, date_added INTEGER DEFAULT 0)");
        // The (p_id, m_id) key lets a song appear at most once per playlist, so inserts with
        // CONFLICT_IGNORE skip a repeat instead of failing. p_id -9 holds the play queue.
        db.execSQL("CREATE TABLE IF NOT EXISTS playlist_map (p_id INTEGER, m_id INTEGER,"
                + " sort INTEGER DEFAULT 0, PRIMARY KEY (p_id, m_id))");
        // saveMusicSet writes these paths without a trailing slash, matching the folder_path that
        // musicValues derives and that VISIBLE compares against.
        db.execSQL("CREATE TABLE IF NOT EXISTS folder (path TEXT PRIMARY KEY, hidden INTEGER DEFAULT 0)");
        // Keyed by (type, name), so a CONFLICT_REPLACE insert overwrites a set's earlier artwork
        // choice.
        db.execSQL("CREATE TABLE IF NOT EXISTS set_info (type INTEGER, name TEXT, cover_path TEXT,"
                + " PRIMARY KEY (type, name))");
        db.execSQL("CREATE TABLE IF NOT EXISTS equalizer (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT, type INTEGER DEFAULT 0, b1 INTEGER DEFAULT 0, b2 INTEGER DEFAULT 0, b3 INTEGER DEFAULT 0,"
                + " b4 INTEGER DEFAULT 0, b5 INTEGER DEFAULT 0)");
        // The favorite list always exists and keeps id 1; user playlists follow from 2.
        db.execSQL("INSERT OR IGNORE INTO playlist (_id, name, sort) VALUES (1, 'favorite', 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every statement in onCreate is IF NOT EXISTS or OR IGNORE, so rerunning it keeps
        // existing rows and the favorite row.
        onCreate(db);
    }

    /**
     * Runs one task on the writable database, in a transaction when it asks for one. A task that
     * throws inside its transaction leaves the database as it was.
     */
    public <T> T runTask(DatabaseTask<T> task) {
        SQLiteDatabase db = getWritableDatabase();
        if (!task.needsTransaction()) {
            return task.run(db);
        }
        // The task runs between begin and end. Only a normal return reaches
        // setTransactionSuccessful, so an exception makes endTransaction roll the task's writes
        // back.
        db.beginTransaction();
        try {
            T result = task.run(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    // ------------------------------------------------------------------ songs

    private static Music readMusic(Cursor c) {
        // Every column is looked up with getColumnIndexOrThrow, so any query passed to musicQuery
        // must select all of mediatbl's columns (MUSIC_COLUMNS starts with m.*), or it throws.
        Music music = new Music(c.getInt(c.getColumnIndexOrThrow("_id")));
        // title, artist and album go through string(), so a NULL column reads as "" and the sort
        // comparators on them never meet null; genre and path can stay null.
        music.setTitle(string(c, "title"));
        music.setArtist(string(c, "artist"));
        music.setAlbum(string(c, "album"));
        music.setAlbumId(c.getInt(c.getColumnIndexOrThrow("album_id")));
        music.setGenre(c.getString(c.getColumnIndexOrThrow("genre")));
        music.setYear(c.getInt(c.getColumnIndexOrThrow("year")));
        music.setPath(c.getString(c.getColumnIndexOrThrow("path")));
        music.setDuration(c.getLong(c.getColumnIndexOrThrow("duration")));
        // The players and progress bars read the length in milliseconds through getTrackNumber.
        music.setTrackNumber(c.getInt(c.getColumnIndexOrThrow("duration")));
        music.setSize(c.getLong(c.getColumnIndexOrThrow("size")));
        music.setBitrate(c.getInt(c.getColumnIndexOrThrow("bitrate")));
        music.setSampleRate(c.getInt(c.getColumnIndexOrThrow("sample_rate")));
        music.setChannels(c.getInt(c.getColumnIndexOrThrow("channels")));
        music.setBitDepth(c.getInt(c.getColumnIndexOrThrow("bit_depth")));
        music.setDateAdded(c.getLong(c.getColumnIndexOrThrow("date_added")));
        music.setDateModified(c.getLong(c.getColumnIndexOrThrow("date_modified")));
        music.setDateTaken(c.getLong(c.getColumnIndexOrThrow("date_taken")));
        music.setLastModified(c.getLong(c.getColumnIndexOrThrow("last_modified")));
        music.setScanTime(c.getInt(c.getColumnIndexOrThrow("scan_time")));
        music.setMode(c.getInt(c.getColumnIndexOrThrow("mode")));
        // show 0 marks a hidden song, so the flag is the inverse of the column.
        music.setHidden(c.getInt(c.getColumnIndexOrThrow("show")) == 0);
        music.setLyrics(c.getString(c.getColumnIndexOrThrow("lrc")));
        music.setCoverPath(c.getString(c.getColumnIndexOrThrow("cover_path")));
        // The stored lyric offset travels in sourceType; it must come after setCoverPath.
        music.setSourceType(c.getInt(c.getColumnIndexOrThrow("lrc_offset")));
        music.setStartOffset(c.getInt(c.getColumnIndexOrThrow("start_offset")));
        music.setPlayCount(c.getInt(c.getColumnIndexOrThrow("play_count")));
        music.setRating(c.getInt(c.getColumnIndexOrThrow("rating")));
        music.setOrderIndex(c.getInt(c.getColumnIndexOrThrow("sort")));
        // getColumnIndex returns -1 when the query has no liked column; the Music then keeps its
        // default like state.
        int liked = c.getColumnIndex("liked");
        if (liked >= 0) {
            music.setLikeState(c.getInt(liked));
        }
        return music;
    }

    private static String string(Cursor c, String column) {
        String value = c.getString(c.getColumnIndexOrThrow(column));
        return value == null ? "" : value;
    }

    /**
     * Reads every row into a Music on the readable database. The cursor is closed even when
     * readMusic throws, and an empty result gives an empty list.
     */
    private ArrayList<Music> musicQuery(String sql, String... args) {
        ArrayList<Music> list = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                list.add(readMusic(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Gives the first column of the first row, or 0 when there is no row; a NULL value also reads
     * as 0 through getInt.
     */
    private int intQuery(String sql, String... args) {
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * Maps the song onto a row, with media_type fixed at 0. Columns not written here (o_id,
     * last_play, lrc_offset, start_offset, date_taken, sort and others) keep their stored values
     * on an update and take their defaults on an insert.
     */
    private static ContentValues musicValues(Music music) {
        ContentValues values = new ContentValues();
        values.put("media_type", 0);
        values.put("title", music.getTitle());
        values.put("artist", music.getArtist());
        values.put("album", music.getAlbum());
        values.put("album_id", music.getAlbumId());
        values.put("genre", music.getGenre());
        values.put("year", music.getYear());
        values.put("path", music.getPath());
        // Derived from the path: /sdcard/Music/a.mp3 gives /sdcard/Music. VISIBLE, the folder sets
        // and the hidden-folder rows all match on this value.
        values.put("folder_path", parentPath(music.getPath()));
        values.put("duration", music.getDuration());
        values.put("size", music.getSize());
        values.put("bitrate", music.getBitrate());
        values.put("sample_rate", music.getSampleRate());
        values.put("channels", music.getChannels());
        values.put("bit_depth", music.getBitDepth());
        values.put("date_added", music.getDateAdded());
        values.put("date_modified", music.getDateModified());
        values.put("last_modified", music.getLastModified());
        values.put("scan_time", music.getScanTime());
        values.put("mode", music.getMode());
        values.put("show", music.isHidden() ? 0 : 1);
        values.put("lrc", music.getLyrics());
        values.put("cover_path", music.getCoverPath());
        values.put("play_count", music.getPlayCount());
        values.put("rating", music.getRating());
        return values;
    }

    /**
     * File.getParent never ends with a slash. A null path, or a bare name such as a.mp3 that has
     * no parent, gives "".
     */
    static String parentPath(String path) {
        if (path == null) {
            return "";
        }
        String parent = new File(path).getParent();
        return parent == null ? "" : parent;
    }

    /**
     * Stores the play queue (-9) in this order, for the player to restore it on the next start.
     * Only the songs' rows of -9 are replaced; the video player keeps its own.
     */
    public void saveQueue(List<Music> musics) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Clears only the queue rows that point at audio rows, so video rows under -9 stay.
            db.execSQL("DELETE FROM playlist_map WHERE p_id = -9 AND m_id IN (SELECT _id FROM mediatbl WHERE media_type = 0)");
            ContentValues values = new ContentValues();
            // sort is the list index, so getMusicList(-9) reads the songs back in this order. The
            // (p_id, m_id) key with CONFLICT_IGNORE keeps only the first place of a song that is
            // listed twice.
            for (int i = 0; i < musics.size(); i++) {
                values.put("p_id", -9);
                values.put("m_id", musics.get(i).getId());
                values.put("sort", i);
                db.insertWithOnConflict("playlist_map", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                // The same ContentValues is reused for each row, so it is cleared after each
                // insert.
                values.clear();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Songs of a set given by id alone (see the class comment), or of the playlist with that id. */
    public ArrayList<Music> getMusicList(int setId) {
        // Ids not listed here and not above 0 (-4, -5, -6 and -8 among them) fall to an empty
        // list; name-based sets need getMusicList(MusicSet).
        switch (setId) {
            case -1:
                return musicQuery("SELECT " + MUSIC_COLUMNS + " FROM mediatbl m WHERE " + VISIBLE
                        + " ORDER BY m.title COLLATE NOCASE");
            case -2:
                // Recent play holds only songs played at least once (last_play above 0), newest
                // play first, capped at RECENT_LIMIT.
                return musicQuery("SELECT " + MUSIC_COLUMNS + " FROM mediatbl m WHERE " + VISIBLE
                        + " AND m.last_play > 0 ORDER BY m.last_play DESC LIMIT " + RECENT_LIMIT);
            case -3:
                // Newest date_added comes first; on equal dates, _id DESC puts the later row
                // first.
                return musicQuery("SELECT " + MUSIC_COLUMNS + " FROM mediatbl m WHERE " + VISIBLE
                        + " ORDER BY m.date_added DESC, m._id DESC LIMIT " + RECENT_LIMIT);
            case -11:
                // Most play holds only songs with a play count above 0, highest count first,
                // capped at RECENT_LIMIT.
                return musicQuery("SELECT " + MUSIC_COLUMNS + " FROM mediatbl m WHERE " + VISIBLE
                        + " AND m.play_count > 0 ORDER BY m.play_count DESC LIMIT " + RECENT_LIMIT);
            case -9:
                // The queue does not use VISIBLE: hidden songs and songs in hidden folders stay in
                // it, while missing or removed rows (mode other than 1) drop out. rowid breaks
                // ties between equal sort values.
                return musicQuery("SELECT " + MUSIC_COLUMNS + " FROM mediatbl m JOIN playlist_map p"
                        + " ON p.m_id = m._id WHERE p.p_id = -9 AND m.media_type = 0 AND m.mode = 1"
                        + " ORDER BY p.sort, p.rowid");
            case -14:
                // Hidden songs are present rows with show 0, whatever their folder.
                return musicQuery("SELECT " + MUSIC_COLUMNS + " FROM mediatbl m WHERE m.media_type = 0"
                        + " AND m.mode = 1 AND m.show = 0 ORDER BY m.title COLLATE NOCASE");
            case -15:
                // Missing songs are rows in mode 0, listed whether or not they are hidden.
                return musicQuery("SELECT " + MUSIC_COLUMNS + " FROM mediatbl m WHERE m.media_type = 0"
                        + " AND m.mode = 0 ORDER BY m.title COLLATE NOCASE");
            case -16:
                // Every audio row in any mode, hidden or not, ordered by path.
                return musicQuery("SELECT " + MUSIC_COLUMNS + " FROM mediatbl m WHERE m.media_type = 0"
                        + " ORDER BY m.path");
            default:
                if (setId > 0) {
                    // Checks mode and show but not hidden folders, so songs in a hidden folder
                    // still list in their playlists.
                    return musicQuery("SELECT " + MUSIC_COLUMNS + " FROM mediatbl m JOIN playlist_map p"
                            + " ON p.m_id = m._id WHERE p.p_id = ? AND m.media_type = 0 AND m.mode = 1"
                            + " AND m.show = 1 ORDER BY p.sort, p.rowid", String.valueOf(setId));
                }
                return new ArrayList<>();
        }
    }

    /**
     * Songs of a set: by id, or by the set's name for albums, artists, folders and genres; in the
     * order that the set's sort setting asks (the lists of played, added, removed songs and the
     * queue keep their own).
     */
    public ArrayList<Music> getMusicList(MusicSet set) {
        // setColumn tells the name-based sets (artist, album, folder, genre) apart from all the
        // others.
        String column = setColumn(set.getId());
        if (column == null) {
            // Only all songs (-1) and playlists go through the sort setting; recent, most played,
            // the queue, hidden and missing keep their query order.
            return set.getId() == -1 || set.getId() > 0 ? sortBySetting(getMusicList(set.getId()), set.getId())
                    : getMusicList(set.getId());
        }
        // For example, album set Blue runs WHERE m.album = 'Blue' ordered by track and then title,
        // and sortBySetting may reorder the result. The column name comes from setColumn's four
        // fixed values, and the key travels as a bound argument.
        return sortBySetting(musicQuery("SELECT " + MUSIC_COLUMNS + " FROM mediatbl m WHERE " + VISIBLE + " AND m."
                + column + " = ? ORDER BY m.track, m.title COLLATE NOCASE", setKey(set)), set.getId());
    }

    /** "track" and "sort" keep the stored order; reversed turns any order round. */
    private static ArrayList<Music> sortBySetting(ArrayList<Music> musics, int setId) {
        Comparator<Music> order;
        // Styles are matched exactly. Any other value, track and sort among them, leaves order
        // null, so the list keeps its query order.
        switch (MusicPreferences.getInstance().getSortStyle(setId)) {
            case "title":
                // List.sort is stable, so songs with equal keys keep their query order; for
                // example, an album's songs sorted by artist stay in track order within one
                // artist.
                order = Comparator.comparing(Music::getTitle, String.CASE_INSENSITIVE_ORDER);
                break;
            case "artist":
                order = Comparator.comparing(Music::getArtist, String.CASE_INSENSITIVE_ORDER);
                break;
            case "album":
                order = Comparator.comparing(Music::getAlbum, String.CASE_INSENSITIVE_ORDER);
                break;
            case "folder_name":
                // Compares the last segment of the folder path: /sdcard/Music/a.mp3 sorts as
                // Music, and a path with no parent sorts as "".
                order = Comparator.comparing(music -> new File(parentPath(music.getPath())).getName(), String.CASE_INSENSITIVE_ORDER);
                break;
            case "year":
                order = Comparator.comparingInt(Music::getYear);
                break;
            case "date":
                order = Comparator.comparingLong(Music::getDateAdded);
                break;
            case "size":
                order = Comparator.comparingLong(Music::getSize);
                break;
            case "duration":
                // getTrackNumber holds the duration (see readMusic), so this is the duration sort.
                order = Comparator.comparingInt(Music::getTrackNumber);
                break;
            case "count":
                order = Comparator.comparingInt(Music::getPlayCount);
                break;
            case "date_modified":
                order = Comparator.comparingLong(Music::getDateModified);
                break;
            default:
                order = null;
        }
        if (order != null) {
            musics.sort(order);
        }
        // The reversal runs after the sort, so with an unrecognised style it turns the stored
        // order round.
        if (MusicPreferences.getInstance().isSortReverse(setId, false)) {
            Collections.reverse(musics);
        }
        return musics;
    }

    /**
     * Only these four set ids group by a mediatbl column. Callers take null as "not a name-based
     * set".
     */
    private static String setColumn(int type) {
        switch (type) {
            case -4:
                return "artist";
            case -5:
                return "album";
            case -6:
                return "folder_path";
            case -8:
                return "genre";
            default:
                return null;
        }
    }

    /**
     * A folder set matches on its path when it has one, otherwise on its name, and loses one
     * trailing slash to match parentPath: /sdcard/Music/ becomes /sdcard/Music, while / stays /. A
     * null key becomes "".
     */
    private static String setKey(MusicSet set) {
        String key = set.getId() == -6 && set.getPath() != null ? set.getPath() : set.getName();
        if (set.getId() == -6 && key != null && key.length() > 1 && key.endsWith("/")) {
            key = key.substring(0, key.length() - 1);
        }
        return key == null ? "" : key;
    }

    /**
     * These aliases, like the MusicSet ones below, return the same list as the method they call,
     * with no change.
     */
    public ArrayList<Music> queryMusicList(int setId) {
        return getMusicList(setId);
    }

    public ArrayList<Music> queryMusicsByType(int setId) {
        return getMusicList(setId);
    }

    public ArrayList<Music> queryMusics(int setId) {
        return getMusicList(setId);
    }

    public ArrayList<Music> getAllMusic(int setId) {
        return getMusicList(setId);
    }

    public ArrayList<Music> getRecentPlays(int setId) {
        return getMusicList(setId);
    }

    public ArrayList<Music> getMusics(MusicSet set) {
        return getMusicList(set);
    }

    public ArrayList<Music> queryMusics(MusicSet set) {
        return getMusicList(set);
    }

    /** The flag asks for the full list; every query here returns it. */
    public ArrayList<Music> queryMusics(MusicSet set, boolean full) {
        return getMusicList(set);
    }

    public ArrayList<Music> getMusicsOfSet(MusicSet set) {
        return getMusicList(set);
    }

    public ArrayList<Music> getMusicsInSet(MusicSet set) {
        return getMusicList(set);
    }

    public ArrayList<Music> queryMusicsOfSet(MusicSet set) {
        return getMusicList(set);
    }

    public ArrayList<Music> queryMusicSetItems(MusicSet set) {
        return getMusicList(set);
    }

    /**
     * Counts by loading the full list, so each count follows exactly the same filters as its list.
     */
    public int getMusicCount(int setId) {
        return getMusicList(setId).size();
    }

    public int getSetMusicCount(int setId) {
        return getMusicList(setId).size();
    }

    public boolean hasMusics(int setId) {
        return !getMusicList(setId).isEmpty();
    }

    /** The database id of the song at this path, or -1. */
    public int findIdByPath(String path) {
        // Looks at audio rows only, so a path held by a video row gives -1.
        Cursor c = getReadableDatabase().rawQuery("SELECT _id FROM mediatbl WHERE path = ? AND media_type = 0",
                new String[]{path});
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    /**
     * Adds a song, or rewrites the row of the song at the same path. Returns its id, -1 on
     * failure. The music gets the id.
     */
    public long insertMusic(Music music) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = musicValues(music);
        // Matching by path makes a second insert of the same file rewrite its row instead of
        // adding another one.
        int existing = findIdByPath(music.getPath());
        long id;
        if (existing != -1) {
            db.update("mediatbl", values, "_id = ?", new String[]{String.valueOf(existing)});
            id = existing;
        } else {
            // A new row with no add date is stamped with the current time in milliseconds, which
            // the recent-add list (-3) sorts by.
            if (music.getDateAdded() == 0) {
                values.put("date_added", System.currentTimeMillis());
            }
            // A song MediaStore holds keeps its MediaStore id, which ringtone, share and playing use.
            if (music.getId() > 0) {
                values.put("_id", music.getId());
            }
            // insert returns -1 when a constraint fails, for example when a video row already
            // holds this path, because path is unique over both media types.
            id = db.insert("mediatbl", null, values);
        }
        if (id != -1) {
            // On -1 the Music keeps the id it came with.
            music.setId((int) id);
        }
        return id;
    }

    /** Writes the song's fields back to its row; which fields changed is not told apart here. */
    public void updateMusic(Music music, int fields) {
        ContentValues values = musicValues(music);
        getWritableDatabase().update("mediatbl", values, "_id = ?", new String[]{String.valueOf(music.getId())});
    }

    /**
     * All rows are written in one transaction, so an exception in any update rolls back the whole
     * batch.
     */
    public void updateMusics(List<Music> musics) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Music music : musics) {
                db.update("mediatbl", musicValues(music), "_id = ?", new String[]{String.valueOf(music.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Re-reads the given songs from the database; songs no longer stored are dropped. */
    public List<Music> refreshMusics(List<Music> musics) {
        // Runs one query per song by id, so the result keeps the input order and gets fresh liked
        // states. No VISIBLE filter applies, so hidden and missing songs stay in it.
        List<Music> result = new ArrayList<>(musics.size());
        for (Music music : musics) {
            ArrayList<Music> found = musicQuery("SELECT " + MUSIC_COLUMNS + " FROM mediatbl m WHERE m._id = ?",
                    String.valueOf(music.getId()));
            if (!found.isEmpty()) {
                result.add(found.get(0));
            }
        }
        return result;
    }

    /** Stores the mode of the song (1 present again) with the given modified date. */
    public void updateMusicMode(Music music, int dateModified) {
        // Only mode and date_modified are written; every other column keeps its value.
        ContentValues values = new ContentValues();
        values.put("mode", music.getMode());
        values.put("date_modified", dateModified);
        getWritableDatabase().update("mediatbl", values, "_id = ?", new String[]{String.valueOf(music.getId())});
    }

    public void updateLyricOffset(int id, int offset) {
        runTask(new LyricsUpdate(id, offset, 0));
    }

    /** Counts one play of the song now, for the recent (-2) and most played (-11) lists. */
    public void recordPlay(int id) {
        // last_play takes the current time in milliseconds, which -2 sorts by, and play_count
        // feeds -11. One UPDATE changes both, so they stay in step.
        getWritableDatabase().execSQL("UPDATE mediatbl SET play_count = play_count + 1, last_play = ? WHERE _id = ?",
                new Object[]{System.currentTimeMillis(), id});
    }

    public void updateCoverPath(int id, String coverPath) {
        ContentValues values = new ContentValues();
        values.put("cover_path", coverPath);
        getWritableDatabase().update("mediatbl", values, "_id = ?", new String[]{String.valueOf(id)});
    }

    public void updateMusicArtwork(Music music, String coverPath) {
        updateCoverPath(music.getId(), coverPath);
    }

    /** Whether any song or set still uses this image file. */
    public boolean isPathInUse(String coverPath) {
        // Adds the three counts in one statement; a match in songs, set artwork or playlist covers
        // makes the result true.
        return intQuery("SELECT (SELECT COUNT(*) FROM mediatbl WHERE cover_path = ?)"
                + " + (SELECT COUNT(*) FROM set_info WHERE cover_path = ?)"
                + " + (SELECT COUNT(*) FROM playlist WHERE cover_path = ?)", coverPath, coverPath, coverPath) > 0;
    }

    /** The artwork stored for the set of this type and name, else the first song's cover, else null. */
    public String getAlbumArtworkPath(int type, String name) {
        // A set_info row wins when it exists and its cover is not NULL. A null name is queried as
        // "".
        Cursor c = getReadableDatabase().rawQuery("SELECT cover_path FROM set_info WHERE type = ? AND name = ?",
                new String[]{String.valueOf(type), name == null ? "" : name});
        try {
            if (c.moveToFirst() && c.getString(0) != null) {
                return c.getString(0);
            }
        } finally {
            c.close();
        }
        // Types without a column (playlists and the fixed lists) stop here with null.
        String column = setColumn(type);
        if (column == null) {
            return null;
        }
        // Takes a cover from any audio row of the set, hidden or missing ones included. LIMIT 1
        // without ORDER BY leaves the choice among several covered songs to SQLite.
        c = getReadableDatabase().rawQuery("SELECT cover_path FROM mediatbl WHERE media_type = 0 AND " + column
                + " = ? AND cover_path IS NOT NULL LIMIT 1", new String[]{name == null ? "" : name});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** Stores the set's artwork; with applyAll every song of the set takes it as its cover too. */
    public void updateMusicSetArtwork(MusicSet set, String coverPath, boolean applyAll) {
        SQLiteDatabase db = getWritableDatabase();
        // A playlist keeps its cover on its own row. Every other set stores it in set_info under
        // (type, setKey), replacing any earlier choice.
        if (set.getId() > 0) {
            ContentValues values = new ContentValues();
            values.put("cover_path", coverPath);
            db.update("playlist", values, "_id = ?", new String[]{String.valueOf(set.getId())});
        } else {
            ContentValues values = new ContentValues();
            values.put("type", set.getId());
            values.put("name", setKey(set));
            values.put("cover_path", coverPath);
            db.insertWithOnConflict("set_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        // The held set is updated too, so the caller can show the new cover without reloading.
        set.setCoverPath(coverPath);
        if (applyAll) {
            // applyAll goes through getMusicList(set), so only the songs that list returns get the
            // cover.
            for (Music music : getMusicList(set)) {
                updateCoverPath(music.getId(), coverPath);
            }
        }
    }

    /**
     * Renames an album, artist or genre: every song of the original set takes the edited set's
     * name, and an album also its artist, genre and year when those are given.
     */
    public void updateMusicSet(MusicSet original, MusicSet edited) {
        String column = setColumn(original.getId());
        // Playlists and fixed lists have no column and folders are skipped, so only albums,
        // artists and genres are renamed here.
        if (column == null || original.getId() == -6) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(column, edited.getName());
        // Album extras are written only when given. A null artist or genre, or a year of 0 or
        // less, leaves each song's own value.
        if (original.getId() == -5) {
            if (edited.getArtist() != null) {
                values.put("artist", edited.getArtist());
            }
            if (edited.getGenre() != null) {
                values.put("genre", edited.getGenre());
            }
            if (edited.getYear() > 0) {
                values.put("year", edited.getYear());
            }
        }
        SQLiteDatabase db = getWritableDatabase();
        // Every audio row carrying the original key is rewritten, visible or not.
        db.update("mediatbl", values, "media_type = 0 AND " + column + " = ?", new String[]{setKey(original)});
        // The artwork row is written under the new name; a set_info row under the old name is left
        // as it is.
        if (edited.getCoverPath() != null) {
            ContentValues info = new ContentValues();
            info.put("type", original.getId());
            info.put("name", edited.getName());
            info.put("cover_path", edited.getCoverPath());
            db.insertWithOnConflict("set_info", null, info, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    // ------------------------------------------------------------------ sets

    private ArrayList<MusicSet> groupQuery(int type) {
        // Builds one set per distinct column value among visible songs. Columns: 0 key, 1 song
        // count, 2 artist, 3 album id, 4 distinct albums, 5 cover, 6 genre, 7 year, 8 chosen
        // artwork. Each MAX picks independently, so the artist and the cover can come from
        // different songs of the group.
        String column = setColumn(type);
        ArrayList<MusicSet> sets = new ArrayList<>();
        if (column == null) {
            return sets;
        }
        String sql = "SELECT m." + column + ", COUNT(*), MAX(m.artist), MAX(m.album_id),"
                + " COUNT(DISTINCT m.album), MAX(m.cover_path), MAX(m.genre), MAX(m.year),"
                + " (SELECT cover_path FROM set_info s WHERE s.type = ? AND s.name = m." + column + ")"
                + " FROM mediatbl m WHERE " + VISIBLE + " GROUP BY m." + column
                + " ORDER BY m." + column + " COLLATE NOCASE";
        Cursor c = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(type)});
        try {
            while (c.moveToNext()) {
                // Songs with a NULL value form one group, which shows under the name "".
                String name = c.getString(0) == null ? "" : c.getString(0);
                MusicSet set = new MusicSet(type, name, c.getInt(1));
                if (type == -5) {
                    set.setArtist(c.getString(2));
                    set.setAlbumId(c.getLong(3));
                    set.setGenre(c.getString(6));
                    set.setYear(c.getInt(7));
                } else if (type == -4) {
                    set.setAlbumCount(c.getInt(4));
                } else if (type == -6) {
                    // A folder set's name is its folder_path, so it also serves as the path that
                    // setKey reads.
                    set.setPath(name);
                }
                // Artwork the user chose in set_info comes before the largest cover_path among the
                // group's songs.
                set.setCoverPath(c.getString(8) != null ? c.getString(8) : c.getString(5));
                sets.add(set);
            }
        } finally {
            c.close();
        }
        return sets;
    }

    private ArrayList<MusicSet> playlists(boolean includeFavorite) {
        ArrayList<MusicSet> sets = new ArrayList<>();
        // _id above 0 includes favorite (1), and above 1 leaves it out. The count uses the same
        // filter as getMusicList(id) for a playlist, so the two agree. Favorite's sort of 0 puts
        // it first.
        Cursor c = getReadableDatabase().rawQuery("SELECT p._id, p.name, p.cover_path, p.sort,"
                + " (SELECT COUNT(*) FROM playlist_map pm JOIN mediatbl m ON m._id = pm.m_id WHERE pm.p_id = p._id"
                + " AND m.media_type = 0 AND m.mode = 1 AND m.show = 1) FROM playlist p WHERE p._id > ?"
                + " ORDER BY p.sort, p._id", new String[]{includeFavorite ? "0" : "1"});
        try {
            while (c.moveToNext()) {
                MusicSet set = new MusicSet(c.getInt(0), c.getString(1), c.getInt(4));
                set.setCoverPath(c.getString(2));
                set.setSortOrder(c.getInt(3));
                sets.add(set);
            }
        } finally {
            c.close();
        }
        return sets;
    }

    /** Albums (-5), artists (-4), folders (-6) or genres (-8), each with its song count. */
    public ArrayList<MusicSet> getMusicSets(int type) {
        return groupQuery(type);
    }

    public ArrayList<MusicSet> queryMusicSets(int type) {
        return groupQuery(type);
    }

    public ArrayList<MusicSet> queryMusicSets(int type, boolean withCounts) {
        return groupQuery(type);
    }

    public ArrayList<MusicSet> queryMusicSetList(int type) {
        return groupQuery(type);
    }

    /** The hidden folders (-18), as folder sets with the number of songs under each. */
    public ArrayList<MusicSet> querySetList(int type) {
        ArrayList<MusicSet> sets = new ArrayList<>();
        // Counts present songs whose folder_path equals the hidden path exactly, not songs in its
        // subfolders. The path serves as both the name and the path of each set.
        Cursor c = getReadableDatabase().rawQuery("SELECT f.path, (SELECT COUNT(*) FROM mediatbl m"
                + " WHERE m.folder_path = f.path AND m.media_type = 0 AND m.mode = 1) FROM folder f"
                + " WHERE f.hidden = 1 ORDER BY f.path", null);
        try {
            while (c.moveToNext()) {
                MusicSet set = new MusicSet(-6, c.getString(0), c.getInt(1), c.getString(0));
                sets.add(set);
            }
        } finally {
            c.close();
        }
        return sets;
    }

    /** The user's playlists, after favorite (1) when it is asked for. */
    public ArrayList<MusicSet> getMusicSets(boolean includeFavorite) {
        return playlists(includeFavorite);
    }

    public ArrayList<MusicSet> getPlaylists(boolean includeFavorite) {
        return playlists(includeFavorite);
    }

    public ArrayList<MusicSet> queryPlaylists(boolean includeFavorite) {
        return playlists(includeFavorite);
    }

    /** The user's playlists to pick from; the fixed lists are added by the screen itself. */
    public ArrayList<MusicSet> queryAllSets(boolean withCounts) {
        return playlists(false);
    }

    /** Playlists that hold songs, for the home screen. */
    public ArrayList<MusicSet> getFeaturedPlaylists(boolean includeFavorite) {
        ArrayList<MusicSet> result = new ArrayList<>();
        // Keeps the first FEATURED_LIMIT non-empty playlists in playlist order; the loop runs on
        // past the limit but adds nothing more.
        for (MusicSet set : playlists(includeFavorite)) {
            if (set.getMusicCount() > 0 && result.size() < FEATURED_LIMIT) {
                result.add(set);
            }
        }
        return result;
    }

    /** The albums or artists with the most songs, for the home screen. */
    public ArrayList<MusicSet> getFeaturedSets(int type) {
        ArrayList<MusicSet> sets = groupQuery(type);
        // Sorts by song count, largest first. The sort is stable, so ties keep groupQuery's name
        // order. For example, 14 albums yield the 10 largest, copied out of the subList view.
        java.util.Collections.sort(sets, (a, b) -> b.getMusicCount() - a.getMusicCount());
        return new ArrayList<>(sets.subList(0, Math.min(FEATURED_LIMIT, sets.size())));
    }

    /** The albums of one artist. */
    public ArrayList<MusicSet> getAlbumsByArtist(String artist) {
        ArrayList<MusicSet> result = new ArrayList<>();
        // First collects the artist's distinct album names, then keeps the matching album sets
        // from groupQuery(-5). Those sets count every visible song with that album name, whatever
        // its artist.
        Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT m.album FROM mediatbl m WHERE " + VISIBLE
                + " AND m.artist = ?", new String[]{artist == null ? "" : artist});
        List<String> albums = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                albums.add(c.getString(0) == null ? "" : c.getString(0));
            }
        } finally {
            c.close();
        }
        for (MusicSet set : groupQuery(-5)) {
            if (albums.contains(set.getName())) {
                result.add(set);
            }
        }
        return result;
    }

    /** The album (-5) or artist (-4) set of that name, with its counts; a bare set when absent. */
    public MusicSet getMusicSet(int type, String name) {
        // A linear scan over all groups of the type. equals is case-sensitive, and a null name
        // never matches, so it ends with the bare set with count 0.
        for (MusicSet set : groupQuery(type)) {
            if (set.getName().equals(name)) {
                return set;
            }
        }
        return new MusicSet(type, name, 0);
    }

    /** Fills the held set's song count (and cover) from the database. */
    public void updateMusicSet(MusicSet set) {
        int id = set.getId();
        if (setColumn(id) != null) {
            // Name sets are looked up by setKey, so a folder set matches on its trimmed path.
            MusicSet stored = getMusicSet(id, setKey(set));
            set.setMusicCount(stored.getMusicCount());
            set.setAlbumCount(stored.getAlbumCount());
            if (stored.getCoverPath() != null) {
                set.setCoverPath(stored.getCoverPath());
            }
            return;
        }
        if (id > 0) {
            // Playlists, favorite included, are found by id in the full playlist list.
            for (MusicSet stored : playlists(true)) {
                if (stored.getId() == id) {
                    set.setMusicCount(stored.getMusicCount());
                    set.setCoverPath(stored.getCoverPath());
                    return;
                }
            }
        }
        // Fixed lists, and a playlist id that is no longer stored, take the size of
        // getMusicList(id); for a list such as -1 this loads every song.
        set.setMusicCount(getMusicList(id).size());
    }

    public boolean isMusicSetExist(MusicSet set) {
        // A playlist exists while its row does, and a name set while a visible song still carries
        // the name; any other id counts as existing.
        if (set.getId() > 0) {
            return intQuery("SELECT COUNT(*) FROM playlist WHERE _id = ?", String.valueOf(set.getId())) > 0;
        }
        if (setColumn(set.getId()) != null) {
            return getMusicSet(set.getId(), setKey(set)).getMusicCount() > 0;
        }
        return true;
    }

    public boolean containsPlaylistName(String name) {
        // Favorite is left out, and names are compared exactly, because SQLite's default = is
        // case-sensitive.
        return intQuery("SELECT COUNT(*) FROM playlist WHERE _id > 1 AND name = ?", name) > 0;
    }

    /** Creates a playlist at the end of the user's order and returns it. */
    public MusicSet insertPlaylist(String name) {
        SQLiteDatabase db = getWritableDatabase();
        // Takes the next sort after the highest, so the new playlist lists last. Favorite starts
        // at 0, so the first user playlist gets at least 1.
        int sort = intQuery("SELECT IFNULL(MAX(sort), 0) + 1 FROM playlist");
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("sort", sort);
        values.put("date_added", System.currentTimeMillis());
        long id = db.insert("playlist", null, values);
        MusicSet set = new MusicSet((int) id, name, 0);
        set.setSortOrder(sort);
        return set;
    }

    public void renameSet(MusicSet set, String name) {
        if (set.getId() > 0) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            getWritableDatabase().update("playlist", values, "_id = ?", new String[]{String.valueOf(set.getId())});
            return;
        }
        // Name sets are renamed through updateMusicSet on a copy; that method leaves folder sets
        // unchanged.
        MusicSet edited = set.copy();
        edited.setName(name);
        updateMusicSet(set, edited);
    }

    public void deletePlaylist(MusicSet set) {
        deleteMusicSet(set);
    }

    /** Deletes a user playlist with its song list; favorite (1) keeps its row and loses its songs. */
    public void deleteMusicSet(MusicSet set) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {String.valueOf(set.getId())};
        // The song list is cleared first for any id, so favorite or the queue (-9) are only
        // emptied. Only ids above 1 lose their playlist row.
        db.delete("playlist_map", "p_id = ?", args);
        if (set.getId() > 1) {
            db.delete("playlist", "_id = ?", args);
        }
    }

    public void deleteMusicSets(List<MusicSet> sets) {
        SQLiteDatabase db = getWritableDatabase();
        // deleteMusicSet calls getWritableDatabase again, and SQLiteOpenHelper hands back the same
        // open database, so its deletes run inside this transaction.
        db.beginTransaction();
        try {
            for (MusicSet set : sets) {
                deleteMusicSet(set);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Empties a playlist; recent play (-2) and most play (-11) forget their history instead. */
    public void clearMusicSet(MusicSet set) {
        // Recent and most played come from song columns, so clearing them resets that column on
        // every audio row rather than deleting playlist_map rows.
        if (set.getId() == -2) {
            getWritableDatabase().execSQL("UPDATE mediatbl SET last_play = 0 WHERE media_type = 0");
        } else if (set.getId() == -11) {
            getWritableDatabase().execSQL("UPDATE mediatbl SET play_count = 0 WHERE media_type = 0");
        } else {
            getWritableDatabase().delete("playlist_map", "p_id = ?", new String[]{String.valueOf(set.getId())});
        }
    }

    /**
     * Takes songs out of a playlist (or favorite); out of recent play (-2) and most play (-11) by
     * forgetting their last play or play count.
     */
    public void removeMusicsFromSet(List<Music> musics, MusicSet set) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Music music : musics) {
                // Bound as an argument of execSQL for the two column resets.
                Object[] args = {music.getId()};
                if (set.getId() == -2) {
                    db.execSQL("UPDATE mediatbl SET last_play = 0 WHERE _id = ?", args);
                } else if (set.getId() == -11) {
                    db.execSQL("UPDATE mediatbl SET play_count = 0 WHERE _id = ?", args);
                } else {
                    db.delete("playlist_map", "p_id = ? AND m_id = ?",
                            new String[]{String.valueOf(set.getId()), String.valueOf(music.getId())});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Playlists in the given order. */
    public void updateMusicSetOrder(List<MusicSet> sets) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < sets.size(); i++) {
                ContentValues values = new ContentValues();
                // Positions start at 1, above favorite's starting 0; playlists() breaks equal sort
                // values by _id.
                values.put("sort", i + 1);
                db.update("playlist", values, "_id = ?", new String[]{String.valueOf(sets.get(i).getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Playlists in the given order; entries that are not playlists are skipped. */
    public void updateSetOrder(List list) {
        List<MusicSet> sets = new ArrayList<>();
        for (Object item : list) {
            // Keeps only MusicSet entries with a positive id (favorite and user playlists); other
            // entries are dropped, and the kept ones are numbered in list order.
            if (item instanceof MusicSet && ((MusicSet) item).getId() > 0) {
                sets.add((MusicSet) item);
            }
        }
        updateMusicSetOrder(sets);
    }

    /** The songs of a playlist in the given order. */
    public void updateMusicSort(List<Music> musics, int setId) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < musics.size(); i++) {
                ContentValues values = new ContentValues();
                // Positions count from 0 in list order. A song that is not in the playlist matches
                // no row, so its update changes nothing.
                values.put("sort", i);
                db.update("playlist_map", values, "p_id = ? AND m_id = ?",
                        new String[]{String.valueOf(setId), String.valueOf(musics.get(i).getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateSortOrder(List list, int setId) {
        List<Music> musics = new ArrayList<>();
        for (Object item : list) {
            if (item instanceof Music) {
                musics.add((Music) item);
            }
        }
        updateMusicSort(musics, setId);
    }

    /** Saves the songs' current order in the playlist (after a sort). */
    public void saveSetMusics(List<Music> musics, int setId) {
        updateMusicSort(musics, setId);
    }

    /**
     * Adds songs to the top or the end of a playlist, as the playlist settings say, while it holds
     * fewer songs than the playlist size limit. Returns whether any song was new to it.
     */
    public boolean addMusicsToSet(List<Music> musics, MusicSet set) {
        // Fixed lists (ids 0 and below) take no songs here, and the call returns false.
        if (set.getId() <= 0) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        boolean added = false;
        db.beginTransaction();
        try {
            String setId = String.valueOf(set.getId());
            // The count covers rows in every mode, hidden and missing songs included.
            int count = intQuery("SELECT COUNT(*) FROM playlist_map WHERE p_id = ?", setId);
            int limit = PlaylistLimitSettings.getLimit();
            // Position 0 adds at the top: the new songs take sorts just below the current minimum.
            // For example, a minimum of 0 and 3 songs gives -3, -2, -1, so they list first in
            // their given order. Otherwise they follow the maximum: a maximum of 4 gives 5, 6, 7,
            // and an empty playlist starts at 0.
            int sort = MusicPreferences.getInstance().getPlaylistAddPosition() == 0
                    ? intQuery("SELECT IFNULL(MIN(sort), 0) - ? FROM playlist_map WHERE p_id = ?",
                    String.valueOf(musics.size()), setId)
                    : intQuery("SELECT IFNULL(MAX(sort), -1) + 1 FROM playlist_map WHERE p_id = ?", setId);
            for (Music music : musics) {
                // A limit of 0 or less means no cap. Otherwise adding stops once the playlist is
                // full: a limit of 100 with 98 stored lets two new songs in.
                if (limit > 0 && count >= limit) {
                    break;
                }
                ContentValues values = new ContentValues();
                values.put("p_id", set.getId());
                values.put("m_id", music.getId());
                values.put("sort", sort);
                // With CONFLICT_IGNORE, a song already in the playlist returns -1, so it takes no
                // position and no count. added turns true only when a new row is written.
                if (db.insertWithOnConflict("playlist_map", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                    sort++;
                    count++;
                    added = true;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return added;
    }

    public boolean addMusicsToSets(List<Music> musics, List<MusicSet> sets) {
        boolean added = false;
        for (MusicSet set : sets) {
            // |= keeps the loop going over every set, so each set gets the songs even after an
            // earlier set reported an addition.
            added |= addMusicsToSet(musics, set);
        }
        return added;
    }

    public void addMusics(List musics, MusicSet set) {
        // The raw list is copied into a typed list, so it must hold Music objects.
        addMusicsToSet(new ArrayList<Music>(musics), set);
    }

    public boolean addToFavorites(List musics, int setId) {
        // setId picks the playlist; a non-positive id adds nothing and gives false.
        return addMusicsToSet(new ArrayList<Music>(musics), new MusicSet(setId));
    }

    public void insertFavorite(int musicId, int setId) {
        // Wraps the id in a bare Music because addMusicsToSet reads only the id; the add position
        // and the limit still apply.
        addMusicsToSet(java.util.Collections.singletonList(new Music(musicId)), new MusicSet(setId));
    }

    public void removeFavorite(int musicId, int setId) {
        // Deletes the one map row directly, with no limit or position logic; a song not in the
        // playlist changes nothing.
        getWritableDatabase().delete("playlist_map", "p_id = ? AND m_id = ?",
                new String[]{String.valueOf(setId), String.valueOf(musicId)});
    }

    // ------------------------------------------------------------------ hiding

    public void setHidden(Music music, boolean hidden) {
        hideMusics(java.util.Collections.singletonList(music), hidden);
    }

    public void hideMusics(List<Music> musics, boolean hidden) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            // One ContentValues serves every row. The Music objects are flagged too, so the
            // caller's list matches without reloading. Hidden songs leave the VISIBLE lists and
            // appear under -14.
            values.put("show", hidden ? 0 : 1);
            for (Music music : musics) {
                db.update("mediatbl", values, "_id = ?", new String[]{String.valueOf(music.getId())});
                music.setHidden(hidden);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateMusicHidden(List<Music> musics, boolean hidden) {
        hideMusics(musics, hidden);
    }

    /** Hides or shows again the folder at the set's path. */
    public void saveMusicSet(MusicSet set, boolean hidden) {
        // The path comes before the name, and a trailing slash is dropped as in setKey, so the row
        // matches the folder_path that VISIBLE compares.
        String path = set.getPath() != null ? set.getPath() : set.getName();
        if (path == null) {
            return;
        }
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("hidden", hidden ? 1 : 0);
        // CONFLICT_REPLACE on the path key makes hiding and showing again one upsert; showing
        // again keeps the row with hidden 0.
        getWritableDatabase().insertWithOnConflict("folder", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void setHidden(MusicSet set, boolean hidden) {
        saveMusicSet(set, hidden);
    }

    public void setFolderHidden(MusicSet set, boolean hidden) {
        saveMusicSet(set, hidden);
    }

    public void updateMusicSetHidden(List<MusicSet> sets, boolean hidden) {
        for (MusicSet set : sets) {
            saveMusicSet(set, hidden);
        }
    }

    /** The paths of the hidden folders. */
    public List<String> getFavoritePaths() {
        List<String> paths = new ArrayList<>();
        // Only hidden = 1 rows; folders shown again keep a row with hidden 0 and are left out.
        Cursor c = getReadableDatabase().rawQuery("SELECT path FROM folder WHERE hidden = 1", null);
        try {
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return paths;
    }

    // ------------------------------------------------------------------ equalizer presets

    /** The saved equalizer presets, oldest first. */
    public List<Effect> getEffects() {
        List<Effect> effects = new ArrayList<>();
        // ORDER BY _id gives creation order, because AUTOINCREMENT ids only grow.
        Cursor c = getReadableDatabase().rawQuery("SELECT _id, name, type, b1, b2, b3, b4, b5 FROM equalizer"
                + " ORDER BY _id", null);
        try {
            while (c.moveToNext()) {
                int[] bands = new int[Effect.BAND_COUNT];
                for (int i = 0; i < bands.length; i++) {
                    // Band i comes from column 3 + i, so b1 sits at index 3, right after _id, name
                    // and type.
                    bands[i] = c.getInt(3 + i);
                }
                effects.add(new Effect(c.getInt(0), c.getString(1), c.getInt(2), bands));
            }
        } finally {
            c.close();
        }
        return effects;
    }

    /** Saves a new preset and returns it with its id, or null when it could not be stored. */
    public Effect insertEffect(String name, int type, int[] bands) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("type", type);
        // Copies at most BAND_COUNT values and no more than the array holds; any band column left
        // out keeps its default of 0.
        for (int i = 0; i < Effect.BAND_COUNT && i < bands.length; i++) {
            values.put("b" + (i + 1), bands[i]);
        }
        long id = getWritableDatabase().insert("equalizer", null, values);
        // The returned Effect keeps the array that was passed in, even when it is shorter or
        // longer than the stored bands.
        return id == -1 ? null : new Effect((int) id, name, type, bands);
    }

    public boolean saveEffectName(Effect effect) {
        return runTask(new EqualizerNameUpdate(effect));
    }

    public boolean saveEffectBands(Effect effect) {
        return runTask(new EqualizerBandsUpdate(effect));
    }

    public void deleteEffect(Effect effect) {
        getWritableDatabase().delete("equalizer", "_id = ?", new String[]{String.valueOf(effect.getId())});
    }

    // ------------------------------------------------------------------ scanning

    /**
     * Stores the songs a scan found: new paths are added, known ones keep their id, play history,
     * lists and hidden state and take the new file details. Stored songs under the scanned roots
     * that the scan did not find and whose files are gone are marked missing (mode 0); stored songs
     * that the scan's filters left out (leftOut, by path) leave the library (mode 3) until a scan
     * keeps them again. Returns the number of songs added.
     */
    public int saveScanResult(List<Music> found, List<String> leftOut, Collection<String> roots) {
        SQLiteDatabase db = getWritableDatabase();
        int added = 0;
        long now = System.currentTimeMillis();
        List<String> paths = new ArrayList<>();
        db.beginTransaction();
        try {
            // First pass: each found song is upserted by path, and its path is collected for the
            // missing check below.
            for (Music music : found) {
                paths.add(music.getPath());
                ContentValues values = musicValues(music);
                // These columns hold the user's choices (hidden, plays, rating, lyrics, cover), so
                // they are dropped from the scan's values: a new row takes their defaults and a
                // known row keeps them.
                values.remove("show");
                values.remove("play_count");
                values.remove("rating");
                values.remove("lrc");
                values.remove("cover_path");
                values.put("mode", 1);
                // scan_time is stored in seconds, while date_added stays in milliseconds.
                values.put("scan_time", (int) (now / 1000));
                // Looks the path up across both media types, unlike findIdByPath, so it finds any
                // row that holds the unique path.
                Cursor c = db.rawQuery("SELECT _id, mode FROM mediatbl WHERE path = ?", new String[]{music.getPath()});
                int id = -1;
                int mode = 1;
                try {
                    if (c.moveToFirst()) {
                        id = c.getInt(0);
                        mode = c.getInt(1);
                    }
                } finally {
                    c.close();
                }
                if (id == -1) {
                    // A new row keeps the file's own add date when the scan gave one, and
                    // otherwise takes now.
                    if (values.getAsLong("date_added") == null || values.getAsLong("date_added") == 0) {
                        values.put("date_added", now);
                    }
                    // A positive id is kept as the row id, as in insertMusic.
                    if (music.getId() > 0) {
                        values.put("_id", music.getId());
                    }
                    if (db.insert("mediatbl", null, values) != -1) {
                        added++;
                    }
                } else if (mode != 2) {
                    // Rows the user deleted (mode 2) are not updated. Any other known row takes
                    // the new file details and mode 1, so a missing (0) or left-out (3) song
                    // returns, while its first add date stays.
                    values.remove("date_added");
                    db.update("mediatbl", values, "_id = ?", new String[]{String.valueOf(id)});
                }
            }
            // Second pass: songs the filters left out leave the library with mode 3. Only present
            // rows change, so deleted and missing rows keep their mode.
            ContentValues filtered = new ContentValues();
            filtered.put("mode", 3);
            for (String path : leftOut) {
                db.update("mediatbl", filtered, "path = ? AND media_type = 0 AND mode = 1", new String[]{path});
            }
            // Third pass: a present song that was not found now, lies under the roots and whose
            // file no longer exists turns missing (mode 0). Rows set to mode 3 just above are no
            // longer selected.
            Cursor c = db.rawQuery("SELECT _id, path FROM mediatbl WHERE media_type = 0 AND mode = 1", null);
            try {
                while (c.moveToNext()) {
                    String path = c.getString(1);
                    // The File check runs last, so the disk is read only for rows that pass the
                    // first two tests.
                    if (!paths.contains(path) && underRoots(path, roots) && !new File(path).exists()) {
                        ContentValues values = new ContentValues();
                        values.put("mode", 0);
                        db.update("mediatbl", values, "_id = ?", new String[]{String.valueOf(c.getInt(0))});
                    }
                }
            } finally {
                c.close();
            }
            // All three passes share one transaction, so an exception leaves the library as it was
            // before the scan.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return added;
    }

    private static boolean underRoots(String path, Collection<String> roots) {
        // A null or empty roots collection accepts every path.
        if (roots == null || roots.isEmpty()) {
            return true;
        }
        for (String root : roots) {
            // The appended slash keeps root /sdcard/Music from matching /sdcard/Music2/a.mp3.
            String prefix = root.endsWith("/") ? root : root + "/";
            if (path.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
