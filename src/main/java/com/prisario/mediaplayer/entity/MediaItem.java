/*
 * Holds one media entry's fields, can copy them from another item, and passes them between
 * components as a Parcelable. Several accessors are aliases over one field: rememberTime is read
 * as the last, play and progress position, and lrcPath serves as both the lyric and the subtitle
 * path. Equality and hashing use id alone, so two items with the same id count as the same in sets
 * and lists whatever their other fields hold. writeToParcel and the Parcel constructor keep the
 * same field order.
 */
package com.prisario.mediaplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A video or audio file of the video player's library: a row of mediatbl. Media type 1 is video,
 * 0 audio. status is the row's mode: 1 a present file, 0 a removed one that can be recovered.
 * A hidden item lies in the private folder (locked) and is not shown in the lists. rememberTime
 * is where playback stopped, in milliseconds.
 */
public class MediaItem implements Parcelable {

    /**
     * The row id, and the only field that equals and hashCode look at.
     */
    private int id;
    private int originalId;
    private int mediaType;
    private String title;
    private String path;
    private String filePath;
    private long size;
    private int duration;
    private int width;
    private int height;
    private long dateAdded;
    private long dateTaken;
    private int rememberTime;
    private long recentPlayTime;
    /**
     * Read through isLocked and getShow; there is no getter by this name.
     */
    private boolean hidden;
    private int favorite;
    /**
     * Defaults to 1, a present file, and both the plain constructor and create keep that value.
     */
    private int status = 1;
    /**
     * Shared by the lyric and subtitle accessors, so setting any one of them changes what all of
     * them return.
     */
    private String lrcPath;
    private int subtitleOffset;

    public MediaItem() {
    }

    /**
     * A separate item with the same field values; its String fields refer to the same objects as
     * the other item's.
     */
    public MediaItem(MediaItem other) {
        updateFrom(other);
    }

    /**
     * Every other field keeps its default, including status 1.
     */
    public static MediaItem create(int mediaType) {
        MediaItem item = new MediaItem();
        item.mediaType = mediaType;
        return item;
    }

    /** Takes every field of the other item. */
    public void updateFrom(MediaItem other) {
        // Copies id as well, so afterwards the two items are equal by equals. A field added to the
        // class needs a line here and one in each parcel method.
        id = other.id;
        originalId = other.originalId;
        mediaType = other.mediaType;
        title = other.title;
        path = other.path;
        filePath = other.filePath;
        size = other.size;
        duration = other.duration;
        width = other.width;
        height = other.height;
        dateAdded = other.dateAdded;
        dateTaken = other.dateTaken;
        rememberTime = other.rememberTime;
        recentPlayTime = other.recentPlayTime;
        hidden = other.hidden;
        favorite = other.favorite;
        status = other.status;
        lrcPath = other.lrcPath;
        subtitleOffset = other.subtitleOffset;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOriginalId() {
        return originalId;
    }

    public void setOriginalId(int originalId) {
        this.originalId = originalId;
    }

    /** The same as getMediaType. */
    public int getType() {
        return mediaType;
    }

    public int getMediaType() {
        return mediaType;
    }

    /** Subtitles go with videos (media type 1). */
    public boolean hasSubtitleSupport() {
        return mediaType == 1;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public int getRememberTime() {
        return rememberTime;
    }

    public void setRememberTime(int rememberTime) {
        this.rememberTime = rememberTime;
    }

    public long getRecentPlayTime() {
        return recentPlayTime;
    }

    public void setRecentPlayTime(long recentPlayTime) {
        this.recentPlayTime = recentPlayTime;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLrcPath() {
        return lrcPath;
    }

    public void setLrcPath(String lrcPath) {
        this.lrcPath = lrcPath;
    }

    /** A video's subtitle file; the same field as the lyric file of an audio item. */
    public String getSubtitlePath() {
        return lrcPath;
    }

    public void setSubtitlePath(String subtitlePath) {
        this.lrcPath = subtitlePath;
    }

    public int getSubtitleOffset() {
        return subtitleOffset;
    }

    public void setSubtitleOffset(int subtitleOffset) {
        this.subtitleOffset = subtitleOffset;
    }

    public boolean isAudio() {
        return mediaType == 0;
    }

    /** In the private folder. */
    public boolean isLocked() {
        return hidden;
    }

    /** 1 when the item shows in the lists, 0 when it is hidden. */
    public int getShow() {
        return hidden ? 0 : 1;
    }

    public String getFileName() {
        // Takes only the last path segment of path, not of filePath, and returns null when path is
        // null.
        return path == null ? null : new File(path).getName();
    }

    /** When the media was taken, or added when that is unknown. */
    public long getDate() {
        // A date of zero or below counts as unknown: taken 0 and added 1700 gives 1700.
        return dateTaken > 0 ? dateTaken : dateAdded;
    }

    /**
     * getLastPosition, getPlayPosition and getProgress all return rememberTime.
     */
    public int getLastPosition() {
        return rememberTime;
    }

    public int getPlayPosition() {
        return rememberTime;
    }

    public int getProgress() {
        return rememberTime;
    }

    public String getLyricPath() {
        return lrcPath;
    }

    public void setLyricPath(String lyricPath) {
        this.lrcPath = lyricPath;
    }

    /** One item per row: items of one id are the same. */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass is never equal to a
        // plain MediaItem, even with the same id.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return id == ((MediaItem) obj).id;
    }

    @Override
    public int hashCode() {
        // Agrees with equals, since only id is used.
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor read for read; a shift in either list
        // misreads every field after it.
        dest.writeInt(id);
        dest.writeInt(originalId);
        dest.writeInt(mediaType);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeString(filePath);
        dest.writeLong(size);
        dest.writeInt(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(dateAdded);
        dest.writeLong(dateTaken);
        dest.writeInt(rememberTime);
        dest.writeLong(recentPlayTime);
        // hidden travels as one byte, 1 or 0, and is read back as true when the byte is not 0.
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeInt(favorite);
        dest.writeInt(status);
        dest.writeString(lrcPath);
        dest.writeInt(subtitleOffset);
    }

    protected MediaItem(Parcel in) {
        id = in.readInt();
        originalId = in.readInt();
        mediaType = in.readInt();
        title = in.readString();
        path = in.readString();
        filePath = in.readString();
        size = in.readLong();
        duration = in.readInt();
        width = in.readInt();
        height = in.readInt();
        dateAdded = in.readLong();
        dateTaken = in.readLong();
        rememberTime = in.readInt();
        recentPlayTime = in.readLong();
        hidden = in.readByte() != 0;
        favorite = in.readInt();
        status = in.readInt();
        lrcPath = in.readString();
        subtitleOffset = in.readInt();
    }

    /**
     * Android finds this field by the name CREATOR to rebuild items from a parcel.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel source) {
            return new MediaItem(source);
        }

        @Override
        public MediaItem[] newArray(int size) {
            // Every slot starts as null.
            return new MediaItem[size];
        }
    };
}
