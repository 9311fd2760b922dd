/*
 * Wraps one song so an artwork request for it can travel in a Parcel. The base class's two flag
 * bytes go first, then the song. CREATOR rebuilds the request by reading them back in that same
 * order.
 */
package com.prisario.music.model.image.artwork;

import android.os.Parcel;

import com.prisario.music.entity.Music;

/**
 * A request to change the artwork of one song: its cover is the song's cover_path.
 */
public class MusicArtworkRequest extends ArtworkRequest {

    private final Music music;

    public MusicArtworkRequest(Music music) {
        this.music = music;
    }

    /**
     * Reads in the order writeToParcel writes: the super constructor takes the two flag bytes,
     * then the song follows. Swapping these steps would misread the parcel.
     */
    protected MusicArtworkRequest(Parcel in) {
        super(in);
        music = in.readParcelable(Music.class.getClassLoader());
    }

    public Music getMusic() {
        return music;
    }

    @Override
    public String getPath() {
        return music.getCoverPath();
    }

    /** The title, with the artist when it is known. */
    @Override
    public String getKeyword() {
        // joinKeyword drops a null, blank or "<unknown>" artist. A song titled "Yesterday" by
        // "<unknown>" therefore searches for just "Yesterday".
        return joinKeyword(music.getTitle(), music.getArtist());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(music, flags);
    }

    public static final Creator<MusicArtworkRequest> CREATOR = new Creator<MusicArtworkRequest>() {
        @Override
        public MusicArtworkRequest createFromParcel(Parcel source) {
            return new MusicArtworkRequest(source);
        }

        @Override
        public MusicArtworkRequest[] newArray(int size) {
            return new MusicArtworkRequest[size];
        }
    };
}
