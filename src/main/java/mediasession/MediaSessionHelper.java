/*
 * Keeps one media session, made on the first call to getSession, which reports the current video's
 * title, duration and play state and forwards the system's transport commands to
 * PlaybackController. setMediaItem and setPlayState both create the session when it is missing.
 * release deactivates the session and drops it, so a later call makes a fresh one.
 */
package mediasession;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.lb.library.ActivityTracker;
import com.prisario.mediaplayer.entity.MediaItem;

import playback.PlaybackController;

/**
 * The media session of the video notification: it tells the system the video and whether it
 * plays, and passes the system's play, pause, next, previous and stop to the player.
 */
public class MediaSessionHelper {

    /**
     * Null before first use and again after release.
     */
    private MediaSessionCompat session;

    /** Made on first use. */
    public MediaSessionCompat getSession() {
        if (session == null) {
            session = new MediaSessionCompat(ActivityTracker.getInstance().getApplication(), "VideoPlayer");
            session.setCallback(new MediaSessionCompat.Callback() {
                @Override
                public void onPlay() {
                    PlaybackController.getInstance().play();
                }

                @Override
                public void onPause() {
                    PlaybackController.getInstance().pause();
                }

                @Override
                public void onSkipToNext() {
                    PlaybackController.getInstance().playNext();
                }

                @Override
                public void onSkipToPrevious() {
                    PlaybackController.getInstance().playPrevious();
                }

                @Override
                public void onStop() {
                    PlaybackController.getInstance().stop();
                }
            });
            // Made active as soon as it is created, so the system can send commands from the
            // start.
            session.setActive(true);
        }
        return session;
    }

    public void setMediaItem(MediaItem item) {
        // A null item leaves the earlier metadata in place.
        if (item == null) {
            return;
        }
        getSession().setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, item.getTitle())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, item.getDuration())
                .build());
    }

    /** state in the session's values: 3 playing, 2 paused, 0 nothing loaded. */
    public void setPlayState(int state) {
        // The position is read from the controller at the moment of the call, with speed 1, so the
        // system can advance the shown position while the video plays. All six transport actions
        // are always offered, whatever the state.
        getSession().setPlaybackState(new PlaybackStateCompat.Builder()
                .setState(state, PlaybackController.getInstance().getPosition(), 1f)
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_STOP)
                .build());
    }

    public void release() {
        if (session != null) {
            session.setActive(false);
            session.release();
            // Cleared so that getSession builds a new session the next time it is called.
            session = null;
        }
    }
}
