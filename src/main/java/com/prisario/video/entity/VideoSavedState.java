/*
 * Holds a parcelable snapshot of the player: playlist size, current index, playback position, and
 * the play mode split into its order and repeat values. capture reads all five from the
 * PlaybackController singleton at one moment. getPlayMode builds a new PlayMode from the two
 * stored ints. writeToParcel and CREATOR must keep the same field order, or values come back in
 * the wrong fields.
 */
package com.prisario.video.entity;

import android.os.Parcel;
import android.os.Parcelable;

import mode.PlayMode;
import playback.PlaybackController;

/**
 * What the player keeps over a recreation of its screen: the queue's size, the index and position
 * of the current video and the play mode.
 */
public class VideoSavedState implements Parcelable {

    private final int listSize;
    private final int index;
    private final int position;
    /**
     * The play mode is stored as two plain ints so the parcel needs only writeInt; getPlayMode
     * rebuilds the object from them.
     */
    private final int order;
    private final int repeatMode;

    private VideoSavedState(int listSize, int index, int position, int order, int repeatMode) {
        this.listSize = listSize;
        this.index = index;
        this.position = position;
        this.order = order;
        this.repeatMode = repeatMode;
    }

    /** The player's state now. */
    public static VideoSavedState capture() {
        PlaybackController controller = PlaybackController.getInstance();
        PlayMode mode = controller.getPlayMode();
        // position comes from getCurrentTime, and order and repeatMode come from the controller's
        // present PlayMode.
        return new VideoSavedState(controller.getPlaylistSize(), controller.getCurrentIndex(),
                controller.getCurrentTime(), mode.getOrder(), mode.getRepeatMode());
    }

    public int getListSize() {
        return listSize;
    }

    public int getIndex() {
        return index;
    }

    /** In milliseconds. */
    public int getPosition() {
        return position;
    }

    public PlayMode getPlayMode() {
        return PlayMode.create(order, repeatMode);
    }

    @Override
    public String toString() {
        return "VideoSavedState{size=" + listSize + ", index=" + index + ", position=" + position + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is listSize, index, position, order, repeatMode, which is the constructor's
        // parameter order.
        dest.writeInt(listSize);
        dest.writeInt(index);
        dest.writeInt(position);
        dest.writeInt(order);
        dest.writeInt(repeatMode);
    }

    public static final Creator<VideoSavedState> CREATOR = new Creator<VideoSavedState>() {
        @Override
        public VideoSavedState createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the five readInt calls fill the
            // constructor parameters in the order writeToParcel wrote them.
            return new VideoSavedState(source.readInt(), source.readInt(), source.readInt(), source.readInt(), source.readInt());
        }

        @Override
        public VideoSavedState[] newArray(int size) {
            return new VideoSavedState[size];
        }
    };
}
