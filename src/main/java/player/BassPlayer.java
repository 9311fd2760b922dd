/*
 * Plays music through a PlayerEngine and reports playback to a PlaybackCallback and a
 * PlaybackController. Public methods act in two steps: they first update PlaybackState and the
 * engine's playing flag on the caller's thread, then queue the heavier engine calls as PlayerTask
 * objects on a TaskExecutor. Most of those tasks hold the static playerLock while they run. The
 * engine reports back through the PlaybackListener methods, which ignore events for any track
 * other than the current one. Results reach the UI as MSG_* messages handled by PlayerHandler on
 * the main looper, which also runs a one-second progress timer while playback is active.
 */
package player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.music.entity.Music;

import executor.DelayedExecutor;

import tasks.PlayerTask;
import tasks.TaskExecutor;

import playback.PlaybackController;

import app.helpers.MusicPreferences;

import equalizer.EqualizerSettings;

import effect.DefaultEffect;
import effect.VolumeFader;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import player2.MusicUtils;
import player2.ThemeManager;

import util.BitUtils;
import util.DebugFlags;
import util.Effect;
import util.StringUtils;

public class BassPlayer implements PlaybackListener, PlaybackController.Listener {
    private static final String TAG = "BassPlayer";
    /**
     * Static, so every BassPlayer instance shares this one lock around its engine calls.
     */
    private static final Lock playerLock = new ReentrantLock();
    private final PlayerEngine engine;
    private final PlayerHandler handler;
    private final PlaybackController controller;
    private final TaskExecutor executor;
    /**
     * Holds the current music, a pending seek position (-1 when none), a starting flag and the
     * last error; getPlayPosition and the callback filters read it.
     */
    private final PlaybackState playbackState = new PlaybackState();

    /**
     * One reused fader: processPauseFadeVolume only changes its percent and installs it again.
     */
    private final VolumeFader volumeFader = new VolumeFader(1.0F);

    /**
     * The listener is set before anything else so that engine callbacks can reach this player;
     * PlayerHandler needs the executor's handler, so the executor must exist first.
     */
    public BassPlayer() {
        engine = new BassEngine();
        engine.setListener(this);
        MusicPreferences musicPreferences = MusicPreferences.getInstance();
        engine.setPitchSpeed(musicPreferences.getPlayPitch(), musicPreferences.getPlaySpeed());
        engine.setEffect(new DefaultEffect());

        executor = new TaskExecutor();
        handler = new PlayerHandler(this, executor.getHandler());
        controller = new PlaybackController(executor.getHandler());
        controller.setEngine(engine);
        controller.setListener(this);
    }

    private void enableHelper() {
        controller.setHelperEnabled(true);
    }

    /**
     * If ThemeManager reports night mode, the controller's helper is marked active; otherwise the
     * helper is disabled.
     */
    private void applyHelperState(boolean forceEnable) {
        boolean helperActive = ThemeManager.getInstance().isNightMode();
        if (helperActive) {
            controller.setHelperActive(true);
        } else {
            controller.setHelperEnabled(false);
        }
    }

    public void runOnPlayerThread(Runnable runnable) {
        executor.execute(new PlayerTask(-1, runnable));
    }

    /**
     * Stores the position under the current music's id and does nothing when no music is set.
     */
    public void saveSeekPosition(int position) {
        Music playingMusic = playbackState.getMusic();
        if (playingMusic != null) {
            MusicPreferences.getInstance().setMusicProgress(playingMusic.getId(), position);
        }
    }

    /**
     * The seek target is recorded at once, so getPlayPosition reports it while the engine seek is
     * still queued; onMusicPrepared later sets it back to -1.
     */
    public void seekTo(final int position, final boolean forcePlay) {
        if (forcePlay) {
            engine.setPlaying(true);
        }
        playbackState.setSeekPosition(position);
        controller.setSeekProgress(position, engine.getDuration());
        executor.execute(new PlayerTask(16) {
            @Override
            public void run() {
                try {
                    playerLock.lock();
                    engine.seekTo(position);
                    saveSeekPosition(position);
                    // getPlayPosition still returns the recorded target here, so seekTo(30000)
                    // posts 30000 as arg1 and the engine duration as arg2.
                    handler.obtainMessage(PlayerHandler.MSG_PROGRESS, getPlayPosition(), getDuration()).sendToTarget();
                } catch (Exception e) {
                    // On failure a status message makes the handler compare its state with the
                    // engine's state again.
                    handler.sendEmptyMessage(PlayerHandler.MSG_PLAY_STATUS);
                    DebugFlags.logError(TAG, e);
                } finally {
                    playerLock.unlock();
                }
                // Runs after the lock is released and even if the seek threw.
                if (forcePlay) {
                    applyHelperState(false);
                }
            }
        });
    }

    /**
     * The flag bits are 1 start, 2 seek, 4 force, 8 resume, and 16 suppresses the fallback status
     * message; for example, flags 5 forces a fresh prepare and then starts. The caller must pass a
     * non-null music.
     */
    public void playMusic(final Music music, int flags) {
        // Cancels a scheduled TAG_PLAY_NEXT so that it cannot replace this track.
        DelayedExecutor.cancel("TAG_PLAY_NEXT");
        boolean changed = !MusicUtils.isSame(playbackState.getMusic(), music);
        if (changed) {
            playbackState.setMusic(music);
            handler.obtainMessage(PlayerHandler.MSG_PROGRESS, 0, music.getTrackNumber()).sendToTarget();
        }
        // A track with no path releases the engine and queues no play task.
        if (TextUtils.isEmpty(music.getPath())) {
            release();
            return;
        }

        saveSeekPosition(0);
        final boolean force = BitUtils.hasBit(flags, 4);
        final boolean isStart = BitUtils.hasBit(flags, 1);
        final boolean isResume = BitUtils.hasBit(flags, 8);
        final boolean isSeek = BitUtils.hasBit(flags, 2);
        executor.execute(new PlayerTask(64) {
            @Override
            public void run() {
                try {
                    playerLock.lock();
                    boolean shouldStart = false;
                    boolean shouldResume = false;
                    engine.setDeviceActive(false);
                    int state = engine.getState();
                    // The engine is prepared again when forced, when the track changed, or when
                    // its state is anything but 2; playback starts only if start or seek was
                    // requested, resume was not, and the state is 2 after prepare.
                    if (force || changed || state != 2) {
                        controller.resetState();
                        engine.setPlaying(isStart || isSeek);
                        engine.prepare(music, isResume);
                        state = engine.getState();
                        shouldStart = (isStart || isSeek) && (!isResume && state == 2);
                    } else {
                        if (StringUtils.isEqual(music, playbackState.getMusic())) {
                            playbackState.setStarting(false);
                        }
                        if (isSeek) {
                            shouldResume = engine.isPlaying();
                            shouldStart = !shouldResume;
                        } else if (isStart) {
                            shouldStart = true;
                            shouldResume = true;
                        } else {
                            shouldStart = false;
                            shouldResume = true;
                        }
                        engine.setPlaying(shouldStart);
                    }
                    // A start takes precedence over a resume; when neither applies, a status
                    // message is posted unless bit 16 was set.
                    if (shouldStart) {
                        applyHelperState(force || changed);
                    } else if (shouldResume) {
                        enableHelper();
                    } else if (!BitUtils.hasBit(flags, 16)) {
                        handler.sendEmptyMessage(PlayerHandler.MSG_PLAY_STATUS);
                    }
                } catch (Exception e) {
                    DebugFlags.logError(TAG, e);
                } finally {
                    playerLock.unlock();
                }
            }
        });
    }

    public void setCallback(PlaybackCallback playbackCallback) {
        handler.setListener(playbackCallback);
    }

    /**
     * Only pitch is supplied; speed is passed as -1, the mirror of setSpeed.
     */
    public void setPitch(final float pitch) {
        executor.execute(new PlayerTask(-1) {
            @Override
            public void run() {
                try {
                    playerLock.lock();
                    engine.setPitchSpeed(pitch, -1);
                } catch (Exception e) {
                    DebugFlags.logError(TAG, e);
                } finally {
                    playerLock.unlock();
                }
            }
        });
    }

    public void setSpeed(final float speed) {
        executor.execute(new PlayerTask(-1) {
            @Override
            public void run() {
                try {
                    playerLock.lock();
                    engine.setPitchSpeed(-1, speed);
                } catch (Exception e) {
                    DebugFlags.logError(TAG, e);
                } finally {
                    playerLock.unlock();
                }
            }
        });
    }

    /**
     * With equalizer set, the effect change is wrapped in EqualizerSettings beginChange/endChange;
     * this task takes no lock.
     */
    public void setEffect(Effect effect, boolean equalizer) {
        executor.execute(new PlayerTask(-1) {
            @Override
            public void run() {
                if (equalizer) {
                    EqualizerSettings.getInstance().beginChange();
                }
                engine.setEffect(effect);
                if (equalizer) {
                    EqualizerSettings.getInstance().endChange();
                }
            }
        });
    }

    /**
     * With clearOutput, state is reset and the position rewinds and is saved as 0; without it, the
     * current engine position is saved. The runnable is posted to the main-looper handler after
     * the saved position is written.
     */
    public void stop(final boolean clearOutput, final Runnable runnable) {
        if (DebugFlags.enabled) {
            Log.v(TAG, "stop");
        }
        if (clearOutput) {
            playbackState.reset();
        }
        engine.setPlaying(false);
        executor.execute(new PlayerTask(48) {
            @Override
            public void run() {
                try {
                    playerLock.lock();
                    // A status message is posted when clearing, or when engine.pause() returns
                    // true.
                    if (clearOutput || engine.pause()) {
                        handler.sendEmptyMessage(PlayerHandler.MSG_PLAY_STATUS);
                    }
                    if (clearOutput) {
                        engine.seekTo(0);
                    }
                    int position = clearOutput ? 0 : engine.getPosition();
                    saveSeekPosition(position);
                    if (runnable != null) {
                        handler.post(runnable);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(PlayerHandler.MSG_PLAY_STATUS);
                    DebugFlags.logError(TAG, e);
                } finally {
                    playerLock.unlock();
                }
            }
        });
    }

    /**
     * Engine callback: playing=true is reported only once the engine is ready; playing=false
     * pauses, saves the position and reports.
     */
    @Override
    public void onPlayingChanged(boolean playing) {
        try {
            playerLock.lock();
            if (playing) {
                if (engine.isReady()) {
                    handler.sendEmptyMessage(PlayerHandler.MSG_PLAY_STATUS);
                }
            } else {
                engine.pause();
                saveSeekPosition(engine.getPosition());
                handler.sendEmptyMessage(PlayerHandler.MSG_PLAY_STATUS);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(PlayerHandler.MSG_PLAY_STATUS);
            DebugFlags.logError(TAG, e);
        } finally {
            playerLock.unlock();
            // Runs after unlocking in both branches, so every change of playing state clears
            // PlaybackState.
            playbackState.reset();
        }
    }

    @Override
    public void onPlayCompleted(Music music, int errorCode) {
        if (DebugFlags.enabled) {
            Log.v(getClass().getSimpleName(), "onPlayCompleted:" + music.getPath() + " error:" + errorCode);
        }
        // Events for a track other than the current one are dropped.
        if (StringUtils.isEqual(music, playbackState.getMusic())) {
            handler.obtainMessage(PlayerHandler.MSG_PROGRESS, music.getTrackNumber(), music.getTrackNumber()).sendToTarget();
            // Arguments fill CompleteInfo by position: engine.isActive() as playingWhenComplete,
            // controller.isHelperActive() as fullyPlayed, and engine.isStalled() as interrupted.
            CompleteInfo musicCompleteInfo = CompleteInfo.create(music, engine.isActive(), controller.isHelperActive(), engine.isStalled(), errorCode);
            handler.obtainMessage(PlayerHandler.MSG_COMPLETE, musicCompleteInfo).sendToTarget();
        }
    }

    /**
     * Applied directly on the calling thread without the lock or the executor.
     */
    @Override
    public void processPauseFadeVolume(float percent) {
        if (DebugFlags.enabled) {
            Log.e("MediaFadeHelper", "processPauseFadeVolume percent:" + percent);
        }
        volumeFader.setPercent(percent);
        engine.setEffect(volumeFader);
    }

    @Override
    public void onPlayError(Music music, int errorCode) {
        if (StringUtils.isEqual(music, playbackState.getMusic())) {
            playbackState.setError(errorCode);
            // arg1 is the current play position, arg2 the error code, and obj the music; the
            // handler passes these to the controller and the listener.
            handler.obtainMessage(PlayerHandler.MSG_ERROR, getPlayPosition(), errorCode, music).sendToTarget();
            playbackState.setStarting(false);
        }
    }

    @Override
    public void onMusicPrepared(Music music) {
        if (StringUtils.isEqual(music, playbackState.getMusic())) {
            executor.execute(new PlayerTask(-1) {
                @Override
                public void run() {
                    // Installs a pass-through effect whose callback returns true for every block.
                    engine.setEffect(block -> true);
                }
            });

            // Clearing the seek target makes getPlayPosition read the engine position again.
            playbackState.setSeekPosition(-1);
            handler.obtainMessage(PlayerHandler.MSG_PROGRESS, engine.getPosition(), engine.getDuration()).sendToTarget();
        }
    }

    /**
     * A null music only reactivates the device, and an empty path returns silently, unlike
     * playMusic, which releases. The runnable runs on the executor after the lock is released,
     * even if load threw.
     */
    public void load(final Music music, final Runnable runnable) {
        if (music == null) {
            engine.setDeviceActive(true);
            return;
        }
        if (TextUtils.isEmpty(music.getPath())) {
            return;
        }
        DelayedExecutor.cancel("TAG_PLAY_NEXT");
        if (!MusicUtils.isSame(playbackState.getMusic(), music)) {
            playbackState.setMusic(music);
            handler.obtainMessage(PlayerHandler.MSG_PROGRESS, 0, music.getTrackNumber()).sendToTarget();
        }
        saveSeekPosition(0);
        executor.execute(new PlayerTask(64) {
            @Override
            public void run() {
                try {
                    playerLock.lock();
                    engine.setPlaying(true);
                    engine.setDeviceActive(false);
                    engine.load(music);
                } catch (Exception e) {
                    DebugFlags.logError(TAG, e);
                } finally {
                    playerLock.unlock();
                }
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * A pending seek wins, then the starting flag yields 0, and engine positions under 1000 also
     * yield 0. For example, with no seek and not starting, 850 gives 0 and 1500 gives 1500.
     */
    public int getPlayPosition() {
        int seekPosition = playbackState.getSeekPosition();
        if (seekPosition != -1) {
            return seekPosition;
        }
        if (playbackState.isStarting()) {
            return 0;
        }
        int position = engine.getPosition();
        if (position < 1000) {
            return 0;
        }
        return position;
    }

    public Music getCurrentMusic() {
        return playbackState.getMusic();
    }

    public int getDuration() {
        return engine.getDuration();
    }

    public PlaybackController getHelper() {
        return controller;
    }

    public float getPitch() {
        return engine.getPitch();
    }

    public float getSpeed() {
        return engine.getTempo();
    }

    public boolean hasMusic() {
        return playbackState.getMusic() != null;
    }

    /**
     * Reports engine.isActive(), not engine.isPlaying().
     */
    public boolean isPlaying() {
        return engine.isActive();
    }

    /**
     * State is reset before the playing flag is cleared; the queued task only enables the helper.
     */
    public void pause() {
        DelayedExecutor.cancel("TAG_PLAY_NEXT");
        playbackState.reset();
        engine.setPlaying(false);
        executor.execute(new PlayerTask(32) {
            @Override
            public void run() {
                enableHelper();
            }
        });
    }

    /**
     * The same as pause except that the helper is disabled, with task code 48 as in stop.
     */
    public void stopPlayback() {
        DelayedExecutor.cancel("TAG_PLAY_NEXT");
        playbackState.reset();
        engine.setPlaying(false);
        executor.execute(new PlayerTask(48) {
            @Override
            public void run() {
                controller.setHelperEnabled(false);
            }
        });
    }

    public void resume() {
        engine.setPlaying(true);
        playbackState.reset();
        executor.execute(new PlayerTask(32) {
            @Override
            public void run() {
                applyHelperState(false);
            }
        });
    }

    public void preload(final Music music) {
        executor.execute(new PlayerTask(-1) {
            @Override
            public void run() {
                try {
                    playerLock.lock();
                    engine.preload(music);
                } catch (Exception e) {
                    DebugFlags.logError(TAG, e);
                } finally {
                    playerLock.unlock();
                }
            }
        });
    }

    /**
     * The status message is sent in finally, so the UI is updated even if engine.release() throws.
     */
    public void release() {
        if (DebugFlags.enabled) {
            Log.v(TAG, "release");
        }
        playbackState.reset();
        engine.setPlaying(false);
        executor.execute(new PlayerTask(64) {
            @Override
            public void run() {
                try {
                    playerLock.lock();
                    engine.release();
                } catch (Exception e) {
                    DebugFlags.logError(TAG, e);
                } finally {
                    playerLock.unlock();
                    handler.sendEmptyMessage(PlayerHandler.MSG_PLAY_STATUS);
                }
            }
        });
    }

    /**
     * Runs on the main looper but posts timer ticks on the executor's handler; it keeps its own
     * copy of the playing state so the listener hears only real changes.
     */
    static class PlayerHandler extends Handler {
        private final BassPlayer player;
        private final Handler handler;

        PlayerHandler(BassPlayer player, Handler playHandler) {
            super(Looper.getMainLooper());
            this.player = player;
            this.handler = playHandler;
        }

        static final int MSG_PLAY_STATUS = 1;
        static final int MSG_PROGRESS = 2;
        static final int MSG_COMPLETE = 3;
        static final int MSG_ERROR = 4;

        private PlaybackCallback listener;
        private boolean playing;
        /**
         * Volatile because stopTimer writes it on the main thread while timerTask reads it on the
         * executor handler's looper.
         */
        private volatile boolean timerRunning;

        private void startTimer() {
            if (DebugFlags.enabled) {
                Log.v(BassPlayer.TAG, "startTimer");
            }
            timerRunning = true;
            // Removing the callback first keeps repeated starts from stacking several tick chains.
            handler.removeCallbacks(timerTask);
            handler.post(timerTask);
        }

        private void stopTimer() {
            if (DebugFlags.enabled) {
                Log.v(BassPlayer.TAG, "stopTimer");
            }
            timerRunning = false;
            handler.removeCallbacks(timerTask);
        }

        private final Runnable timerTask = new Runnable() {
            @Override
            public void run() {
                // A tick already dequeued when stopTimer runs sees the flag cleared and stops the
                // chain.
                if (!timerRunning) {
                    return;
                }
                // The next tick is scheduled before the position is read; only positive positions
                // are posted, so the first second is never reported.
                handler.postDelayed(this, 1000L);
                int position = player.getPlayPosition();
                if (position > 0) {
                    obtainMessage(MSG_PROGRESS, position, player.getDuration()).sendToTarget();
                }
            }
        };

        public void setListener(PlaybackCallback callback) {
            listener = callback;
        }

        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            // arg1/arg2 carry position and duration, or 0 and the track number from playMusic and
            // load; the controller gets them only while playing.
            if (what == MSG_PROGRESS) {
                if (listener != null) {
                    listener.onEqualizerChanged(message.arg1, message.arg2);
                }
                if (playing) {
                    player.controller.updateProgress(message.arg1, message.arg2);
                }
            } else if (what == MSG_PLAY_STATUS) {
                // An explicit Boolean in the message overrides the engine's current state
                boolean playing;
                if (message.obj instanceof Boolean) {
                    playing = (Boolean) message.obj;
                } else {
                    playing = player.isPlaying();
                }
                // For example, two status messages in a row with the engine active start the timer
                // and notify the listener only once.
                if (this.playing != playing) {
                    this.playing = playing;
                    if (playing) {
                        startTimer();
                    } else {
                        stopTimer();
                    }
                    if (listener != null) {
                        listener.onPlayStateChanged(playing);
                    }
                }
            } else if (what == MSG_COMPLETE) {
                player.saveSeekPosition(0);
                // This status check is queued, so it runs after onPlayerEvent returns.
                sendEmptyMessage(MSG_PLAY_STATUS);
                if (listener != null) {
                    listener.onPlayerEvent((CompleteInfo) message.obj);
                }
            } else if (what == MSG_ERROR) {
                Music music = (Music) message.obj;
                player.controller.notifyMusicChanged();
                if (listener != null) {
                    listener.onCurrentMusicChanged(music);
                    listener.onEqualizerChanged(message.arg1, message.arg2);
                }
            }
        }
    }
}
