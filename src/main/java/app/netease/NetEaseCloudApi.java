/*
 * Talks to a remote lyric service over HTTP. searchSongs posts a search form and turns the JSON
 * reply into a filtered NetEaseSong list. fetchLyric posts a song id and turns the reply into
 * lyric text. findSongWithLyric chains the two, trying each strictly matched song until one
 * returns a lyric. Every URL starts from getServiceUrl, and each HttpResult carries parsed data
 * only after a 200 reply with a non-empty body.
 */
package app.netease;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.lb.library.CollectionUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ServiceAddress;
import net.jalvovia.HttpHelper;
import net.jalvovia.HttpResult;

import com.lb.library.ActivityTracker;
import mediaplayer.mp3.audio.musicplayer.R;
import util.ActivityHelper;

public abstract class NetEaseCloudApi {

    /**
     * Base address of the lyric service, read on each call: the ServiceAddress setting of
     * LYRIC_SEARCH, else the lyric_service_url string resource.
     */
    public static String getServiceUrl() {
        Context context = ActivityTracker.getInstance().getApplication();
        return ServiceAddress.get(context, ServiceAddress.LYRIC_SEARCH, context.getString(R.string.lyric_service_url));
    }

    /**
     * On any other status or an empty body, the raw result is returned unchanged, so callers must
     * check code first; on success, data can still be null if the JSON has no lrc object.
     */
    public static HttpResult fetchLyric(NetEaseSong song, long timeout) {
        Map map = new HashMap();
        map.put("id", String.valueOf(song.getId()));
        map.put("lv", String.valueOf(1));
        map.put("tv", String.valueOf(-1));

        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        header.put("Accept", "*/*");
        header.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/118.0.0.0 Safari/537.36");
        HttpResult result = HttpHelper.request(getServiceUrl() + "/api/song/lyric", header, map, timeout);
        if (result.code == 200 && !TextUtils.isEmpty((String) result.data)) {
            result.data = NetEaseJsonParser.parseLyric((String) result.data);
        }
        return result;
    }

    public static HttpResult searchSongs(String musicName, String artist, boolean strict, long timeout) {
        if (ActivityHelper.debug) {
            Log.e("NetEaseCloudHelper", "getNetEasySongs musicName:" + musicName + " artist:" + artist);
        }
        // A fresh result is returned instead of the request's own, so only the status code is
        // copied, and data stays null unless the reply parsed.
        HttpResult httpResult = new HttpResult();
        Map map = new HashMap();
        map.put("csrf_token", "hlpretag=&hlposttag=");
        map.put("s", musicName);
        map.put("type", "1");
        map.put("offset", "0");
        map.put("total", "true");
        map.put("limit", "20");

        Map<String, String> header = new HashMap<>();
        header.put("Accept-Language", "zh-CN,zh;q=0.9,en;q=0.8");
        header.put("Content-Type", "application/x-www-form-urlencoded");
        header.put("Accept", "*/*");
        header.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/118.0.0.0 Safari/537.36");
        header.put("Host", "music.163.com");

        HttpResult result = HttpHelper.request(getServiceUrl() + "/api/search/get/web", header, map, timeout);
        httpResult.code = result.code;
        if (ActivityHelper.debug) {
            Log.e("NetEaseCloudHelper", "getNetEasySongs :" + result);
        }
        if (result.code == 200 && !TextUtils.isEmpty((String) result.data)) {
            // For example, with strict set, up to twenty hits shrink to at most one best match;
            // without strict, every hit whose title or artist contains the query is kept.
            httpResult.data = NetEaseJsonParser.filterSongs(NetEaseJsonParser.parseSongs((String) result.data), musicName, artist, strict);
            if (ActivityHelper.debug) {
                Log.e("NetEaseCloudHelper", "getNetEasySongs :" + httpResult.data);
            }
        }
        return httpResult;
    }

    public static HttpResult findSongWithLyric(String musicName, String artist, long timeout) {
        // The timeout is one shared budget covering the search plus all lyric fetches, not a limit
        // for each call.
        long startTime = SystemClock.elapsedRealtime();
        HttpResult lyricResult = new HttpResult();
        HttpResult songsResult = searchSongs(musicName, artist, true, timeout);
        lyricResult.code = songsResult.code;
        if (CollectionUtils.getSize((Collection) songsResult.data) == 0) {
            return lyricResult;
        }
        for (NetEaseSong song : (List<NetEaseSong>) songsResult.data) {
            // Give up once the remaining time budget is nearly used up
            long lastTimeout = timeout - (SystemClock.elapsedRealtime() - startTime);
            // For example, with a 20000 ms budget of which 19997 ms are spent, 3 ms remain, which
            // is below the 5 ms floor, so the method returns with the search's status code and no
            // data.
            if (lastTimeout < 5) {
                return lyricResult;
            }
            HttpResult result = fetchLyric(song, lastTimeout);
            // The first song whose lyric is non-empty wins, and later songs are not tried.
            if (result.code == 200 && !TextUtils.isEmpty((String) result.data)) {
                lyricResult.code = result.code;
                lyricResult.data = result.data;
                return lyricResult;
            }
        }
        return lyricResult;
    }
}
