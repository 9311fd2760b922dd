package com.prisario.music.model.image.artwork;

import android.os.Parcel;

import com.prisario.music.entity.MusicSet;

/**
 * A request to change the artwork of a set (album, artist, genre, folder or playlist). With
 * apply-all, every song of the set takes the new artwork as its cover too.
 */
public class MusicSetArtworkRequest extends ArtworkRequest {

    private final MusicSet musicSet;
    private boolean applyAll;

    public MusicSetArtworkRequest(MusicSet musicSet) {
        this.musicSet = musicSet;
    }

    protected MusicSetArtworkRequest(Parcel in) {
        super(in);
        musicSet = in.readParcelable(MusicSet.class.getClassLoader());
        applyAll = in.readByte() != 0;
    }

    public MusicSet getMusicSet() {
        return musicSet;
    }

    public boolean isApplyAll() {
        return applyAll;
    }

    public void setApplyAll(boolean applyAll) {
        this.applyAll = applyAll;
    }

    /** Whether the set's songs can be listed, so that they can all take its artwork. */
    public boolean canApplyAll() {
        int type = musicSet.getType();
        return type > 0 || type == -4 || type == -5 || type == -6 || type == -8;
    }

    @Override
    public String getPath() {
        return musicSet.getCoverPath();
    }

    /** The set's name; an album's also has its artist when that is known. */
    @Override
    public String getKeyword() {
        if (musicSet.getType() == -5) {
            return joinKeyword(musicSet.getName(), musicSet.getArtist());
        }
        return joinKeyword(musicSet.getName(), null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(musicSet, flags);
        dest.writeByte((byte) (applyAll ? 1 : 0));
    }

    public static final Creator<MusicSetArtworkRequest> CREATOR = new Creator<MusicSetArtworkRequest>() {
        @Override
        public MusicSetArtworkRequest createFromParcel(Parcel source) {
            return new MusicSetArtworkRequest(source);
        }

        @Override
        public MusicSetArtworkRequest[] newArray(int size) {
            return new MusicSetArtworkRequest[size];
        }
    };
}
