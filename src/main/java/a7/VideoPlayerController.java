/*
 * Wraps one MediaPlayer to loop a preview of a time range. setMediaItem starts an asynchronous
 * prepare, and onPrepared fills in the item's length and size, sets the end to the full length and
 * moves the state to 1; play, pause, seeks and the range setters do nothing until then. While
 * playing, a ticker on the main thread reads the position every 100 ms and reports it. Once the
 * position reaches the end, the ticker pauses and rewinds to the start. release sets a flag that
 * makes later calls and callbacks return early, so it must come last.
 */
package a7;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.IOException;

/**
 * Plays one video between a start and an end position, as the cut screen previews the chosen
 * range: playing stops at the end and starts again from the start. Reports the state (1 prepared,
 * 2 the file could not be opened), the position while playing, and the play state.
 */
public class VideoPlayerController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 1;
    public static final int STATE_ERROR = 2;
    /**
     * Polling interval in milliseconds, which gives about ten position reports a second.
     */
    private static final long TICK = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaPlayer player = new MediaPlayer();
    private Listener listener;
    private MediaItem item;
    /**
     * Starts at 0; only setState changes it, to 1 on prepare or 2 on an error.
     */
    private int state = STATE_IDLE;
    private int startPosition;
    /**
     * In milliseconds. A value of 0 means no end, which is the case until onPrepared sets it to
     * the duration.
     */
    private int endPosition;
    private boolean released;

    public interface Listener {
        void onStateChanged(int state);

        void onPositionChanged(int position);

        void onPlayingChanged(boolean isPlaying);

        void onPrepared(MediaItem item);
    }

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Ends the loop after release or an error, when the player can no longer be read.
            if (released || state != STATE_PREPARED) {
                return;
            }
            int position = player.getCurrentPosition();
            // Example: with start 2000 and end 5000, a tick reading 5100 pauses, seeks to 2000 and
            // reports 2000.
            if (endPosition > 0 && position >= endPosition) {
                pause();
                player.seekTo(startPosition);
                position = startPosition;
            }
            if (listener != null) {
                listener.onPositionChanged(position);
            }
            // Reposting only while playing lets the loop end by itself after a pause or the
            // end-of-range stop.
            if (player.isPlaying()) {
                handler.postDelayed(this, TICK);
            }
        }
    };

    public VideoPlayerController() {
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Opens the video; the listener hears onPrepared, or state 2 when it cannot be read.
     */
    public void setMediaItem(MediaItem item) {
        this.item = item;
        try {
            player.setDataSource(item.getPath());
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A bad path or a player that rejects the source ends here instead of throwing to the
            // caller.
            setState(STATE_ERROR);
        }
    }

    public void setDisplay(SurfaceHolder holder) {
        if (!released) {
            player.setDisplay(holder);
        }
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int position) {
        startPosition = position;
        // A start moved past the playhead pulls the playhead forward to it; a start behind the
        // playhead leaves it where it is.
        if (state == STATE_PREPARED && player.getCurrentPosition() < position) {
            seekTo(position, false);
        }
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int position) {
        endPosition = position;
        // An end set before the playhead sends the playhead back to the start, not to the new end.
        if (state == STATE_PREPARED && player.getCurrentPosition() > position) {
            seekTo(startPosition, false);
        }
    }

    public void play() {
        if (released || state != STATE_PREPARED || player.isPlaying()) {
            return;
        }
        int position = player.getCurrentPosition();
        // Example: with range 2000–5000, a play from 800 or from 5000 first jumps to 2000, so
        // playback always begins inside the range.
        if (position < startPosition || (endPosition > 0 && position >= endPosition)) {
            player.seekTo(startPosition);
        }
        player.start();
        notifyPlaying();
        // Removing before posting keeps a single ticker running even if play is called twice in a
        // row.
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    public void pause() {
        if (released || state != STATE_PREPARED || !player.isPlaying()) {
            return;
        }
        player.pause();
        handler.removeCallbacks(ticker);
        notifyPlaying();
    }

    public void toggle() {
        if (state == STATE_PREPARED && player.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    /**
     * accurate seeks to the exact frame, otherwise to the nearest key frame.
     */
    public void seekTo(int position, boolean accurate) {
        if (released || state != STATE_PREPARED) {
            return;
        }
        // SEEK_PREVIOUS_SYNC lands on the sync frame at or before position. The listener hears the
        // requested position at once, not where the player lands.
        player.seekTo(position, accurate ? MediaPlayer.SEEK_CLOSEST : MediaPlayer.SEEK_PREVIOUS_SYNC);
        if (listener != null) {
            listener.onPositionChanged(position);
        }
    }

    public void release() {
        // Set first so that callbacks arriving during or after release return without touching the
        // freed player.
        released = true;
        handler.removeCallbacks(ticker);
        player.release();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (released) {
            return;
        }
        // The file's own values win over those of the library, which may be missing.
        if (mp.getDuration() > 0) {
            item.setDuration(mp.getDuration());
        }
        if (mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
            item.setWidth(mp.getVideoWidth());
            item.setHeight(mp.getVideoHeight());
        }
        // Set after the file's own duration is copied in, so the range starts as the whole video.
        // If neither source gives a length, the end stays 0 and no end is enforced.
        endPosition = item.getDuration();
        setState(STATE_PREPARED);
        if (listener != null) {
            listener.onPrepared(item);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true tells MediaPlayer the error is handled, so it does not go on to call
        // onCompletion.
        handler.removeCallbacks(ticker);
        setState(STATE_ERROR);
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(ticker);
        if (!released) {
            // Playback ran to the file's end; rewinding to the start and reporting "not playing"
            // leaves the player ready for the next play.
            player.seekTo(startPosition);
            notifyPlaying();
        }
    }

    private void setState(int state) {
        this.state = state;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    private void notifyPlaying() {
        if (listener != null) {
            // Reports false after release, whatever the player's own state.
            listener.onPlayingChanged(!released && player.isPlaying());
        }
    }
}
