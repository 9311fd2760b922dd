package com.prisario.mediaplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A list of the video player's media: built from the library by its id (-1 all, -2 recent play,
 * -6 a folder, named by its path, -9 the play queue, -14 hidden), with the media type it holds
 * (1 video, 0 audio), how many items it has and the cover of its first item.
 */
public class MediaSet implements Parcelable {

    private int id;
    private String name;
    private int count;
    private int type;
    private int mediaType = 1;
    private String path;
    private String description;
    private String coverPath;

    public MediaSet(int id) {
        this.id = id;
        this.type = id;
    }

    public MediaSet(int id, String name, int count) {
        this(id);
        this.name = name;
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /** The folder of a folder set (-6). */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    /** Sets of one id are the same; folder sets also need the same path. */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MediaSet other = (MediaSet) obj;
        return id == other.id && (path == null ? other.path == null : path.equals(other.path));
    }

    @Override
    public int hashCode() {
        return id * 31 + (path != null ? path.hashCode() : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(count);
        dest.writeInt(type);
        dest.writeInt(mediaType);
        dest.writeString(path);
        dest.writeString(description);
        dest.writeString(coverPath);
    }

    protected MediaSet(Parcel in) {
        id = in.readInt();
        name = in.readString();
        count = in.readInt();
        type = in.readInt();
        mediaType = in.readInt();
        path = in.readString();
        description = in.readString();
        coverPath = in.readString();
    }

    public static final Creator<MediaSet> CREATOR = new Creator<MediaSet>() {
        @Override
        public MediaSet createFromParcel(Parcel source) {
            return new MediaSet(source);
        }

        @Override
        public MediaSet[] newArray(int size) {
            return new MediaSet[size];
        }
    };
}
