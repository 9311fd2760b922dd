package com.prisario.music.model.image.artwork;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

/**
 * A request to change the artwork of a song (MusicArtworkRequest) or of a set
 * (MusicSetArtworkRequest). A local request writes the new artwork to the database at once; a
 * request that is not local hands it back as an ArtworkEvent, for an editor that saves it later.
 */
public abstract class ArtworkRequest implements Parcelable {

    private boolean localOnly = true;
    private boolean skipEmbedded = true;

    protected ArtworkRequest() {
    }

    protected ArtworkRequest(Parcel in) {
        localOnly = in.readByte() != 0;
        skipEmbedded = in.readByte() != 0;
    }

    public static ArtworkRequest forMusic(Music music) {
        return new MusicArtworkRequest(music);
    }

    public static ArtworkRequest fromMusic(Music music) {
        return forMusic(music);
    }

    public static ArtworkRequest of(Music music) {
        return forMusic(music);
    }

    public static ArtworkRequest forMusicSet(MusicSet set) {
        return new MusicSetArtworkRequest(set);
    }

    public static ArtworkRequest fromMusicSet(MusicSet set) {
        return forMusicSet(set);
    }

    public static ArtworkRequest create(MusicSet set) {
        return forMusicSet(set);
    }

    public boolean isMusic() {
        return this instanceof MusicArtworkRequest;
    }

    public boolean isMusicSet() {
        return this instanceof MusicSetArtworkRequest;
    }

    public boolean isLocal() {
        return localOnly;
    }

    public void setLocalOnly(boolean localOnly) {
        this.localOnly = localOnly;
    }

    /** Whether an artwork search passes over the picture embedded in the audio files. */
    public boolean isSkipEmbedded() {
        return skipEmbedded;
    }

    public void setSkipEmbedded(boolean skipEmbedded) {
        this.skipEmbedded = skipEmbedded;
    }

    /** The path of the artwork file in use now, or null. */
    public abstract String getPath();

    /** The words an online artwork search looks for. */
    public abstract String getKeyword();

    /** The words joined by a space, leaving out empty and unknown ones. */
    protected static String joinKeyword(String first, String second) {
        StringBuilder sb = new StringBuilder();
        for (String word : new String[]{first, second}) {
            if (word != null && !word.trim().isEmpty() && !"<unknown>".equals(word)) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(word.trim());
            }
        }
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (localOnly ? 1 : 0));
        dest.writeByte((byte) (skipEmbedded ? 1 : 0));
    }
}
