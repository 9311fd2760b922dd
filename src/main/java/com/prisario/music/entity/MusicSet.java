package com.prisario.music.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.helpers.MusicSetUtils;

/**
 * A list of songs: a playlist (favorite is 1, user playlists above 1) or a set built from the
 * library by its id: -1 all songs, -2 recent play, -3 recent add, -4 artist, -5 album, -6 folder,
 * -8 genre, -9 play queue, -11 most play, -14 hidden songs, -15 deleted songs, -16 music
 * directory. Artist, album, folder and genre sets are told apart by their name.
 */
public class MusicSet implements Parcelable {

    private int id;
    private String name;
    private int musicCount;
    private int albumCount;
    private String artist;
    private String description;
    private long albumId;
    private String albumNetPath;
    private String path;
    private String coverPath;
    private String genre;
    private int year;
    private int sortOrder;
    private String tag;

    public MusicSet() {
    }

    public MusicSet(int id) {
        this.id = id;
    }

    public MusicSet(int id, String name, int musicCount) {
        this.id = id;
        this.name = name;
        this.musicCount = musicCount;
    }

    public MusicSet(int id, String name, int musicCount, String path) {
        this(id, name, musicCount);
        this.path = path;
    }

    public static MusicSet createAllSongs() {
        return new MusicSet(-1);
    }

    public static MusicSet createDefault() {
        return new MusicSet(-1, "", 0);
    }

    public MusicSet copy() {
        MusicSet set = new MusicSet();
        set.copyFrom(this);
        return set;
    }

    public void copyFrom(MusicSet other) {
        id = other.id;
        name = other.name;
        musicCount = other.musicCount;
        albumCount = other.albumCount;
        artist = other.artist;
        description = other.description;
        albumId = other.albumId;
        albumNetPath = other.albumNetPath;
        path = other.path;
        coverPath = other.coverPath;
        genre = other.genre;
        year = other.year;
        sortOrder = other.sortOrder;
        tag = other.tag;
    }

    public int getId() {
        return id;
    }

    /** The kind of set, which is its id. */
    public int getType() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMusicCount() {
        return musicCount;
    }

    public void setMusicCount(int musicCount) {
        this.musicCount = musicCount;
    }

    public int getSongCount() {
        return musicCount;
    }

    public void setSongCount(int songCount) {
        this.musicCount = songCount;
    }

    public int getCount() {
        return musicCount;
    }

    public void setCount(int count) {
        this.musicCount = count;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The line under the set's name: song count, with album count or artist where they apply. */
    public String getSubtitle() {
        return MusicSetUtils.musicSetTitle(this);
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumNetPath() {
        return albumNetPath;
    }

    public void setAlbumNetPath(String albumNetPath) {
        this.albumNetPath = albumNetPath;
    }

    /** A folder's path; a set that has none (a playlist, album, artist, genre) goes by its name. */
    public String getPath() {
        return path != null ? path : name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /** The place of a playlist in the user's order; kept as its sort order. */
    public void setPosition(int position) {
        this.sortOrder = position;
    }

    /** A mark a screen puts on the set, such as "disabled" for a playlist that holds the songs already. */
    public String getState() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Sets of one id are the same set; artist, album, folder and genre sets (and hidden folders)
     * also need the same name and path.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MusicSet other = (MusicSet) obj;
        if (id != other.id) {
            return false;
        }
        if (id == -4 || id == -5 || id == -6 || id == -8 || id == -14) {
            return same(name, other.name) && same(path, other.path);
        }
        return true;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        int result = id;
        if (id == -4 || id == -5 || id == -6 || id == -8 || id == -14) {
            result = result * 31 + (name != null ? name.hashCode() : 0);
            result = result * 31 + (path != null ? path.hashCode() : 0);
        }
        return result;
    }

    @Override
    public String toString() {
        return "MusicSet [id=" + id + ", name=" + name + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(musicCount);
        dest.writeInt(albumCount);
        dest.writeString(artist);
        dest.writeString(description);
        dest.writeLong(albumId);
        dest.writeString(albumNetPath);
        dest.writeString(path);
        dest.writeString(coverPath);
        dest.writeString(genre);
        dest.writeInt(year);
        dest.writeInt(sortOrder);
        dest.writeString(tag);
    }

    protected MusicSet(Parcel in) {
        id = in.readInt();
        name = in.readString();
        musicCount = in.readInt();
        albumCount = in.readInt();
        artist = in.readString();
        description = in.readString();
        albumId = in.readLong();
        albumNetPath = in.readString();
        path = in.readString();
        coverPath = in.readString();
        genre = in.readString();
        year = in.readInt();
        sortOrder = in.readInt();
        tag = in.readString();
    }

    public static final Creator<MusicSet> CREATOR = new Creator<MusicSet>() {
        @Override
        public MusicSet createFromParcel(Parcel source) {
            return new MusicSet(source);
        }

        @Override
        public MusicSet[] newArray(int size) {
            return new MusicSet[size];
        }
    };
}
