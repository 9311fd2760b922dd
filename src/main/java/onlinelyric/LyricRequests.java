package onlinelyric;

import app.netease.NetEaseCloudApi;
import net.jalvovia.HttpResult;

/**
 * Online lyric lookups by song title and artist.
 */
public final class LyricRequests {

    private LyricRequests() {
    }

    /**
     * Blocking: finds the song on the lyric service and fetches its lyric within timeout
     * milliseconds. On success data holds the lyric text.
     */
    public static HttpResult create(String title, String artist, long timeout) {
        return NetEaseCloudApi.findSongWithLyric(title, artist, timeout);
    }
}
