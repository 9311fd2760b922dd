/*
 * Snapshot of a Music's id, title, artist, path and cover path (kept as the lyric path), copied
 * once at construction, so later changes to the Music are not reflected. Equality and hashing use
 * only the music path and lyric path, so two requests for the same file with the same lyric path
 * are equal regardless of id, title or artist.
 */
package app.lyric;

import com.prisario.music.entity.Music;

import util.PathUtils;
import util.StringUtils;

public class LyricRequest {

    private int musicId;
    private String musicTitle;
    private String musicArtist;
    private String musicPath;
    private String lyricPath;
    private int state;

    public LyricRequest(Music music) {
        this.musicId = music.getId();
        this.musicTitle = music.getTitle();
        this.musicArtist = music.getArtist();
        this.musicPath = music.getPath();
        this.lyricPath = music.getCoverPath();
    }

    public String getLyricPath() {
        return lyricPath;
    }

    public String getMusicArtist() {
        return musicArtist;
    }

    public int getMusicId() {
        return musicId;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public String getMusicTitle() {
        return musicTitle;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LyricRequest request = (LyricRequest) o;

        if (!StringUtils.isEqual(musicPath, request.musicPath)) {
            return false;
        }
        return StringUtils.isEqual(lyricPath, request.lyricPath);
    }

    public boolean isLyricExpired() {
        return isExpired(lyricPath);
    }

    /**
     * Null counts as expired. A value starting with "NONE" expires once its parsed timestamp is
     * positive and more than 3,600,000 ms (one hour) old; a non-positive timestamp or any other
     * non-null value never expires. For example, a stamp two hours back is expired, one thirty
     * minutes back is not.
     */
    public boolean isExpired(String value) {
        if (value == null) {
            return true;
        }
        if (value.startsWith("NONE")) {
            long time = PathUtils.parseTimestamp(value, 4);
            if (time > 0 && System.currentTimeMillis() - time > 60 * 60 * 1000) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Both paths null give 31 * 31 = 961.
        int result = 31 + (musicPath != null ? musicPath.hashCode() : 0);
        result = 31 * result + (lyricPath != null ? lyricPath.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LyricRequest{" +
                "musicId=" + musicId +
                ", musicTitle='" + musicTitle + '\'' +
                ", musicArtist='" + musicArtist + '\'' +
                ", musicPath='" + musicPath + '\'' +
                ", lyricPath='" + lyricPath + '\'' +
                ", state=" + state +
                '}';
    }
}
