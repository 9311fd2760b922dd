package com.prisario.mediaplayer.lyric.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/** A subtitle (or lyric) file of a video: its display name and path. */
public class VideoSubtitleFile implements Parcelable {

    private String name;
    private String path;

    public VideoSubtitleFile(File file) {
        this.name = file.getName();
        this.path = file.getAbsolutePath();
    }

    protected VideoSubtitleFile(Parcel in) {
        name = in.readString();
        path = in.readString();
    }

    public static final Creator<VideoSubtitleFile> CREATOR = new Creator<VideoSubtitleFile>() {
        @Override
        public VideoSubtitleFile createFromParcel(Parcel in) {
            return new VideoSubtitleFile(in);
        }

        @Override
        public VideoSubtitleFile[] newArray(int size) {
            return new VideoSubtitleFile[size];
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

    /** 0 for a lyric (.lrc) file, 1 for a subtitle file. */
    public int getType() {
        return path != null && path.toLowerCase().endsWith(".lrc") ? 0 : 1;
    }

    /** The line under the name in the lists: the folder the file lies in. */
    public String getDetail() {
        File directory = getDirectory();
        return directory == null ? path : directory.getAbsolutePath();
    }

    /** The folder the file lies in. */
    public File getDirectory() {
        return new File(path).getParentFile();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
    }
}
