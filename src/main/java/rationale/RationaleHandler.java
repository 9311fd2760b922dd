package rationale;

import android.content.Context;

import com.lb.library.permission.Rationale;

/**
 * Tells the user why a permission is asked for, by the feature that asks: 0 the music library,
 * 1 the video library, 2 the sound effects (microphone, for the visualizer and effects).
 */
public class RationaleHandler implements Rationale {
    private final int type;

    public RationaleHandler(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public String getRationale(Context context) {
        switch (type) {
            case 1:
                return "The player needs access to your videos to list and play them.";
            case 2:
                return "The sound effects need access to the microphone to work on the playing audio.";
            default:
                return "The player needs access to your music files to list and play them.";
        }
    }
}
