/*
 * Builds the fixed music-set entries of the library, each identified by a fixed id, and turns
 * sets, playlists and folders into short count labels. Label text comes from the application's
 * plural resources through one cached Resources object, and in a right-to-left layout the number
 * and word swap places. Sets can be written to and read back from a JSON string with matching
 * field names, and a few id checks tell which sets may be sorted or are dynamic.
 */
package app.helpers;

import android.content.Context;
import android.content.res.Resources;

import com.prisario.music.entity.MusicSet;
import com.lb.library.ActivityTracker;

import folder.FolderInfo;

import java.io.File;

import mediaplayer.mp3.audio.musicplayer.R;

import org.json.JSONObject;

import playlist.PlaylistStatistics;

import util.DebugFlags;
import util.StringUtils;

public abstract class MusicSetUtils {

    /**
     * Shared by all static methods; its Resources is fetched on first use, so every label method
     * depends on ActivityTracker returning the application.
     */
    private static final ResourceHelper resourceHelper = new ResourceHelper();

    public static MusicSet musicDirectorySet(Context context) {
        // Each factory returns a new set with a fixed id, a localized name and count 0: -16 here,
        // 1 favourites, -14 hidden folders, -1 songs, -11 most played, -2 recent play and -3
        // recent add.
        MusicSet set = new MusicSet(-16, context.getString(R.string.music_directory), 0);
        return set;
    }

    public static MusicSet favoriteSet(Context context) {
        MusicSet set = new MusicSet(1, context.getString(R.string.my_favorite), 0);
        return set;
    }

    /** Gives the favourites (entry 1) of a list read from the database the name the screens show. */
    public static void showFavoriteName(Iterable<MusicSet> sets, Context context) {
        for (MusicSet set : sets) {
            // A fresh favourites set is built per match only to take its localized name; other
            // entries are left unchanged.
            if (set.getId() == 1) set.setName(favoriteSet(context).getName());
        }
    }

    public static MusicSet hiddenFoldersSet(Context context) {
        MusicSet set = new MusicSet(-14, context.getString(R.string.hidden_folders), 0);
        return set;
    }

    public static MusicSet songsSet(Context context) {
        MusicSet set = new MusicSet(-1, context.getString(R.string.songs), 0);
        return set;
    }

    public static MusicSet mostPlaySet(Context context) {
        MusicSet set = new MusicSet(-11, context.getString(R.string.most_play), 0);
        return set;
    }

    public static MusicSet recentPlaySet(Context context) {
        MusicSet set = new MusicSet(-2, context.getString(R.string.recent_play), 0);
        return set;
    }

    public static MusicSet recentAddSet(Context context) {
        MusicSet set = new MusicSet(-3, context.getString(R.string.recent_add), 0);
        return set;
    }

    /**
     * If varA has length 0 the result is just whether varB is non-empty; otherwise plain equals is
     * used, so ("a", null) gives true.
     */
    public static boolean isDifferent(String varA, String varB) {
        int nLengthA = StringUtils.length(varA);
        int nLengthB = StringUtils.length(varB);
        if (nLengthA == 0) return nLengthB != 0;
        return !varA.equals(varB);
    }

    public static String songCountText(int count) {
        return songCountLabel(count);
    }

    /**
     * Albums (-4) shows the album label, " | ", then the song label; an artist set (-5) with an
     * artist shows artist then songs, reversed in RTL; every other set shows only the song label.
     */
    public static String musicSetTitle(MusicSet info) {
        String songCount = songCountText(info.getMusicCount());
        if (info.getId() == -4) {
            return new StringBuilder().append(albumCountText(info.getAlbumCount())).append(" | ").append(songCount).toString();
        }else if (info.getId() == -5 && info.getArtist() != null){
            return resourceHelper.isRtl() ? new StringBuilder().append(songCount).append(" | ").append(info.getArtist()).toString() : new StringBuilder().append(info.getArtist()).append(" | ").append(songCount).toString();
        } else {
            return songCount;
        }
    }

    public static String musicSetPath(MusicSet info) {
        // For id -6 the name holds a path and only its last segment is shown, e.g.
        // "/sdcard/Music/Rock" gives "Rock".
        if (info.getId() == -6) {
            return new File(info.getName()).getName();
        }
        return info.getName();
    }

    /**
     * Returns null if building the object throws; JSONObject.put removes a key whose value is
     * null, so an absent artist or description is simply left out.
     */
    public static String musicSetToJson(MusicSet info) {
        try {
            JSONObject object = new JSONObject();
            object.put("id", info.getId());
            object.put("name", info.getName());
            object.put("artist", info.getArtist());
            object.put("des", info.getDescription());
            object.put("album_id", info.getAlbumId());
            object.put("album_net_path", info.getAlbumNetPath());
            object.put("music_count", info.getMusicCount());
            object.put("album_count", info.getAlbumCount());
            return object.toString();
        } catch (Exception e) {
            DebugFlags.logException("MusicSetUtil", e);
        }
        return null;
    }

    /**
     * Missing fields fall back to id 0, name "", album id 0 and counts 0, while absent text fields
     * stay null; input that is not valid JSON returns null.
     */
    public static MusicSet musicSetFromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            MusicSet info = new MusicSet(object.optInt("id"));
            info.setName(object.optString("name", ""));
            info.setArtist(object.optString("artist", null));
            info.setDescription(object.optString("des", null));
            info.setAlbumId(object.optLong("album_id", 0));
            info.setAlbumNetPath(object.optString("album_net_path", null));
            info.setMusicCount(object.optInt("music_count", 0));
            info.setAlbumCount(object.optInt("album_count", 0));
            return info;
        } catch (Exception e) {
            DebugFlags.logException("MusicSetUtil", e);
        }
        return null;
    }
    /**
     * Recent play (-2) and most played (-11) are the only ids that are not sortable.
     */
    public static boolean isSortable(MusicSet info) {
        return info.getId() != -2 && info.getId() != -11;
    }

    /**
     * True only for ids -5, -4 and -8.
     */
    public static boolean isDynamicSet(MusicSet info) {
        return info.getId() == -5 || info.getId() == -4 || info.getId() == -8;
    }

    public static String playlistSummary(PlaylistStatistics playlist) {
        int playlistCount = playlist.getPlaylistCount();
        // Number always comes first, even in RTL: 3 playlists and 20 songs give "3 " plus the
        // playlist plural, ", 20 " and the song plural.
        return new StringBuilder().append(playlistCount).append(" ").append(resourceHelper.getQuantityString2(R.plurals.plurals_playlist, playlist.getPlaylistCount())).append(", ").append(playlist.getSongCount()).append(" ").append(resourceHelper.getQuantityString2(R.plurals.plurals_song, playlist.getSongCount())).toString();
    }

    public static String folderSummary(FolderInfo folderInfo) {
        int musicCount = folderInfo.getMusicCount();
        // Counts songs when the folder has any, otherwise falls back to its item count, so a
        // folder with no music and 4 items shows 4 with the folder-item plural.
        if (musicCount > 0) {
            return songCountLabel(musicCount);
        }
        int itemCount = folderInfo.getItemCount();
        return resourceHelper.isRtl() ? new StringBuilder().append(resourceHelper.getQuantityString2(R.plurals.plurals_folder_item, itemCount)).append(" ").append(itemCount).toString() : new StringBuilder().append(itemCount).append(" ").append(resourceHelper.getQuantityString2(R.plurals.plurals_folder_item, itemCount)).toString();
    }

    public static String albumCountText(int albumCount) {
        // In RTL the plural word comes before the number, otherwise after it.
        return resourceHelper.isRtl() ? new StringBuilder().append(resourceHelper.getQuantityString2(R.plurals.plurals_album, albumCount)).append(" ").append(albumCount).toString() : new StringBuilder().append(albumCount).append(" ").append(resourceHelper.getQuantityString2(R.plurals.plurals_album, albumCount)).toString();
    }

    public static String songCountLabel(int songCount) {
        return resourceHelper.isRtl() ? new StringBuilder().append(resourceHelper.getQuantityString2(R.plurals.plurals_song, songCount)).append(" ").append(songCount).toString() : new StringBuilder().append(songCount).append(" ").append(resourceHelper.getQuantityString2(R.plurals.plurals_song, songCount)).toString();
    }

    private static class ResourceHelper {
        private Resources resources;

        private Resources getResources2() {
            // Cached after the first call, so every later lookup reuses the same object.
            if (resources == null) {
                resources = ActivityTracker.getInstance().getApplication().getResources();
            }
            return resources;
        }

        public boolean isRtl() {
            // 1 is View.LAYOUT_DIRECTION_RTL, so this is true only for a right-to-left
            // configuration.
            return getResources2().getConfiguration().getLayoutDirection() == 1;
        }

        public String getQuantityString2(int resId, int quantity) {
            Resources resources = getResources2();
            return resources.getQuantityString(resId, quantity);
        }
    }
}
