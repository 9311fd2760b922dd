/*
 * Holds one search hit from the lyric service: its id, title, joined artist names and duration,
 * filled in by the JSON parser.
 */
package app.netease;

public class NetEaseSong {
    private long id;
    private String title;
    private String artist;
    private long duration;

    public String getArtist() {
        return this.artist;
    }

    public long getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality and hashing use only the id, so two hits with the same id count as the same
        // song whatever their titles; SongSearcher relies on this to spot repeat requests.
        return obj != null && getClass() == obj.getClass() && this.id == ((NetEaseSong) obj).id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int hashCode() {
        long id = this.id;
        // Folds the high and low halves of the 64-bit id together with XOR.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "NetEasySong{mMusicId=" + this.id + ", mTitle='" + this.title + "', mArtist='" + this.artist + "', mDuration=" + this.duration + "}";
    }
}
