package playback;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import database.MusicDatabase;

import java.util.Random;

import app.helpers.MusicPreferences;
import app.player.SurfaceTarget;

import bus.EventBus;

import mediaevent.MediaItemChangedEvent;

import media.MediaItemChangeEvent;

import modeevent.ModeChangedEvent;

import musicevent.MusicListChangedEvent;

import event.ABSelectedEvent;
import event.ABStateEvent;
import event.MediaPreparedEvent;
import event.MusicProgressEvent;
import event.MusicStateEvent;
import event.SpeedEvent;

import playerevent.DisplayModeEvent;
import playerevent.PlayCompleteEvent;
import playerevent.PlayFinishedEvent;
import playerevent.PlayStateEvent;
import playerevent.PreparedEvent;
import playerevent.ProgressEvent;

import executor.ThreadPool;

import lyric.LyricUtils;

import mode.PlayMode;

import settings.VideoSettings;

import util.MainThread;

import effect.EffectHelper;

import equalizer.VolumeManager;

import player.PlayerEngine;

import player2.AudioController;

/**
 * Playback control in two parts. The instances BassPlayer makes (one per player) start and stop
 * the music engine for BassPlayer, with the volume fades of the playback
 * settings: a fade in when playing starts and a fade out before a pause (volume fade), and a fade
 * out into the next track near the end of a track (cross-fade, its length set by fade_duration).
 * Gapless playback and cross-fade exclude each other. All fading runs on the player thread
 * (BassPlayer's executor handler); the fade volume goes to BassPlayer through
 * Listener.processPauseFadeVolume, and the engine is told to start or stop through
 * EngineListener.onPlayingChanged.
 * <p>
 * The shared instance (getInstance) plays videos: a queue of MediaItems on a MediaPlayer drawn on
 * the surface the video screen gives it, with the play mode, A-B repeat, background and floating
 * play, and the video sound settings (equalizer.VolumeManager). It runs on the main thread.
 */
public class PlaybackController implements EffectHelper {
    private static final String KEY_GAPLESS = "preference_gapless_playback";
    private static final String KEY_CROSS_FADE = "preference_cross_fade";
    private static final String KEY_FADE_DURATION = "fade_duration";
    /** Length of the fade on play and pause. */
    private static final int PLAY_PAUSE_FADE_MS = 800;
    private static final int FADE_STEP_MS = 50;

    private final Handler handler;
    private PlayerEngine engine;
    private Listener listener;

    /** Whether a pause may fade out; BassPlayer.pause enables it, stopPlayback disables it. */
    private boolean helperEnabled = true;
    /** Set when the running playback was started with a fade in. */
    private boolean helperActive;
    private boolean crossFading;
    private float percent = 1.0F;
    private Fade fade;

    public PlaybackController(Handler handler) {
        this.handler = handler;
    }

    public void setEngine(PlayerEngine engine) {
        this.engine = engine;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    // ------------------------------------------------------------------ play and pause

    /**
     * Applies the engine's wanted state. Playing starts at full volume at once; stopping fades out
     * first when enabled, the volume-fade setting is on and the engine is playing.
     */
    public void setHelperEnabled(boolean enabled) {
        helperEnabled = enabled;
        cancelFade();
        if (engine.isActive()) {
            setPercent(1.0F);
            engine.onPlayingChanged(true);
            return;
        }
        helperActive = false;
        if (enabled && MusicPreferences.getInstance().isVolumeFade() && engine.isPlaying()) {
            startFade(0.0F, PLAY_PAUSE_FADE_MS, new Runnable() {
                @Override
                public void run() {
                    engine.onPlayingChanged(false);
                    setPercent(1.0F);
                }
            });
        } else {
            engine.onPlayingChanged(false);
            setPercent(1.0F);
        }
    }

    /**
     * Starts the engine from silence and fades the volume in.
     */
    public void setHelperActive(boolean active) {
        cancelFade();
        helperActive = active;
        if (!engine.isActive()) {
            setHelperEnabled(helperEnabled);
            return;
        }
        if (!active) {
            setPercent(1.0F);
            engine.onPlayingChanged(true);
            return;
        }
        setPercent(0.0F);
        engine.onPlayingChanged(true);
        startFade(1.0F, PLAY_PAUSE_FADE_MS, null);
    }

    public boolean isHelperActive() {
        return helperActive;
    }

    // ------------------------------------------------------------------ progress

    /**
     * Progress of the playing track, from the main thread. Near the end, with cross-fade on, the
     * track fades out and the queue moves to the next track, which fades in.
     */
    public void updateProgress(final int position, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                checkCrossFade(position, duration);
            }
        });
    }

    /**
     * A seek back before the cross-fade window stops a cross-fade under way.
     */
    public void setSeekProgress(final int position, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (crossFading && duration - position > getFadeDuration()) {
                    crossFading = false;
                    cancelFade();
                    setPercent(1.0F);
                }
            }
        });
    }

    public void resetState() {
        cancelFade();
        crossFading = false;
        helperActive = false;
        setPercent(1.0F);
    }

    /**
     * The track failed: any fade for it ends.
     */
    public void notifyMusicChanged() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                resetState();
            }
        });
    }

    private void checkCrossFade(int position, int duration) {
        int fadeDuration = getFadeDuration();
        if (crossFading || !isCrossFadeEnabled() || !engine.isActive() || duration < fadeDuration * 2
                || duration - position > fadeDuration) {
            return;
        }
        crossFading = true;
        startFade(0.0F, Math.max(FADE_STEP_MS, duration - position), new Runnable() {
            @Override
            public void run() {
                AudioController.getInstance().crossFadeToNext(new Runnable() {
                    @Override
                    public void run() {
                        crossFading = false;
                        setPercent(0.0F);
                        startFade(1.0F, getFadeDuration(), null);
                    }
                });
            }
        });
    }

    // ------------------------------------------------------------------ settings

    @Override
    public void setVolumeFadeEnabled(boolean enabled) {
        MusicPreferences.getInstance().setVolumeFade(enabled);
    }

    @Override
    public void setGaplessEnabled(boolean enabled) {
        MusicPreferences.getInstance().putBoolean(KEY_GAPLESS, enabled);
        if (enabled) {
            MusicPreferences.getInstance().putBoolean(KEY_CROSS_FADE, false);
        }
    }

    @Override
    public void setCrossFadeEnabled(boolean enabled) {
        MusicPreferences.getInstance().putBoolean(KEY_CROSS_FADE, enabled);
        if (enabled) {
            MusicPreferences.getInstance().putBoolean(KEY_GAPLESS, false);
        }
    }

    @Override
    public void setFadeDuration(int durationMs) {
        MusicPreferences.getInstance().putInt(KEY_FADE_DURATION, durationMs);
    }

    private boolean isCrossFadeEnabled() {
        return MusicPreferences.getInstance().getBoolean(KEY_CROSS_FADE, false);
    }

    private int getFadeDuration() {
        return MusicPreferences.getInstance().getInt(KEY_FADE_DURATION, 6000);
    }

    // ------------------------------------------------------------------ fading

    private void setPercent(float value) {
        percent = value;
        if (listener != null) {
            listener.processPauseFadeVolume(value);
        }
    }

    private void startFade(float target, int durationMs, Runnable end) {
        cancelFade();
        fade = new Fade(percent, target, durationMs, end);
        handler.post(fade);
    }

    private void cancelFade() {
        if (fade != null) {
            handler.removeCallbacks(fade);
            fade = null;
        }
    }

    /**
     * Moves the fade volume from one value to another in steps of FADE_STEP_MS, then runs end.
     */
    private class Fade implements Runnable {
        private final float from;
        private final float to;
        private final int steps;
        private final Runnable end;
        private int step;

        Fade(float from, float to, int durationMs, Runnable end) {
            this.from = from;
            this.to = to;
            this.steps = Math.max(1, durationMs / FADE_STEP_MS);
            this.end = end;
        }

        @Override
        public void run() {
            if (fade != this) {
                return;
            }
            step++;
            setPercent(from + (to - from) * Math.min(1.0F, (float) step / steps));
            if (step < steps) {
                handler.postDelayed(this, FADE_STEP_MS);
                return;
            }
            fade = null;
            if (end != null) {
                end.run();
            }
        }
    }

    // ================================================================== video playback

    private static final String TAG = "PlaybackController";
    private static PlaybackController instance;

    private final List<MediaItem> queue = new ArrayList<>();
    private final Random random = new Random();
    private final VideoState videoState = new VideoState();
    private int currentIndex;
    private PlayMode playMode = PlayMode.create(PlayMode.ORDER_SEQUENCE, PlayMode.REPEAT_ALL);
    private MediaPlayer videoPlayer;
    private MediaItem loadedItem;
    /** 0 nothing loaded, 1 preparing, 2 prepared, 3 the item can't be played. */
    private int playerState;
    private boolean playWhenReady;
    private int pendingSeek = -1;
    private SurfaceTarget surfaceTarget = SurfaceTarget.createNone();
    private boolean looping;
    private boolean abRepeat;
    private int rangeStart = -1;
    private int rangeEnd = -1;
    private boolean stopAfterCurrent;
    private float speed = 1.0F;

    public static synchronized PlaybackController getInstance() {
        if (instance == null) {
            instance = new PlaybackController(new Handler(Looper.getMainLooper()));
        }
        return instance;
    }

    public static PlaybackController instance() {
        return getInstance();
    }

    // ------------------------------------------------------------------ queue

    /**
     * Installs items as the queue, at the index set before (setCurrentIndex), with mode;
     * position is where the current item starts, in milliseconds. Nothing starts playing.
     */
    public void setPlaylist(List<MediaItem> items, PlayMode mode, int position) {
        queue.clear();
        if (items != null) {
            queue.addAll(items);
        }
        if (mode != null) {
            playMode = mode;
        }
        currentIndex = queue.isEmpty() ? 0 : Math.max(0, Math.min(currentIndex, queue.size() - 1));
        pendingSeek = position > 0 ? position : -1;
        EventBus.getInstance().post(MusicListChangedEvent.of(0, -9));
    }

    /** Installs items as the queue, keeping the play mode. */
    public void setPlaylist(List<MediaItem> items) {
        setPlaylist(items, null, 0);
    }

    public void setQueue(List<MediaItem> items) {
        setPlaylist(items);
    }

    /** Stores item (its recent-play time) in the library's recent list. */
    public void insertRecent(final MediaItem item) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                LyricUtils.updateItems(PlaylistHelper.toList(item));
            }
        });
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getPlaylistSize() {
        return queue.size();
    }

    /**
     * A copy of the queue.
     */
    public List<MediaItem> getQueue(boolean shuffled) {
        List<MediaItem> items = new ArrayList<>(queue);
        if (shuffled) {
            Collections.shuffle(items, random);
        }
        return items;
    }

    public MediaItem getCurrentMedia() {
        return currentIndex >= 0 && currentIndex < queue.size() ? queue.get(currentIndex) : null;
    }

    public MediaItem getPlayingItem() {
        return getCurrentMedia();
    }

    public MediaItem getCurrentItem() {
        return getCurrentMedia();
    }

    public MediaItem getDisplayItem() {
        return getCurrentMedia();
    }

    public boolean hasPlayback() {
        return getCurrentMedia() != null && playerState != 0;
    }

    public void swapQueueItems(int a, int b) {
        if (a < 0 || b < 0 || a >= queue.size() || b >= queue.size()) {
            return;
        }
        MediaItem current = getCurrentMedia();
        Collections.swap(queue, a, b);
        currentIndex = queue.indexOf(current);
        saveQueue();
    }

    /**
     * Takes item out of the queue; when it was playing, the item after it takes over.
     */
    public void removeItem(MediaItem item) {
        int index = indexOf(item);
        if (index < 0) {
            return;
        }
        boolean wasCurrent = index == currentIndex;
        boolean wasPlaying = isPlaying();
        queue.remove(index);
        if (index < currentIndex) {
            currentIndex--;
        }
        if (currentIndex >= queue.size()) {
            currentIndex = 0;
        }
        saveQueue();
        if (wasCurrent) {
            releaseVideo();
            if (wasPlaying && !queue.isEmpty()) {
                loadCurrent(true, -1);
            }
        }
    }

    /** Takes the items out of the queue (see removeItem). */
    public PlaylistOps.UpdateResult removeItems(List<MediaItem> items) {
        for (MediaItem item : items) {
            removeItem(item);
        }
        return new PlaylistOps.UpdateResult(true);
    }

    /** Hands each queue entry of item (same id) with item to the callback. */
    public void updateItem(MediaItem item, PlaylistOps.UpdateCallback<MediaItem> callback) {
        for (MediaItem entry : queue) {
            if (entry.getId() == item.getId()) {
                callback.applyUpdate(entry, item);
            }
        }
    }

    public void updateItems(List<MediaItem> items, PlaylistOps.UpdateCallback<MediaItem> callback) {
        for (MediaItem item : items) {
            updateItem(item, callback);
        }
    }

    /**
     * Reads the stored queue again (after items were hidden, deleted or recovered), keeping the
     * current item when it is still there.
     */
    public void refresh() {
        final MediaItem current = getCurrentMedia();
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<MediaItem> items = LyricUtils.loadMediaSet(1, new MediaSet(-9), false);
                MainThread.get().post(new Runnable() {
                    @Override
                    public void run() {
                        queue.clear();
                        queue.addAll(items);
                        int index = current == null ? -1 : indexOf(current);
                        if (index < 0) {
                            if (current != null) {
                                releaseVideo();
                            }
                            currentIndex = 0;
                        } else {
                            currentIndex = index;
                        }
                    }
                });
            }
        });
    }

    public void refreshPlayList() {
        refresh();
    }

    private int indexOf(MediaItem item) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).getId() == item.getId()) {
                return i;
            }
        }
        return -1;
    }

    private void saveQueue() {
        final List<MediaItem> items = new ArrayList<>(queue);
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                LyricUtils.saveMediaQueue(items);
            }
        });
    }

    // ------------------------------------------------------------------ play mode

    public void setPlayMode(PlayMode mode) {
        playMode = mode;
        EventBus.getInstance().post(ModeChangedEvent.of(mode));
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public PlayMode getModeInfo() {
        return playMode;
    }

    public boolean isStopAfterCurrent() {
        return stopAfterCurrent;
    }

    /**
     * A timed sleep was chosen: it replaces stopping after the current item.
     */
    public void commit() {
        stopAfterCurrent = false;
    }

    // ------------------------------------------------------------------ playing

    /**
     * Plays item from list (the queue when list is null).
     */
    public void play(List<MediaItem> list, MediaItem item) {
        if (list != null) {
            queue.clear();
            queue.addAll(list);
            saveQueue();
        }
        int index = item == null ? currentIndex : indexOf(item);
        if (index < 0) {
            return;
        }
        if (index != currentIndex || loadedItem == null) {
            currentIndex = index;
            releaseVideo();
        }
        play();
    }

    /** Plays list (the new queue) from the current index. */
    public void play(List<MediaItem> list) {
        play(list, null);
    }

    public void play() {
        if (getCurrentMedia() == null) {
            return;
        }
        if (videoPlayer == null || loadedItem != getCurrentMedia()) {
            loadCurrent(true, pendingSeek);
            return;
        }
        playWhenReady = true;
        if (playerState == 2 && !videoPlayer.isPlaying()) {
            videoPlayer.start();
            applyVideoSpeed();
            startRangeCheck();
            onPlayingChanged();
        }
    }

    public void resume() {
        play();
    }

    /**
     * Plays the current item from position (milliseconds); paused only prepares it there.
     */
    public void playAt(int position, boolean paused) {
        loadCurrent(!paused, position);
    }

    public void pause() {
        playWhenReady = false;
        if (playerState == 2 && videoPlayer.isPlaying()) {
            videoPlayer.pause();
            onPlayingChanged();
        }
    }

    public void stop() {
        pause();
    }

    public void playNext() {
        if (queue.isEmpty()) {
            return;
        }
        moveTo(playMode.isShuffle() ? randomIndex() : (currentIndex + 1) % queue.size());
    }

    public void playPrevious() {
        if (queue.isEmpty()) {
            return;
        }
        moveTo(playMode.isShuffle() ? randomIndex() : (currentIndex - 1 + queue.size()) % queue.size());
    }

    private void moveTo(int index) {
        currentIndex = index;
        releaseVideo();
        loadCurrent(true, -1);
    }

    private int randomIndex() {
        if (queue.size() < 2) {
            return currentIndex;
        }
        int index = random.nextInt(queue.size() - 1);
        return index >= currentIndex ? index + 1 : index;
    }

    /**
     * The end of an item: the play mode picks what follows (repeat one plays it again, the
     * "once" modes stop at the end, repeating the queue wraps around); with auto play off it stops.
     */
    private void onVideoCompleted() {
        if (stopAfterCurrent) {
            stopAfterCurrent = false;
            playWhenReady = false;
            return;
        }
        int repeat = playMode.getRepeatMode();
        if (repeat == PlayMode.REPEAT_ONE) {
            seekTo(0, true);
        } else if (repeat == PlayMode.REPEAT_SINGLE || !VideoSettings.getInstance().isAutoPlay()) {
            playWhenReady = false;
            onPlayingChanged();
            EventBus.getInstance().post(new PlayCompleteEvent());
        } else if (playMode.isShuffle()) {
            moveTo(randomIndex());
        } else if (currentIndex + 1 < queue.size()) {
            moveTo(currentIndex + 1);
        } else if (repeat == PlayMode.REPEAT_ALL) {
            moveTo(0);
        } else {
            playWhenReady = false;
            onPlayingChanged();
            EventBus.getInstance().post(new PlayFinishedEvent());
        }
    }

    private void loadCurrent(boolean start, int position) {
        MediaItem item = getCurrentMedia();
        if (item == null) {
            return;
        }
        releaseVideo();
        playWhenReady = start;
        // With no position asked for, the resume-play choice "always resume" starts where it was left.
        pendingSeek = position < 0 && VideoSettings.getInstance().getResumePlayMode() == 1 ? item.getRememberTime() : position;
        loadedItem = item;
        playerState = 1;
        EventBus.getInstance().post(new MediaItemChangedEvent(item));
        EventBus.getInstance().post(new MediaItemChangeEvent(item));
        // Watched: the home page's recently watched videos show it (a hidden video's path is not
        // the library's, so it stays out).
        final long now = System.currentTimeMillis();
        item.setRecentPlayTime(now);
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MusicDatabase.getInstance().getWritableDatabase().execSQL("UPDATE mediatbl SET last_play = ?"
                        + " WHERE _id = ? AND path = ?", new Object[]{now, item.getId(), item.getPath()});
            }
        });
        final MediaPlayer mediaPlayer = new MediaPlayer();
        videoPlayer = mediaPlayer;
        try {
            mediaPlayer.setDataSource(item.getPath());
            surfaceTarget.applyTo(mediaPlayer);
            mediaPlayer.setLooping(looping);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp != videoPlayer) {
                        return;
                    }
                    playerState = 2;
                    VolumeManager.getInstance().attach(mp);
                    if (pendingSeek > 0) {
                        mp.seekTo(pendingSeek);
                    }
                    pendingSeek = -1;
                    if (playWhenReady) {
                        mp.start();
                        applyVideoSpeed();
                        startRangeCheck();
                    }
                    EventBus.getInstance().post(PreparedEvent.create(loadedItem, mp.getCurrentPosition()));
                    EventBus.getInstance().post(MediaPreparedEvent.create(loadedItem, true));
                    onPlayingChanged();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp == videoPlayer) {
                        onVideoCompleted();
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mp == videoPlayer) {
                        Log.e(TAG, "video error what:" + what + " extra:" + extra);
                        playerState = 3;
                        playWhenReady = false;
                        EventBus.getInstance().post(PreparedEvent.failed(loadedItem));
                        onPlayingChanged();
                    }
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "can't open " + item.getPath(), e);
            playerState = 3;
            playWhenReady = false;
            EventBus.getInstance().post(PreparedEvent.failed(loadedItem));
        }
    }

    private void releaseVideo() {
        handler.removeCallbacks(rangeCheck);
        handler.removeCallbacks(progressTick);
        if (videoPlayer != null) {
            MediaPlayer old = videoPlayer;
            videoPlayer = null;
            if (playerState == 2 && loadedItem != null) {
                // Where it was left, to resume there (0 once it was watched to the end), kept with
                // the item's other details.
                loadedItem.setRememberTime(old.getCurrentPosition() < old.getDuration() - 1000 ? old.getCurrentPosition() : 0);
                insertRecent(loadedItem);
            }
            VolumeManager.getInstance().attach(null);
            old.release();
        }
        loadedItem = null;
        playerState = 0;
    }

    public void release() {
        playWhenReady = false;
        releaseVideo();
    }

    /**
     * The app is closing: playback ends and the screen modes are reset.
     */
    public void onExit() {
        release();
        videoState.mode = VideoState.MODE_NORMAL;
        surfaceTarget = SurfaceTarget.createNone();
    }

    public boolean isPlaying() {
        return playerState == 2 && videoPlayer != null && videoPlayer.isPlaying();
    }

    public boolean isPrepared() {
        return playerState == 2;
    }

    public boolean isUnsupported() {
        return playerState == 3;
    }

    public boolean isAudioModeUnsupported() {
        return isUnsupported();
    }

    /**
     * 0 nothing loaded, 1 preparing, 2 prepared, 3 failed.
     */
    public int getPlayerState() {
        return playerState;
    }

    /**
     * In the values of the media session: 3 playing, 2 paused, 0 nothing loaded.
     */
    public int getPlayState() {
        if (isPlaying()) {
            return 3;
        }
        return playerState == 0 ? 0 : 2;
    }

    public void seekTo(int position) {
        seekTo(position, isPlaying());
    }

    /**
     * Seeks the current item; play starts it (or keeps it) playing.
     */
    public void seekTo(int position, boolean play) {
        if (playerState == 2) {
            videoPlayer.seekTo(Math.max(0, position));
            if (play) {
                play();
            }
        } else {
            pendingSeek = position;
            if (play && getCurrentMedia() != null && videoPlayer == null) {
                loadCurrent(true, position);
            }
        }
    }

    public int getPosition() {
        if (playerState == 2) {
            return videoPlayer.getCurrentPosition();
        }
        return Math.max(0, pendingSeek);
    }

    public int getCurrentTime() {
        return getPosition();
    }

    public float getSpeed() {
        return speed;
    }

    /** The video playback speed (1 is normal). */
    public void setSpeed(float speed) {
        this.speed = speed;
        applyVideoSpeed();
        EventBus.getInstance().post(SpeedEvent.create(speed));
    }

    private void applyVideoSpeed() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !isPlaying()) {
            return;
        }
        try {
            PlaybackParams params = videoPlayer.getPlaybackParams();
            params.setSpeed(speed);
            videoPlayer.setPlaybackParams(params);
        } catch (RuntimeException e) {
            Log.e(TAG, "speed", e);
        }
    }

    /**
     * Loops the current item.
     */
    public void setRepeat(boolean repeat) {
        looping = repeat;
        if (videoPlayer != null) {
            videoPlayer.setLooping(repeat);
        }
    }

    // ------------------------------------------------------------------ screen

    /**
     * Where the picture goes: type 1 is the video screen's surface.
     */
    public void setSurface(SurfaceTarget target) {
        boolean moved = target.getType() != surfaceTarget.getType()
                && target.getType() >= 1 && target.getType() <= 3;
        surfaceTarget = target;
        if (videoPlayer != null && playerState != 3) {
            target.applyTo(videoPlayer);
        }
        // A move to a surface (1, 2) or to playing without a picture (3) is told; "none" and the
        // blank target are the video screen's own detach states.
        if (moved) {
            EventBus.getInstance().post(new DisplayModeEvent(target));
        }
    }

    /** The audio tracks of the prepared video (none before it is prepared). */
    public app.player.AudioTrackList getAudioTracks() {
        if (playerState != 2) {
            return new app.player.AudioTrackList(null, -1);
        }
        int selected = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? videoPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) : -1;
        return new app.player.AudioTrackList(videoPlayer.getTrackInfo(), selected);
    }

    /** track: the player's track index, as AudioTrackList.getTrack gives it. */
    public void selectAudioTrack(int track) {
        if (playerState == 2) {
            try {
                videoPlayer.selectTrack(track);
            } catch (RuntimeException e) {
                Log.e(TAG, "select track " + track, e);
            }
        }
    }

    /** The size of the video picture, 0 until it is prepared. */
    public int getVideoWidth() {
        return playerState == 2 ? videoPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return playerState == 2 ? videoPlayer.getVideoHeight() : 0;
    }

    /** Tells that playing started or stopped, and keeps the progress ticking while it plays. */
    private void onPlayingChanged() {
        EventBus.getInstance().post(PlayStateEvent.of(isPlaying()));
        EventBus.getInstance().post(MusicStateEvent.create(isPlaying()));
        handler.removeCallbacks(progressTick);
        if (isPlaying()) {
            handler.post(progressTick);
        }
    }

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                return;
            }
            EventBus.getInstance().post(new ProgressEvent(videoPlayer.getCurrentPosition(), videoPlayer.getDuration()));
            EventBus.getInstance().post(MusicProgressEvent.create(videoPlayer.getCurrentPosition()));
            handler.postDelayed(this, 500);
        }
    };

    public void setSurfaceTarget(SurfaceTarget target) {
        setSurface(target);
    }

    public SurfaceTarget getDisplayMode() {
        return surfaceTarget;
    }

    public void setBackgroundPlay(boolean background) {
        videoState.mode = background ? VideoState.MODE_BACKGROUND : VideoState.MODE_NORMAL;
    }

    public void setFloating(boolean floating) {
        videoState.mode = floating ? VideoState.MODE_FLOATING : VideoState.MODE_NORMAL;
    }

    public VideoState getState() {
        return videoState;
    }

    public VideoState getVideoState() {
        return videoState;
    }

    // ------------------------------------------------------------------ A-B repeat

    /**
     * Turning it on repeats from the present position to the end until the points are moved.
     */
    public void setAbRepeatEnabled(boolean enabled) {
        abRepeat = enabled;
        if (enabled) {
            rangeStart = getPosition();
            MediaItem item = getCurrentMedia();
            rangeEnd = playerState == 2 ? videoPlayer.getDuration() : (item == null ? 0 : item.getDuration());
            startRangeCheck();
        } else {
            rangeStart = -1;
            rangeEnd = -1;
            handler.removeCallbacks(rangeCheck);
        }
        EventBus.getInstance().post(new ABStateEvent(enabled));
        EventBus.getInstance().post(new ABSelectedEvent(rangeStart, rangeEnd));
    }

    public boolean isAbRepeatEnabled() {
        return abRepeat;
    }

    public boolean isRangeMode() {
        return abRepeat;
    }

    public boolean isAbLoopActive() {
        return abRepeat && rangeEnd > rangeStart && rangeStart >= 0;
    }

    public boolean isInRange(int position) {
        return position >= rangeStart && position <= rangeEnd;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    public void setRangeStart(int position) {
        rangeStart = position;
        EventBus.getInstance().post(new ABSelectedEvent(rangeStart, rangeEnd));
    }

    public void setRangeEnd(int position) {
        rangeEnd = position;
        EventBus.getInstance().post(new ABSelectedEvent(rangeStart, rangeEnd));
    }

    private final Runnable rangeCheck = new Runnable() {
        @Override
        public void run() {
            if (!isAbLoopActive() || !isPlaying()) {
                return;
            }
            if (videoPlayer.getCurrentPosition() >= rangeEnd) {
                videoPlayer.seekTo(rangeStart);
            }
            handler.postDelayed(this, 200);
        }
    };

    private void startRangeCheck() {
        handler.removeCallbacks(rangeCheck);
        if (isAbLoopActive()) {
            handler.post(rangeCheck);
        }
    }

    /**
     * How the video is shown: 0 on the video screen, 1 playing on in the background, 2 in the
     * floating window.
     */
    public static class VideoState {
        public static final int MODE_NORMAL = 0;
        public static final int MODE_BACKGROUND = 1;
        public static final int MODE_FLOATING = 2;
        private int mode;

        public int getMode() {
            return mode;
        }
    }

    // ------------------------------------------------------------------ types

    /**
     * Told by the controller when the engine should start (true) or stop (false) playing.
     */
    public interface EngineListener {
        void onPlayingChanged(boolean playing);
    }

    /**
     * Gets the fade volume, 0 to 1.
     */
    public interface Listener {
        void processPauseFadeVolume(float percent);
    }
}
