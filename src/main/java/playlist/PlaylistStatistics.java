package playlist;

/** How many playlists there are and how many songs they hold together. */
public class PlaylistStatistics {

    private final int playlistCount;
    private final int songCount;

    public PlaylistStatistics(int playlistCount, int songCount) {
        this.playlistCount = playlistCount;
        this.songCount = songCount;
    }

    public int getPlaylistCount() {
        return playlistCount;
    }

    public int getSongCount() {
        return songCount;
    }
}
