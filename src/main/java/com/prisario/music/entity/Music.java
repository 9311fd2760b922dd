/*
 * Parcelable record for one track: text tags, file path and dates, audio format facts, library
 * flags such as hidden, favorite and like state, and queue bookkeeping. Identity is the id alone,
 * and queueId separates copies of one track. copyAsNew takes queueIds from the positive counter
 * shared with nextId, and copyAsTemp takes them from a separate negative counter. copyTo copies
 * every field except queueId, and the parcel methods write and read all fields in one fixed order.
 * createDefault builds a placeholder whose id is -1, which hasId reports as having no id.
 */
package com.prisario.music.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lb.library.ActivityTracker;

import mediaplayer.mp3.audio.musicplayer.R;

public class Music implements Parcelable {

  private String title = "";
  private String album = "";
  private String artist = "";
  private int id;
  private String path = "";
  private long duration;
  private int trackNumber;
  private long dateAdded;
  private long dateModified;
  private long dateTaken;
  private String genre;
  private long size;
  private int bitrate;
  private int sampleRate;
  private int channels;
  private int bitDepth;
  private boolean hidden;
  private boolean favorite;
  private String lyrics;
  private String coverPath;
  private int sourceType;
  private int startOffset;
  private int playCount;
  private int rating;
  private int likeState;
  private int mode;
  private int orderIndex;
  private long lastModified;
  private int scanTime;
  private int queueId;
  private int albumId;
  private int year;

  /**
   * Both counters are shared by all instances. idCounter feeds nextId and copyAsNew from one
   * sequence, so the first nextId returns 1 and a later copyAsNew gets 2. tempIdCounter counts
   * down from -1 for copyAsTemp.
   */
  private static int idCounter;
  private static int tempIdCounter = -1;


  public static int nextId() {
    return ++idCounter;
  }

  public long getDuration() {
    return duration;
  }

  public int getMode() {
    return mode;
  }

  public long getDateModified() {
    return dateModified;
  }

  public String getTitle() {
    return title;
  }

  public int getAlbumId() {
    return albumId;
  }

  public int getBitrate() {
    return bitrate;
  }

  public boolean isLiked() {
    return likeState == 1;
  }

  public boolean isFavorite() {
    return favorite;
  }

  public boolean isHidden() {
    return hidden;
  }

  public boolean hasId() {
    // -1 marks no id; the no-arg constructor leaves id at 0, which counts as having one.
    return id != -1;
  }

  public void setAlbum(String album) {
    this.album = album;
  }

  public void setDateAdded(long dateAdded) {
    this.dateAdded = dateAdded;
  }

  public void setLyrics(String lyrics) {
    this.lyrics = lyrics;
  }

  public void setArtist(String artist) {
    this.artist = artist;
  }

  public void setPlayCount(int count) {
    this.playCount = count;
  }

  public void setBitDepth(int bitDepth) {
    this.bitDepth = bitDepth;
  }

  public void setChannels(int channels) {
    this.channels = channels;
  }

  public void setPath(String path) {
    // A null path is stored as an empty string, so paths set here are not null.
    this.path = (path == null) ? "" : path;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public void setLastModified(long lastModified) {
    this.lastModified = lastModified;
  }

  public void setTrackNumber(int trackNumber) {
    this.trackNumber = trackNumber;
  }

  public void setLiked(boolean liked) {
    // likeState 1 means liked, and passing false stores 0 even if the state was 2.
    likeState = (liked) ? 1 : 0;
  }

  public void setGenre(String genre) {
    this.genre = genre;
  }

  public void setFavorite(boolean favorite) {
    this.favorite = favorite;
  }

  public void setId(int id) {
    this.id = id;
  }

  public Music copy() {
    // copyTo skips queueId, so a plain copy has queueId 0.
    Music musicCopy = new Music();
    copyTo(musicCopy);
    return musicCopy;
  }

  public void setSourceType(int type) {
    this.sourceType = type;
  }

  public void copyTo(Music target) {
    target.id = id;
    target.title = title;
    target.artist = artist;
    target.path = path;
    target.duration = duration;
    target.trackNumber = trackNumber;
    target.album = album;
    target.dateAdded = dateAdded;
    target.dateTaken = dateTaken;
    target.genre = genre;
    target.size = size;
    target.bitrate = bitrate;
    target.hidden = hidden;
    target.lyrics = lyrics;
    target.coverPath = coverPath;
    target.sourceType = sourceType;
    target.likeState = likeState;
    target.albumId = albumId;
    target.startOffset = startOffset;
    target.playCount = playCount;
    target.rating = rating;
    target.mode = mode;
    target.dateModified = dateModified;
    target.favorite = favorite;
    target.orderIndex = orderIndex;
    target.lastModified = lastModified;
    target.scanTime = scanTime;
    target.sampleRate = sampleRate;
    target.channels = channels;
    target.bitDepth = bitDepth;
    target.year = year;
  }

  public void setCoverPath(String coverPath) {
    this.coverPath = coverPath;
    // Setting a cover path also resets sourceType to 0.
    sourceType = 0;
  }

  public Music copyAsTemp() {
    Music copy = copy();
    // Pre-decrement, so the first temporary copy gets -2 and the next -3, below every value
    // copyAsNew hands out.
    copy.queueId = --tempIdCounter;
    return copy;
  }

  public void copyBasicInfoFrom(Music source) {
    // Copies only the tag-like fields: text tags, like state, cover, source type, lyrics and album
    // id. The id, path, dates and format facts of this object stay unchanged.
    album = source.getAlbum();
    artist = source.getArtist();
    title = source.getTitle();
    genre = source.getGenre();
    likeState = source.getLikeState();
    coverPath = source.getCoverPath();
    sourceType = source.getSourceType();
    lyrics = source.getLyrics();
    albumId = source.getAlbumId();
  }

  public Music copyAsNew() {
    Music copy = copy();
    // Takes the next value of the shared positive counter, the same one nextId advances.
    copy.queueId = ++idCounter;
    return copy;
  }

  public void setQueueId(int queueId) {
    this.queueId = queueId;
  }

  public String getAlbum() {
    return album;
  }

  public void setScanTime(int scanTime) {
    this.scanTime = scanTime;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    Music music = (Music) obj;
    // Tracks are equal by id alone, so copies from copyAsTemp or copyAsNew equal their source
    // despite different queueIds; hashCode returns the id to match.
    return id == music.id;
  }

  public long getDateAdded() {
    return dateAdded;
  }

  public void setOrderIndex(int orderIndex) {
    this.orderIndex = orderIndex;
  }

  public String getLyrics() {
    return lyrics;
  }

  public void setDateTaken(long dateTaken) {
    this.dateTaken = dateTaken;
  }

  public String getArtist() {
    return artist;
  }

  public void setSampleRate(int sampleRate) {
    this.sampleRate = sampleRate;
  }

  @Override
  public int hashCode() {
    return id;
  }

  public int getPlayCount() {
    return playCount;
  }

  public void setStartOffset(int offset) {
    this.startOffset = offset;
  }

  public int getBitDepth() {
    return bitDepth;
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  public int getChannels() {
    return channels;
  }

  public void setRating(int rating) {
    this.rating = rating;
  }

  public String getPath() {
    return path;
  }

  public void setLikeState(int likeState) {
    // Values above 2 are stored as 0, so 3 becomes 0, while 0, 1, 2 and negative values are kept
    // as given.
    this.likeState = (likeState > 2) ? 0 : likeState;
  }

  public long getSize() {
    return size;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public long getLastModified() {
    return lastModified;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void setDateModified(long dateModified) {
    this.dateModified = dateModified;
  }

  public int getTrackNumber() {
    return trackNumber;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getGenre() {
    return genre;
  }

  public void setAlbumId(int albumId) {
    this.albumId = albumId;
  }

  public int getId() {
    return id;
  }

  public void setBitrate(int bitrate) {
    this.bitrate = bitrate;
  }

  public int getSourceType() {
    return sourceType;
  }

  public String getCoverPath() {
    return coverPath;
  }

  @Override
  public String toString() {
    return "Music [title=" + title + "]";
  }

  public int getQueueId() {
    return queueId;
  }

  public int getScanTime() {
    return scanTime;
  }

  public int getOrderIndex() {
    return orderIndex;
  }

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags) {
    // Write order must match the Music(Parcel) constructor read for read.
    dest.writeInt(this.id);
    dest.writeString(this.title);
    dest.writeString(this.artist);
    dest.writeString(this.path);
    dest.writeLong(this.duration);
    dest.writeInt(this.trackNumber);
    dest.writeString(this.album);
    dest.writeLong(this.dateAdded);
    dest.writeLong(this.dateTaken);
    dest.writeString(this.genre);
    dest.writeLong(this.size);
    dest.writeInt(this.bitrate);
    dest.writeByte((byte) (this.hidden ? 1 : 0));
    dest.writeByte((byte) (this.favorite ? 1 : 0));
    dest.writeString(this.lyrics);
    dest.writeString(this.coverPath);
    dest.writeInt(this.sourceType);
    dest.writeInt(this.startOffset);
    dest.writeInt(this.playCount);
    dest.writeInt(this.rating);
    dest.writeInt(this.likeState);
    dest.writeInt(this.queueId);
    dest.writeInt(this.albumId);
    dest.writeInt(this.mode);
    dest.writeInt(this.orderIndex);
    dest.writeLong(this.dateModified);
    dest.writeLong(this.lastModified);
    dest.writeInt(this.scanTime);
    dest.writeInt(this.sampleRate);
    dest.writeInt(this.channels);
    dest.writeInt(this.bitDepth);
    dest.writeInt(this.year);
  }

  public int getYear() {
    return year;
  }

  public void setYear(int year) {
    this.year = year;
  }

  public int getSampleRate() {
    return sampleRate;
  }

  public int getRating() {
    return rating;
  }

  public Music(int id) {
    // Every constructor sets mode to 1, and the string fields start as empty strings from their
    // initializers.
    this.mode = 1;
    this.id = id;
  }

  public int getLikeState() {
    return likeState;
  }

  public Music(Parcel in) {
    // The default mode is overwritten by the parcelled value read a few fields later.
    this.mode = 1;
    this.id = in.readInt();
    this.title = in.readString();
    this.artist = in.readString();
    this.path = in.readString();
    this.duration = in.readLong();
    this.trackNumber = in.readInt();
    this.album = in.readString();
    this.dateAdded = in.readLong();
    this.dateTaken = in.readLong();
    this.genre = in.readString();
    this.size = in.readLong();
    this.bitrate = in.readInt();
    this.hidden = in.readByte() != 0;
    this.favorite = in.readByte() != 0;
    this.lyrics = in.readString();
    this.coverPath = in.readString();
    this.sourceType = in.readInt();
    this.startOffset = in.readInt();
    this.playCount = in.readInt();
    this.rating = in.readInt();
    this.likeState = in.readInt();
    this.queueId = in.readInt();
    this.albumId = in.readInt();
    this.mode = in.readInt();
    this.orderIndex = in.readInt();
    this.dateModified = in.readLong();
    this.lastModified = in.readLong();
    this.scanTime = in.readInt();
    this.sampleRate = in.readInt();
    this.channels = in.readInt();
    this.bitDepth = in.readInt();
    this.year = in.readInt();
  }

  public static final Creator<Music> CREATOR = new Creator<Music>() {
    @Override
    public Music createFromParcel(Parcel source) {
      return new Music(source);
    }

    @Override
    public Music[] newArray(int size) {
      return new Music[size];
    }
  };

  public Music() {
    this.title = "";
    this.artist = "";
    this.path = "";
    this.album = "";
    this.mode = 1;
  }

  public static Music createDefault() {
    // The placeholder has id -1. Its title and artist are localized when ActivityTracker has a
    // context and fixed English text otherwise, and its duration and track number are set to 1.
    Music music = new Music(-1);
    Context context = ActivityTracker.getInstance().getContext();
    if (context != null) {
      music.setTitle(context.getString(R.string.music));
      music.setArtist(context.getString(R.string.artist));
    } else {
      music.setTitle("Music");
      music.setArtist("artist");
    }
    music.setGenre("genres");
    music.setAlbum("album");
    music.setDuration(1);
    music.setTrackNumber(1);
    return music;
  }
}
