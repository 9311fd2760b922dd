package app.art;

import mediaplayer.mp3.audio.musicplayer.R;

/**
 * The placeholder covers: one drawable for each kind of set, by set id (1 favourites, -2 recently
 * played, -3 recently added, -11 most played, -4 artists, -5 albums, -8 genres, -6/-14/-16
 * folders, any other id a playlist), and one each for songs, folders and files.
 */
public final class AlbumCoverRes {

    private AlbumCoverRes() {
    }

    /** The cover of a set of the given id. */
    public static int forSetId(int setId) {
        switch (setId) {
            case 1:
                return R.drawable.cover_favourite;
            case -2:
                return R.drawable.cover_recent_play;
            case -3:
                return R.drawable.cover_recent_add;
            case -11:
                return R.drawable.cover_most_play;
            case -4:
                return R.drawable.cover_artist;
            case -5:
                return R.drawable.cover_album;
            case -8:
                return R.drawable.cover_genre;
            case -6:
            case -14:
            case -16:
                return R.drawable.cover_folder;
            case -1:
                return R.drawable.cover_music;
            default:
                return R.drawable.cover_playlist;
        }
    }

    public static int forType(int type) {
        return forSetId(type);
    }

    public static int getResource(int type) {
        return forSetId(type);
    }

    public static int getCover(int type, boolean large) {
        return forSetId(type);
    }

    public static int getDefaultCover(int setId) {
        return forSetId(setId);
    }

    public static int getDefaultCoverRes(int setId) {
        return forSetId(setId);
    }

    public static int getIconRes(int setId) {
        return forSetId(setId);
    }

    public static int getListCover(int setId) {
        return forSetId(setId);
    }

    public static int getGridCover(int setId, boolean large) {
        return forSetId(setId);
    }

    /** The cover of a song without art. */
    public static int getMusicDefault() {
        return R.drawable.cover_music;
    }

    public static int getDefault(boolean large) {
        return R.drawable.cover_music;
    }

    public static int getDefaultCover(boolean large) {
        return R.drawable.cover_music;
    }

    /** The cover of a folder; every kind of path shares it. */
    public static int forPathType(int pathType) {
        return R.drawable.cover_folder;
    }

    public static int getFolderCover(int pathType) {
        return R.drawable.cover_folder;
    }

    public static int forPath(String folderName) {
        return R.drawable.cover_folder;
    }

    public static int getSetCover(String fileName) {
        return R.drawable.cover_folder;
    }

    public static int defaultRes() {
        return R.drawable.cover_folder;
    }

    public static int getDefaultIcon() {
        return R.drawable.cover_folder;
    }

    /** A folder's or a file's icon in a file list. */
    public static int getFileIcon(boolean folder) {
        return folder ? R.drawable.cover_folder : R.drawable.cover_file;
    }
}
