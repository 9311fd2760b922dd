package clip;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.prisario.music.entity.Music;

import util.DebugFlags;

/**
 * Plays a span of a song for the audio editor, from a start to an end position in milliseconds.
 * Playing stops at the end position and goes back to the start. While playing, the listener is
 * told the position every PROGRESS_MS.
 */
public class ClipPlayer {

    public interface PlayerListener {
        /** The position in milliseconds, while playing and after a seek. */
        void onProgressUpdated(int milliseconds);

        /** Playing started (true) or stopped (false). */
        void onScrubChanged(boolean playing);
    }

    private static final String TAG = "ClipPlayer";
    private static final int PROGRESS_MS = 30;
    /** How far one rewind or fast forward step moves. */
    private static final int STEP_MS = 1000;

    private final Music music;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private PlayerListener listener;
    private boolean prepared;
    private int startPosition;
    private int endPosition = Integer.MAX_VALUE;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                return;
            }
            int position = getCurrentPosition();
            if (position >= endPosition) {
                stopAtEnd();
                return;
            }
            if (listener != null) {
                listener.onProgressUpdated(position);
            }
            handler.postDelayed(this, PROGRESS_MS);
        }
    };

    public ClipPlayer(Music music) {
        this.music = music;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /** Opens the song; false when it can't be played. */
    public boolean prepare() {
        release();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(music.getPath());
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopAtEnd();
                }
            });
            mediaPlayer = player;
            prepared = true;
            return true;
        } catch (Exception e) {
            DebugFlags.logError(TAG, e);
            player.release();
            return false;
        }
    }

    /** The song's length in milliseconds, 0 when it is not open. */
    public int getDefaultTrackNumber() {
        return prepared ? Math.max(0, mediaPlayer.getDuration()) : 0;
    }

    public void setStartPosition(int milliseconds) {
        startPosition = Math.max(0, milliseconds);
    }

    public void setEndPosition(int milliseconds) {
        endPosition = milliseconds;
    }

    public boolean isPlaying() {
        try {
            return prepared && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public int getCurrentPosition() {
        try {
            return prepared ? mediaPlayer.getCurrentPosition() : -1;
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    public void togglePlay() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    /** Plays from the current position, or from the start when it lies outside the span. */
    public void play() {
        if (!prepared) {
            return;
        }
        int position = getCurrentPosition();
        if (position < startPosition || position >= endPosition) {
            mediaPlayer.seekTo(startPosition);
        }
        mediaPlayer.start();
        if (listener != null) {
            listener.onScrubChanged(true);
        }
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    public void pause() {
        handler.removeCallbacks(progressTask);
        if (isPlaying()) {
            mediaPlayer.pause();
            if (listener != null) {
                listener.onScrubChanged(false);
            }
        }
    }

    public void seekTo(int milliseconds) {
        if (!prepared) {
            return;
        }
        int duration = getDefaultTrackNumber();
        int position = Math.max(0, duration > 0 ? Math.min(milliseconds, duration) : milliseconds);
        mediaPlayer.seekTo(position);
        if (listener != null) {
            listener.onProgressUpdated(position);
        }
    }

    public void rewind() {
        seekTo(Math.max(startPosition, getCurrentPosition() - STEP_MS));
    }

    public void fastForward() {
        int target = getCurrentPosition() + STEP_MS;
        if (target >= endPosition) {
            stopAtEnd();
        } else {
            seekTo(target);
        }
    }

    /** The span played out: stop and go back to its start. */
    private void stopAtEnd() {
        handler.removeCallbacks(progressTask);
        if (!prepared) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        mediaPlayer.seekTo(startPosition);
        if (listener != null) {
            listener.onProgressUpdated(startPosition);
            listener.onScrubChanged(false);
        }
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }
}
