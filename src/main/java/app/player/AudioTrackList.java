package app.player;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** The audio tracks of the playing video, with the player's track index of each. */
public class AudioTrackList {
    private final List<Integer> trackIndexes = new ArrayList<>();
    private final List<MediaPlayer.TrackInfo> formats = new ArrayList<>();
    private final int selectedTrack;

    /** tracks: the player's track list; selectedTrack: the player's selected audio track index. */
    public AudioTrackList(MediaPlayer.TrackInfo[] tracks, int selectedTrack) {
        this.selectedTrack = selectedTrack;
        if (tracks != null) {
            for (int i = 0; i < tracks.length; i++) {
                if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    trackIndexes.add(i);
                    formats.add(tracks[i]);
                }
            }
        }
    }

    public int getCount() {
        return trackIndexes.size();
    }

    /** The player's track index of the i-th audio track. */
    public int getTrack(int i) {
        return trackIndexes.get(i);
    }

    public MediaPlayer.TrackInfo getFormat(int i) {
        return formats.get(i);
    }

    /** The position of the selected track in this list, -1 when none is. */
    public int getSelectedIndex() {
        return trackIndexes.indexOf(selectedTrack);
    }
}
