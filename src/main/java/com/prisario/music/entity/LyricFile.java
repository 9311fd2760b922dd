package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

import util.FileNameUtils;

/**
 * A lyric file on the device: its name and path, and the title and artist shown for it.
 */
public class LyricFile implements Parcelable {

    private String name;
    private String path;
    private String title;
    private String artist;

    public LyricFile() {
    }

    protected LyricFile(Parcel in) {
        name = in.readString();
        path = in.readString();
        title = in.readString();
        artist = in.readString();
    }

    public static final Creator<LyricFile> CREATOR = new Creator<LyricFile>() {
        @Override
        public LyricFile createFromParcel(Parcel in) {
            return new LyricFile(in);
        }

        @Override
        public LyricFile[] newArray(int size) {
            return new LyricFile[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getParentPath() {
        return FileNameUtils.getParentPath(path);
    }

    /**
     * The title read from the file, else the file name without its extension.
     */
    public String getTitle() {
        return title != null ? title : FileNameUtils.getBaseName(name != null ? name : path);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The artist read from the file, else the folder that holds it.
     */
    public String getArtist() {
        return artist != null ? artist : getParentPath();
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(title);
        dest.writeString(artist);
    }

    @Override
    public String toString() {
        return "LyricFile{name='" + name + "', path='" + path + "'}";
    }
}
