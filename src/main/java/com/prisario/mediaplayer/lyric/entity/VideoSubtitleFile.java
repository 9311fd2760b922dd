package com.prisario.mediaplayer.lyric.entity;

import java.io.File;

/** A subtitle (or lyric) file of a video: its display name and path. */
public class VideoSubtitleFile {

    private String name;
    private String path;

    public VideoSubtitleFile(File file) {
        this.name = file.getName();
        this.path = file.getAbsolutePath();
    }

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

    /** The folder the file lies in. */
    public File getDirectory() {
        return new File(path).getParentFile();
    }
}
