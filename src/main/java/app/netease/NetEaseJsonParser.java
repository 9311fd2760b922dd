/*
 * Turns JSON replies from the lyric service into plain values. parseSongs builds NetEaseSong
 * objects from result.songs, parseLyric pulls the text of lrc.lyric, and filterSongs narrows a
 * parsed list against the wanted title and artist. Both parse methods catch and log every
 * exception: parseLyric then returns null, and parseSongs returns the songs gathered so far.
 */
package app.netease;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import util.ActivityHelper;

public abstract class NetEaseJsonParser {

    public static List filterSongs(List netEasySongs, String musicName, String artist, boolean strict) {
        // A null or empty input list is returned as is, so the result can be null; a null name or
        // artist instead gives a new empty list.
        if (netEasySongs == null || netEasySongs.size() == 0) {
            return netEasySongs;
        }
        List songList = new ArrayList<>();
        if (musicName == null || artist == null) {
            return songList;
        }
        String name = musicName.toLowerCase();
        String artistLower = artist.toLowerCase();
        if (strict) {
            // Keep only the single best match: exact title and artist score highest
            NetEaseSong songWithMaxScore = null;
            int matchScore = 0;

            for (NetEaseSong song : (List<NetEaseSong>) netEasySongs) {
                if (song.getTitle() != null && song.getArtist() != null) {
                    String songName = song.getTitle().toLowerCase();
                    String songArtist = song.getArtist().toLowerCase();
                    // Matching ignores case and scores each song: 3 for an equal title and artist,
                    // 2 for a containing title with an equal artist, 1 for an equal title with a
                    // containing artist, and otherwise -1, which never beats the starting score of
                    // 0.
                    int weight = -1;
                    if (songName.equals(name) && songArtist.equals(artistLower)) {
                        weight = 3;
                    } else if (songName.contains(name) && songArtist.equals(artistLower)) {
                        weight = 2;
                    } else if (songName.equals(name) && songArtist.contains(artistLower)) {
                        weight = 1;
                    }
                    // Using strictly greater keeps the earliest song among ties, so of two weight
                    // 3 hits the first one is kept.
                    if (weight > matchScore) {
                        matchScore = weight;
                        songWithMaxScore = song;
                    }
                }
            }
            if (songWithMaxScore != null) {
                songList.add(songWithMaxScore);
            }
        } else {
            for (NetEaseSong song : (List<NetEaseSong>) netEasySongs) {
                if (song.getTitle() != null && song.getArtist() != null) {
                    String songName = song.getTitle().toLowerCase();
                    String songArtist = song.getArtist().toLowerCase();
                    // Loose mode keeps every song in which either field contains its query, in the
                    // original order.
                    if (songName.contains(name) || songArtist.contains(artistLower)) {
                        songList.add(song);
                    }
                }
            }
        }
        return songList;
    }

    public static String parseLyric(String jsonString) {
        try {
            JSONObject root = new JSONObject(jsonString);
            JSONObject lrc = root.optJSONObject("lrc");
            if (lrc == null) {
                return null;
            }
            return lrc.optString("lyric");
        } catch (Exception e) {
            ActivityHelper.logError("JsonUtils", e);
            return null;
        }
    }

    public static List parseSongs(String json) {
        List songs = new ArrayList();
        try {
            JSONObject osbjSong = new JSONObject(json).optJSONObject("result");
            if (osbjSong != null) {
                JSONArray arraySong = osbjSong.optJSONArray("songs");
                if (arraySong != null && arraySong.length() != 0) {
                    for (int i = 0; i < arraySong.length(); i++) {
                        // getJSONObject throws if an entry is not an object, which ends the loop
                        // but keeps the songs added before it.
                        JSONObject item = arraySong.getJSONObject(i);
                        NetEaseSong song = new NetEaseSong();
                        song.setId(item.optLong("id"));
                        song.setTitle(item.optString("name"));
                        song.setDuration(item.optLong("duration"));
                        JSONArray artists = item.optJSONArray("artists");
                        if (artists != null && artists.length() > 0) {
                            StringBuilder artist = new StringBuilder();
                            for (int j = 0; j < artists.length(); j++) {
                                // Artist names are joined with &, so artists A and B give "A&B"; a
                                // song with no artists keeps a null artist, and filterSongs then
                                // skips it.
                                artist.append(artists.getJSONObject(j).optString("name"));
                                if (j < artists.length() - 1) {
                                    artist.append("&");
                                }
                            }
                            song.setArtist(artist.toString());
                        }
                        // Entries without a usable id, where optLong yields 0, are dropped.
                        if (song.getId() != 0) {
                            songs.add(song);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ActivityHelper.logError("JsonUtils", e);
        }
        return songs;
    }
}
