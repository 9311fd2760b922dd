/*
 * Central playback coordinator. It is a lazily created singleton that owns the play queue
 * (PlaylistManager), the BassPlayer it feeds and a list of MusicStateListener observers. Most
 * queue operations get a PlaylistManager.Result back. When the current track changed, they cancel
 * pending auto-advance and sleep-close work, hand the current track to player.playMusic with a
 * flag set, and pass the result to handleResult, which fans the changes out to listeners, widgets,
 * the notification and system broadcasts. Player callbacks come back through PlaybackCallback and
 * drive auto-advance and error recovery. play() is held back until QueueRestorer sets serviceReady
 * after the saved queue is restored.
 */
package player2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.service.MusicPlayService;

import com.lb.library.ActivityTracker;
import com.lb.library.CollectionHelper;
import com.lb.library.ListUtils;

import app.dialogs.MusicStateListener;
import app.helpers.MusicPreferences;
import app.helpers.MusicSetUtils;
import app.widget.WidgetManager;
import app.widget.WidgetUpdater;

import renrevik.RenreVikManager;

import database.MusicDatabase;
import data.TaskRunner;

import executor.DelayedExecutor;
import executor.ThreadPool;

import effect.EffectHelper;

import storage.PermissionStore;

import mode.PlayMode;
import mode.PlayModeUtil;

import mediaplayer.mp3.audio.musicplayer.R;

import speed.SpeedPitch;

import player.BassPlayer;
import player.CompleteInfo;
import player.PlaybackCallback;

import util.BitUtils;
import util.Callbacks;
import util.DebugFlags;
import util.FileNameUtils;
import util.MainThread;
import util.ResultCallback;
import util.StringUtils;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AudioController implements PlaybackCallback {
    /**
     * playlist and player are package-private so QueueRestorer can rebuild the queue and start its
     * track without going through the public methods.
     */
    final PlaylistManager playlist;
    final BassPlayer player;
    private final StateHelper stateHelper;
    private final Equalizer equalizer;
    private static AudioController instance;
    private final Context context;
    /**
     * Observers reached by the notify methods and dispatchEvent; addListener skips duplicates.
     * Every method that iterates it re-posts itself to MainThread when ThreadPool.isInPool() is
     * false, so iteration only happens on the path where it is true.
     */
    private final List listeners;
    private final WidgetUpdater widgetUpdater;
    /**
     * Kept as one method reference so playDelayed, pause and pauseNoFade can remove a pending
     * delayed start by identity.
     */
    private final Runnable playRunnable;
    /**
     * Armed by enableSleepClose. While set, the next completion in onPlayerEvent takes the
     * sleep-timer branch instead of normal auto-advance. cancelPending and disableSleepClose
     * disarm it.
     */
    private boolean sleepCloseEnabled;
    /**
     * Set true only by QueueRestorer once the saved queue is in place; until then play() just
     * records playPending.
     */
    boolean serviceReady;
    /**
     * A play() request that arrived before serviceReady. QueueRestorer replays it, and
     * cancelPending drops it.
     */
    boolean playPending;
    /**
     * Set when previous() moved the queue, so that a failure of the new track makes onPlayerEvent
     * keep stepping backwards. A clean completion or a forward change clears it.
     */
    private boolean previousPending;

    /**
     * Registers itself as the player's callback before anything can play, and reads the context
     * from ActivityTracker at construction time. The widget updater starts from the queue's
     * initial play mode.
     */
    private AudioController() {
        playRunnable = this::play;
        listeners = new LinkedList();
        playlist = new PlaylistManager(new PlaylistStorage());
        player = new BassPlayer();
        player.setCallback(this);
        context = ActivityTracker.get().getContext();
        stateHelper = new StateHelper();
        equalizer = new Equalizer();
        widgetUpdater = new WidgetUpdater(context, playlist.getPlayMode());
    }

    /**
     * A null set means the all-songs set from MusicSetUtils. The database query runs on the
     * calling thread, so QueueLoader, setMusicFromSet, playMusicList and setMusicSet call it from
     * background runners.
     */
    final List getSetMusics(MusicSet set) {
        if (set == null) {
            set = MusicSetUtils.songsSet(context);
        }
        return MusicDatabase.getInstance().queryMusics(set);
    }

    private void clearPreviousPending() {
        if (previousPending) {
            previousPending = false;
        }
    }

    /**
     * Fills an empty queue with every song at index 0 via setMusics. That call applies the list at
     * once only when ThreadPool.isInPool() is true; otherwise the load is posted, and the queue is
     * still empty when this returns.
     */
    private void loadIfEmpty() {
        if (playlist.size() == 0) {
            setMusics(getSetMusics(null), 0);
        }
    }

    /**
     * Creation happens once under the class lock. restorePlayState runs inside the same locked
     * block after instance is assigned, so the background restore can already reach the singleton.
     */
    public static AudioController getInstance() {
        if (instance == null) {
            synchronized (AudioController.class) {
                if (instance == null) {
                    instance = new AudioController();
                    instance.restorePlayState();
                }
            }
        }
        return instance;
    }

    /**
     * Updater body for updateMusicSetAlbum: writes the same src string into every matched target
     * and does not read source.
     */
    public static void applyLyrics(String src, Music target, Music source) {
        target.setLyrics(src);
    }

    /**
     * Replaces the queue with items under the mode from PlayMode.create(0, 1) and starts the
     * current track with flag 5 when the replay-song preference is on, 1 otherwise. Pending work
     * is cancelled only when the current track changed, but playMusic is called either way. The
     * mode is saved, and widgets told, only when it differs from the old one. handleResult runs
     * last so listeners see the final state.
     */
    private void shuffleList(List items) {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "shuffle");
        }
        PlayMode oldMode = getAudioMode();
        PlayMode mode = PlayMode.create(0, 1);
        PlaylistManager.Result result = playlist.replaceWithMode(items, mode);
        if (result.isCurrentChanged()) {
            clearPreviousPending();
            cancelPending();
        }
        if (MusicPreferences.getInstance().isReplaySong()) {
            player.playMusic(getCurrentMusic(), 5);
        } else {
            player.playMusic(getCurrentMusic(), 1);
        }
        if (!StringUtils.isEqual(oldMode, mode)) {
            PlayModeUtil.save(mode);
            notifyWidgets();
        }
        handleResult(result);
    }

    /**
     * Returns early for invalid results and for results that changed nothing. A list change resets
     * stateHelper and reloads list views before a current-track change is published, so listeners
     * get the new list before onMusicChanged. The notification is refreshed only while
     * MusicPlayService runs; listeners, widgets and the metachanged broadcast are updated
     * regardless.
     */
    final void handleResult(PlaylistManager.Result result) {
        if (DebugFlags.DEBUG) {
            Log.i("AudioController", result.toString());
        }
        if (!result.isValid() || !result.isPlaylistChanged() && !result.isCurrentChanged()) {
            return;
        }
        if (result.isPlaylistChanged()) {
            stateHelper.reset();
            notifyPlaylistChanged();
        }
        if (result.isCurrentChanged()) {
            Music current = getCurrentMusic();
            if (MusicPlayService.isRunning()) {
                updateNotification(current);
            }
            notifyMusicChanged(current);
            sendMetaChangedBroadcast(current);
        }
    }

    /**
     * Result callback for updateMusicAlbum. handleResult already refreshes listeners when the list
     * changed, so this covers the other case and listeners refresh either way. It always returns
     * true.
     */
    public static boolean afterAlbumUpdate(AudioController controller, PlaylistManager.Result result) {
        if (!result.isPlaylistChanged()) {
            controller.notifyPlaylistChanged();
        }
        return true;
    }

    /**
     * Updater body for toggleFavorite: copies the liked flag from source onto each queue entry the
     * playlist matches.
     */
    public static void copyLiked(Music target, Music source) {
        target.setLiked(source.isLiked());
    }

    /**
     * Predicate for removeMusicsInFolders. List.contains compares with equals, so a track matches
     * only when its folder string equals a listed entry exactly; tracks in subfolders of a listed
     * folder do not match.
     */
    public static boolean matchesFolders(List folders, Music music, int index) {
        return folders.contains(FileNameUtils.getFolder(music.getPath()));
    }

    /**
     * Reads the saved progress pair, which QueueRestorer reads as [music id, position], and
     * queries the set built from -9 on the thread pool. QueueLoader then hands the list to
     * QueueRestorer on the main thread.
     */
    private void restorePlayState() {
        int[] data = MusicPreferences.getInstance().getMusicProgress();
        MusicSet set = new MusicSet(-9);
        ThreadPool.getExecutor().execute(new QueueLoader(this, set, data));
    }

    public static boolean afterFavoriteUpdate(AudioController controller, PlaylistManager.Result result) {
        if (!result.isPlaylistChanged()) {
            controller.notifyPlaylistChanged();
        }
        return true;
    }

    /**
     * Sends the com.android.music metachanged action with id, title, album, artist, duration and
     * package extras so receivers outside the app can follow track changes. sendPlayStateBroadcast
     * adds a playing flag to the same extras.
     */
    private void sendMetaChangedBroadcast(Music music) {
        Intent intent = new Intent("com.android.music.metachanged");
        intent.putExtra("id", music.getId());
        intent.putExtra("track", music.getTitle());
        intent.putExtra("album", music.getAlbum());
        intent.putExtra("artist", music.getArtist());
        intent.putExtra("duration", music.getDuration());
        intent.putExtra("package", context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static boolean afterSetAlbumUpdate(AudioController controller, PlaylistManager.Result result) {
        if (!result.isPlaylistChanged()) {
            controller.notifyPlaylistChanged();
        }
        return true;
    }

    private void sendPlayStateBroadcast(Music music, boolean playing) {
        Intent intent = new Intent("com.android.music.playstatechanged");
        intent.putExtra("id", music.getId());
        intent.putExtra("track", music.getTitle());
        intent.putExtra("album", music.getAlbum());
        intent.putExtra("artist", music.getArtist());
        intent.putExtra("duration", music.getDuration());
        intent.putExtra("package", context.getPackageName());
        intent.putExtra("playing", playing);
        context.sendBroadcast(intent);
    }

    /**
     * Called after a mode change: tells each listener the list changed, then pushes the current
     * play mode to the widgets.
     */
    private void notifyWidgets() {
        if (!ThreadPool.isInPool()) {
            MainThread.get().post(new Runnable() {

                public void run() {
                    notifyWidgets();
                }

            });
            return;
        }
        Iterator iter = listeners.iterator();
        while (iter.hasNext()) {
            ((MusicStateListener) iter.next()).onMusicListChanged();
        }
        widgetUpdater.updateMode(getAudioMode());
    }

    public static void copyLyrics(Music target, Music source) {
        target.setLyrics(source.getLyrics());
    }

    private void updateNotification(Music music) {
        MusicPlayService.startCommand(context, "ACTION_UPDATE_NOTIFICATION");
    }

    /**
     * Counterpart of shuffleList using the mode from PlayMode.create(1, 1). After sortBy,
     * loadIfEmpty falls back to all songs if items left the queue empty. The current track always
     * reaches playMusic with flag 5.
     */
    private void orderMusics(List items) {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "order");
        }
        PlayMode oldMode = getAudioMode();
        PlayMode mode = PlayMode.create(1, 1);
        PlaylistManager.Result result = playlist.sortBy(items, mode);
        loadIfEmpty();
        if (result.isCurrentChanged()) {
            clearPreviousPending();
            cancelPending();
        }
        player.playMusic(getCurrentMusic(), 5);
        if (!StringUtils.isEqual(oldMode, mode)) {
            PlayModeUtil.save(mode);
            notifyWidgets();
        }
        handleResult(result);
    }

    /**
     * Order matters. Pending auto-advance and sleep close are cancelled first, then an empty queue
     * is filled with all songs. Only a queue that is still empty, or a current track with no path,
     * stops with a toast. If the player already holds the same track it resumes from its position
     * instead of restarting with flag 1.
     */
    public void play() {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "play");
        }
        // Before QueueRestorer finishes, the request is only remembered and is replayed once
        // serviceReady is set.
        if (!serviceReady) {
            playPending = true;
            return;
        }
        cancelPending();
        loadIfEmpty();
        if (playlist.size() == 0) {
            ToastUtils.show(context, R.string.list_is_empty);
            return;
        }
        Music current = getCurrentMusic();
        if (TextUtils.isEmpty(current.getPath())) {
            ToastUtils.show(context, R.string.invalid_music);
            return;
        }
        if (player.hasMusic() && current.equals(player.getCurrentMusic())) {
            player.resume();
            return;
        } else {
            player.playMusic(current, 1);
            return;
        }
    }

    /**
     * Removing before posting keeps at most one delayed start: playDelayed(500) followed by
     * playDelayed(2000) starts once, 2000 after the second call.
     */
    public void playDelayed(long delay) {
        MainThread.get().removeCallbacks(playRunnable);
        MainThread.get().postDelayed(playRunnable, delay);
    }

    public void playOrPause() {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "playOrPause");
        }
        if (isPlaying()) {
            pause();
            return;
        } else {
            play();
            return;
        }
    }

    /**
     * Used by setSpeed and setPitch to publish effect changes; it hops to MainThread like the
     * notify methods before calling onEvent on each listener.
     */
    public void dispatchEvent(final Object event) {
        if (!ThreadPool.isInPool()) {
            MainThread.get().post(() -> dispatchEvent(event));
            return;
        }
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
            MusicStateListener listener = (MusicStateListener) iterator.next();
            listener.onEvent(event);
        }
    }

    /**
     * Uses getCurrentIfAny so nothing is preloaded when there is no real current track or it has
     * no id, rather than the placeholder getCurrentMusic would return.
     */
    public void collectCurrentMusic() {
        Music current = playlist.getCurrentIfAny();
        if (current == null || !current.hasId()) {
            return;
        }
        player.preload(current);
    }

    /**
     * Unlike next, this sets previousPending when the track moved, so if the new track fails
     * onPlayerEvent keeps going backwards. playMusic gets flag 5 even when the queue did not move,
     * but handleResult is reached only on a change.
     */
    public void previous() {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "previous");
        }
        loadIfEmpty();
        PlaylistManager.Result result = playlist.previous();
        if (result.isCurrentChanged()) {
            previousPending = true;
            cancelPending();
        }
        player.playMusic(getCurrentMusic(), 5);
        if (result.isCurrentChanged()) {
            handleResult(result);
        }
    }

    /**
     * If the removed item was current, the new current track goes to the player with a flag chosen
     * by whether playback was running. If the queue is then empty, playback is stopped.
     * Listeners refresh even when the result reports no list change.
     */
    public void removeMusicAt(int position) {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "removeMusic:position=" + position);
        }
        PlaylistManager.Result result = playlist.removeAt(position);
        if (result.isCurrentChanged()) {
            clearPreviousPending();
            cancelPending();
            // Flag 8 when the player is not playing, 1 when it is; isPlaying() is read after the
            // removal.
            player.playMusic(getCurrentMusic(), !isPlaying() ? 8 : 1);
            // Removing the last item goes through stop(), which also finishes every tracked
            // activity via stopAndExit.
            if (playlist.size() == 0) {
                stop();
            }
        }
        handleResult(result);
        if (!result.isPlaylistChanged()) {
            notifyPlaylistChanged();
        }
    }

    /**
     * Looks the track up in the current queue on the MainThread path and removes it by position;
     * MusicUtils.indexOfMusic decides what counts as the same track.
     */
    public void removeMusic(Music music) {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "removeMusic:music=" + music.getPath());
        }
        if (!ThreadPool.isInPool()) {
            MainThread.get().post(() -> removeMusic(music));
            return;
        }
        int index = MusicUtils.indexOfMusic(playlist.getItems(), music);
        removeMusicAt(index);
    }

    /**
     * Same flow as removeMusicAt for several tracks at once, but an emptied queue does not lead to
     * stop() here.
     */
    public void removeMusics(final List musics) {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "removeMusic:musics=" + CollectionHelper.size(musics));
        }
        if (!ThreadPool.isInPool()) {
            MainThread.get().post(() -> removeMusics(musics));
            return;
        }
        PlaylistManager.Result result = playlist.removeAll(musics);
        if (result.isCurrentChanged()) {
            clearPreviousPending();
            cancelPending();
            player.playMusic(getCurrentMusic(), !isPlaying() ? 8 : 1);
        }
        handleResult(result);
        if (!result.isPlaylistChanged()) {
            notifyPlaylistChanged();
        }
    }

    public void addListener(MusicStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MusicStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * The toast always reports a count of 1 and is shown before the append runs. Playback starts
     * with flag 12 only when the append changed the current track.
     */
    public void appendMusic(Music music) {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "appendMusic1");
        }
        ToastUtils.showText(context, MusicUtils.formatText(context, R.string.enqueue_msg_count, 1));
        PlaylistManager.Result result = playlist.append(music.copyAsTemp());
        if (result.isCurrentChanged()) {
            clearPreviousPending();
            cancelPending();
            player.playMusic(getCurrentMusic(), 12);
        }
        handleResult(result);
    }

    /**
     * Wraps the single folder with CollectionHelper.pathList and reuses the multi-folder path.
     */
    public void removeMusicInFolder(String folder) {
        removeMusicsInFolders(CollectionHelper.pathList(folder));
    }

    /**
     * Each track is converted with copyAsTemp first, so the toast count and the appended list have
     * the same size. An empty list still shows the toast, with a count of 0.
     */
    public void appendMusics(List musics) {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "appendMusic2");
        }
        List copies = new ArrayList(musics.size());
        Iterator iter = musics.iterator();
        while (iter.hasNext()) {
            copies.add(((Music) iter.next()).copyAsTemp());
        }

        ToastUtils.showText(context, MusicUtils.formatText(context, R.string.enqueue_msg_count, copies.size()));
        PlaylistManager.Result result = playlist.appendAll(copies);
        if (result.isCurrentChanged()) {
            clearPreviousPending();
            cancelPending();
            player.playMusic(getCurrentMusic(), 12);
        }
        handleResult(result);
    }

    /**
     * Removes every queue entry whose folder matches. When the current track is removed, the new
     * one goes to the player with flag 8 if it was stopped, 1 if it was playing.
     */
    public void removeMusicsInFolders(final List folders) {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "removeMusicInFolders");
        }
        if (!ThreadPool.isInPool()) {
            MainThread.get().post(() -> removeMusicsInFolders(folders));
            return;
        }
        PlaylistManager.Result result = playlist.removeWhere((music, index) -> {
            return matchesFolders(folders, (Music) music, index);
        });
        if (result.isCurrentChanged()) {
            clearPreviousPending();
            cancelPending();
            player.playMusic(getCurrentMusic(), !isPlaying() ? 8 : 1);
        }
        handleResult(result);
        if (!result.isPlaylistChanged()) {
            notifyPlaylistChanged();
        }
    }

    /**
     * Inserts music.copyAsNew() through insertNext, where appendMusic adds copyAsTemp() through
     * append. Flag 12 is used only when the insert changed the current track.
     */
    public void appendToNext(Music music) {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "appendMusicToNext");
        }
        ToastUtils.showText(context, MusicUtils.formatText(context, R.string.enqueue_msg_count, 1));
        PlaylistManager.Result result = playlist.insertNext(music.copyAsNew());
        if (result.isCurrentChanged()) {
            clearPreviousPending();
            cancelPending();
            player.playMusic(getCurrentMusic(), 12);
        }
        handleResult(result);
    }

    /**
     * Several-track version of appendToNext, with the toast counting the copies.
     */
    public void appendMusicsToNext(List musics) {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "appendMusicToNext");
        }
        List copies = new ArrayList(musics.size());
        Iterator iter = musics.iterator();
        while (iter.hasNext()) {
            copies.add(((Music) iter.next()).copyAsNew());
        }

        ToastUtils.showText(context, MusicUtils.formatText(context, R.string.enqueue_msg_count, copies.size()));
        PlaylistManager.Result result = playlist.insertAllNext(copies);
        if (result.isCurrentChanged()) {
            clearPreviousPending();
            cancelPending();
            player.playMusic(getCurrentMusic(), 12);
        }
        handleResult(result);


    }

    /**
     * Runs on the player thread so reading and saving the position happen there; nothing is saved
     * while the player is not playing.
     */
    public void seekToCurrentPosition() {
        player.runOnPlayerThread(() -> {
            if (isPlaying()) {
                player.saveSeekPosition(player.getPlayPosition());
            }
        });
    }

    /**
     * Cancels everything that would act later on its own: a held play request, a TAG_PLAY_NEXT
     * advance scheduled by onPlayerEvent, and an armed sleep close. Because play, pause and many
     * queue edits call this, those actions disarm the sleep close, stop the sleep timer and show
     * the sleep-close toast.
     */
    public void cancelPending() {
        if (playPending) {
            playPending = false;
        }
        DelayedExecutor.cancel("TAG_PLAY_NEXT");
        if (sleepCloseEnabled) {
            sleepCloseEnabled = false;
            SleepTimerManager.getInstance().stop();
            ToastUtils.show(context, R.string.sleep_close);
        }
    }

    public void resetState() {
        stateHelper.reset();
    }

    /**
     * Takes the next mode from PlayModeUtil and saves it before applying it to the queue. The
     * toast is picked from whether the new mode is shuffle.
     */
    public void cycleAudioMode() {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "setAudioMode");
        }
        PlayMode mode = PlayModeUtil.next();
        PlayModeUtil.save(mode);
        ToastUtils.show(context, mode.isShuffle() ? R.string.shuffle_on : R.string.shuffle_off);
        PlaylistManager.Result result = playlist.applyMode(mode);
        handleResult(result);
        notifyWidgets();
    }

    public void seekTo(int position, boolean accurate) {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", (new StringBuilder()).append("seek :").append(position).toString());
        }
        player.seekTo(position, accurate);
    }

    /**
     * Filters the queue down to simpleMusics. If the current track is unsupported, the callback
     * gets Result.NONE and nothing is filtered. playing is captured before the filter because
     * replacing the current track can change it: a playing player gets flags 4|1 = 5, a stopped
     * one 4|8 = 12. The callback always gets the result after listeners were notified.
     */
    public void checkMusic(final List simpleMusics, final Callbacks.Listener callback) {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "checkMusic");
        }
        if (!ThreadPool.isInPool()) {
            MainThread.get().post(new Runnable() {

                public void run() {
                    checkMusic(simpleMusics, callback);
                }

            });
            return;
        }
        if (isCurrentInvalid()) {
            callback.accept(PlaylistManager.Result.NONE);
            return;
        }
        boolean playing = isPlaying();
        PlaylistManager.Result result = playlist.filter(simpleMusics);
        if (result.isCurrentChanged()) {
            ToastUtils.show(context, R.string.filter_playing_song_tips);
            player.playMusic(getCurrentMusic(), 4 | (!playing ? 8 : 1));
        }
        handleResult(result);
        callback.accept(result);
    }

    /**
     * Only the lower end is clamped: at position 3000, an offset of -5000 gives -2000, which
     * becomes 0. The upper end is left to the player.
     */
    public void seekBy(int offset, boolean accurate) {
        int position = player.getPlayPosition() + offset;
        if (position < 0) {
            position = 0;
        }
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", (new StringBuilder()).append("seekBy :").append(position).toString());
        }
        seekTo(position, accurate);
    }

    /**
     * Uses the same flag rewrite as setMusicList when the replay-song preference is on: flag 2 is
     * replaced by flag 4, and any other mode gains flag 4. Unlike appendMusic, playMusic runs even
     * if the current track did not change, so the caller's mode always reaches the player.
     */
    public void appendMusicWithMode(Music music, int mode) {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "appendMusic1");
        }
        if (MusicPreferences.getInstance().isReplaySong()) {
            if (BitUtils.hasBit(mode, 2)) {
                mode = BitUtils.setBit(BitUtils.removeBit(mode, 2), 4, 1);
            } else {
                mode = BitUtils.addBit(mode, 4);
            }
        }
        PlaylistManager.Result result = playlist.appendCopy(music.copyAsTemp());
        if (result.isCurrentChanged()) {
            clearPreviousPending();
            cancelPending();
        }
        player.playMusic(getCurrentMusic(), mode);
        handleResult(result);
    }

    /**
     * Pending work is cancelled before clearing, whatever the result. The player gets flag 8 only
     * if clearing changed the current track.
     */
    public void clearMusic() {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "clearMusic");
        }
        clearPreviousPending();
        cancelPending();
        PlaylistManager.Result result = playlist.clear();
        if (result.isCurrentChanged()) {
            player.playMusic(getCurrentMusic(), 8);
        }
        handleResult(result);
    }

    /**
     * The change hint compares the queue's old mode with the new one, so it has to be computed
     * before applyMode installs the new mode.
     */
    public void setAudioMode(PlayMode mode) {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "setAudioMode");
        }
        PlayModeUtil.save(mode);
        ToastUtils.show(context, PlayModeUtil.getChangeHint(playlist.getPlayMode(), mode));
        PlaylistManager.Result result = playlist.applyMode(mode);
        handleResult(result);
        notifyWidgets();
    }

    /**
     * Advances the queue early and passes the new current track and callback to player.load. With
     * sleep close armed it does nothing, leaving the end of the track to the sleep branch of
     * onPlayerEvent. When nextTrack gives no valid result, the player gets load(null, null).
     */
    public void crossFadeToNext(final Runnable callback) {
        if (DebugFlags.DEBUG) {
            Log.e("AudioController", "crossFadeToNextMedia:");
        }
        if (sleepCloseEnabled) {
            return;
        }
        PlaylistManager.Result result = playlist.nextTrack(true);
        if (result.isValid()) {
            player.load(getCurrentMusic(), callback);
            handleResult(result);
        } else {
            player.load(null, null);
        }
    }

    /**
     * With musics null, the set is queried on a TaskRunner thread. setMusicListWithPosition then
     * searches that list off the main thread, and setMusicList re-posts itself to MainThread
     * before touching the queue.
     */
    public void setMusicFromSet(final MusicSet set, final List musics, final Music music, final int init) {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "setMusic5");
        }
        if (musics == null) {
            TaskRunner.run(() -> setMusicListWithPosition(getSetMusics(set), music, init));
            return;
        } else {
            setMusicListWithPosition(musics, music, init);
            return;
        }
    }

    /**
     * Disarms sleep close with cancel() on the timer and no toast, where cancelPending uses stop()
     * and shows one.
     */
    public void disableSleepClose() {
        if (sleepCloseEnabled) {
            sleepCloseEnabled = false;
            SleepTimerManager.getInstance().cancel();
        }
    }

    /**
     * Uses mode 2, which setMusicList turns into flag 4 when the replay-song preference is on.
     */
    public void setMusics(List musics, int index) {
        setMusicsAt(musics, index, 2);
    }

    /**
     * Flips the liked flag on the caller's object right away. It then writes the favourite row on
     * the thread pool and copies the flag onto matching queue entries, and afterFavoriteUpdate
     * refreshes listeners even when the list did not change. Returns false with a toast for
     * unsupported or invalid tracks, and true once the update is scheduled.
     */
    public boolean toggleFavorite(final Music music) {
        if (MusicUtils.isUnsupported(music)) {
            ToastUtils.show(context, R.string.music_unsupported);
            return false;
        }
        if (!MusicUtils.isValid(music)) {
            ToastUtils.show(context, R.string.list_is_empty);
            return false;
        }
        final boolean isFavor = !music.isLiked();
        music.setLiked(isFavor);
        ThreadPool.getExecutor().execute(() -> {
            if (isFavor) {
                MusicDatabase.getInstance().insertFavorite(music.getId(), 1);
            } else {
                MusicDatabase.getInstance().removeFavorite(music.getId(), 1);
            }
            updateMusicWith(music, (target, source) -> {
                copyLiked((Music) target, (Music) source);
            }, result -> {
                return afterFavoriteUpdate(AudioController.this, (PlaylistManager.Result) result);
            });
        });
        return true;
    }

    public void setMusicsAt(final List musics, final int index, final int mode) {
        setMusicList(musics, index, mode, null);
    }

    /**
     * currentChanged is computed before the loop: if the current track is in items, the loop flips
     * its flag, and a comparison made afterwards would always be false. Only entries whose flag
     * differs are set.
     */
    public void setAllFavorite(boolean isFavorite) {
        List items = playlist.getItems();
        boolean currentChanged = getCurrentMusic().isLiked() != isFavorite;

        Music mm;

        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            mm = (Music) iterator.next();
            if (mm.isLiked() == isFavorite) {
                continue;
            }
            mm.setLiked(isFavorite);
        }

        if (currentChanged) {
            notifyMusicChanged(getCurrentMusic());
        }
        notifyPlaylistChanged();
    }

    /**
     * Shared list-start path behind setMusics, setMusicsAt, setMusicListAt and
     * setMusicListWithPosition. A null list means play index within the existing queue; otherwise
     * an unsupported current track makes it clear the queue before setList. With the replay-song
     * preference on, mode 2 becomes 4 and mode 1 gains flag 4 (5). The callback receives the
     * result after listeners were notified.
     */
    public void setMusicList(final List list, final int index, final int mode, final ResultCallback callback) {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "setMusic index :" + index);
        }
        if (!ThreadPool.isInPool()) {
            MainThread.get().post(() -> setMusicList(list, index, mode, callback));
            return;
        }
        int playFlags = mode;
        if (MusicPreferences.getInstance().isReplaySong()) {
            if (BitUtils.hasBit(mode, 2)) {
                playFlags = BitUtils.setBit(BitUtils.removeBit(mode, 2), 4, 1);
            } else {
                playFlags = BitUtils.addBit(mode, 4);
            }
        }
        PlaylistManager.Result result;
        if (list == null) {
            result = playlist.playAt(index);
        } else {
            if (isCurrentInvalid()) {
                playlist.clear();
            }
            result = playlist.setList(list, index);
        }
        if (result.isCurrentChanged()) {
            clearPreviousPending();
            cancelPending();
            player.playMusic(getCurrentMusic(), playFlags);
        }
        handleResult(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public void setMusicListAt(List list, Music music) {
        setMusicListWithPosition(list, music, 2);
    }

    public WidgetUpdater getWidgetUpdater() {
        return widgetUpdater;
    }

    public WidgetManager getWidgetManager() {
        return WidgetManager.getInstance();
    }

    /**
     * Only a null list needs the MainThread hop, because that path searches the live queue. A
     * supplied list is searched on the calling thread, and setMusicList hops on its own. The index
     * from indexOfMusic is passed through unchanged.
     */
    public void setMusicListWithPosition(final List list, final Music music, final int mode) {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "setMusic2");
        }
        if (!ThreadPool.isInPool() && list == null) {
            MainThread.get().post(new Runnable() {

                public void run() {
                    setMusicListWithPosition(list, music, mode);
                }

            });
            return;
        }
        int index;
        if (list == null) {
            index = MusicUtils.indexOfMusic(playlist.getItems(), music);
        } else {
            index = MusicUtils.indexOfMusic(list, music);
        }
        setMusicList(list, index, mode, null);
    }

    /**
     * Player callback. It records the state in PermissionStore and passes it to listeners through
     * onEditModeChanged, then to TextViewHelper, a playstatechanged broadcast, the notification,
     * the widgets and the lyric view. TextViewHelper is given the player state read through the
     * singleton, not the argument.
     */
    @Override
    public void onPlayStateChanged(final boolean isPlaying) {
        if (!ThreadPool.isInPool()) {
            MainThread.get().post(new Runnable() {

                public void run() {
                    onPlayStateChanged(isPlaying);
                }

            });
            return;
        }
        PermissionStore.setPlaying(isPlaying);
        Iterator iter = listeners.iterator();
        while (iter.hasNext()) {
            MusicStateListener listener = (MusicStateListener) iter.next();
            listener.onEditModeChanged(isPlaying);
        }

        TextViewHelper.getInstance().setPlaying(AudioController.getInstance().isPlaying());
        Music music = getCurrentMusic();
        sendPlayStateBroadcast(music, isPlaying);
        updateNotification(music);
        widgetUpdater.setPlaying(isPlaying);
        RenreVikManager.getInstance().setLyricVisible(isPlaying);
    }

    public PlayMode getAudioMode() {
        return playlist.getPlayMode();
    }

    /**
     * Persists only when persist is true. It then dispatches an EffectUtils.Event with speed
     * encoded in the first slot and the current getPitch() in the second, tagged 1; setPitch sends
     * the same pair tagged 2.
     */
    public void setSpeed(float speed, boolean persist) {
        player.setPitch(speed);
        if (persist) {
            MusicPreferences.getInstance().setPlayPitch(speed);
        }
        dispatchEvent(new EffectUtils.Event(EffectUtils.encodeFirst(speed),
                EffectUtils.encodeSecond(getPitch()), 1));
    }

    /**
     * Player callback carrying a position and duration; onPlayerEvent also calls it directly with
     * position 0. Each listener receives the position through onPlayStateChanged, then the
     * equalizer, widget manager, lyric manager and widget updater get it.
     */
    @Override
    public void onEqualizerChanged(final int position, final int duration) {
        if (!ThreadPool.isInPool()) {
            MainThread.get().post(new Runnable() {

                public void run() {
                    onEqualizerChanged(position, duration);
                }

            });
            return;
        }
        Iterator iter = listeners.iterator();
        while (iter.hasNext()) {
            MusicStateListener listener = (MusicStateListener) iter.next();
            listener.onPlayStateChanged(position);
        }

        equalizer.setBand(position, duration);
        WidgetManager.getInstance().setEqualizerBand(position);
        RenreVikManager.getInstance().setPosition(position);
        widgetUpdater.updateEqualizer(position, duration);
    }

    /**
     * Never returns null: an empty queue yields Music.createDefault(), so callers read fields
     * without null checks. collectCurrentMusic uses getCurrentIfAny where only a real track will
     * do.
     */
    public Music getCurrentMusic() {
        Music music = playlist.getCurrent();
        return music != null ? music : Music.createDefault();
    }

    public void enableSleepClose() {
        sleepCloseEnabled = true;
    }

    /**
     * Called at the end of a track or on a failure, with three branches: armed sleep close, clean
     * completion and error. A clean completion clears previousPending; after an error it stays
     * set, so the retry keeps going the same way.
     */
    @Override
    public void onPlayerEvent(final CompleteInfo info) {
        if (DebugFlags.DEBUG) {
            Log.e("AudioController", "onCompleted:" + info.toString());
        }
        if (!info.hasError()) {
            clearPreviousPending();
        }
        if (sleepCloseEnabled) {
            sleepCloseEnabled = false;
            // keepPlaying holds when the after-timer preference is 0, and repeating when the
            // repeat mode is 0 or 3. Flags are 8 only when neither holds, for example preference 1
            // with repeat mode 1; otherwise they are 12. Listeners hear of the new track only when
            // keepPlaying.
            boolean keepPlaying = MusicPreferences.getInstance().getAfterTimerOperation() == 0;
            PlaylistManager.Result result;
            // An interrupted completion does not advance the queue and uses Result.NONE instead.
            if (info.isInterrupted()) {
                result = PlaylistManager.Result.NONE;
            } else {
                result = playlist.nextTrack(true);
            }
            boolean repeating = getAudioMode().getRepeatMode() == 0 || getAudioMode().getRepeatMode() == 3;
            int flags = (!keepPlaying && !repeating) ? 8 : 12;
            if (result.isValid()) {
                player.playMusic(getCurrentMusic(), flags);
                if (keepPlaying) {
                    handleResult(result);
                }
                if (keepPlaying || repeating) {
                    onEqualizerChanged(0, player.getDuration());
                }
            } else {
                player.playMusic(getCurrentMusic(), 12);
                if (keepPlaying) {
                    handleResult(PlaylistManager.Result.of(true, false));
                }
                if (keepPlaying || repeating) {
                    onEqualizerChanged(0, player.getDuration());
                }
            }
            // The sleep timer is cancelled only after playback for the new state has been set up.
            SleepTimerManager.getInstance().cancel();
            return;
        }
        if (!info.hasError()) {
            Runnable action = () -> {
                PlaylistManager.Result result;
                if (info.isInterrupted()) {
                    result = PlaylistManager.Result.NONE;
                } else {
                    result = playlist.nextTrack(true);
                }

                // When no next track is valid, the current one is handed back with flag 12 and
                // position 0 is reported to listeners and widgets.
                if (result.isValid()) {
                    player.playMusic(getCurrentMusic(), 5);
                    handleResult(result);
                } else {
                    player.playMusic(getCurrentMusic(), 12);
                    handleResult(PlaylistManager.Result.of(true, false));
                    onEqualizerChanged(0, player.getDuration());
                }
            };
            // A fully played track advances after 1000 under TAG_PLAY_NEXT, so any call to
            // cancelPending in that window stops the advance. Other completions advance at once.
            if (info.isFullyPlayed()) {
                DelayedExecutor.schedule("TAG_PLAY_NEXT", action, 1000L);
            } else {
                action.run();
            }
            return;
        }
        // Error path. A toast names the track, worded by error code 2, 1 or any other code; tracks
        // without a title get no toast.
        final Music errorMusic = info.getMusic();
        if (!TextUtils.isEmpty(errorMusic.getTitle())) {
            if (info.getError() == 2) {
                ToastUtils.showText(context, context.getString(R.string.invalid_music_format,
                        new Object[]{ errorMusic.getTitle() }));
            } else if (info.getError() == 1) {
                ToastUtils.showText(context, context.getString(R.string.invalid_music_not_exists,
                        new Object[]{ errorMusic.getTitle() }));
            } else {
                ToastUtils.showText(context, context.getString(R.string.invalid_music,
                        new Object[]{ errorMusic.getTitle() }));
            }
        }
        // Recovery is scheduled only if the player was playing, 2000 later under the same
        // cancellable tag. Error code 3 replays the same track with flag 5. Otherwise the queue
        // moves back if previousPending is set, and forward if not. If that gives no valid result
        // or lands on the failing track again, it plays with flag 12 and passes handleResult a
        // Result.of(result.isCurrentChanged(), false).
        if (info.isPlayingWhenComplete()) {
            DelayedExecutor.schedule("TAG_PLAY_NEXT", new Runnable() {

                @Override
                public void run() {
                    if (info.getError() == 3) {
                        player.playMusic(getCurrentMusic(), 5);
                        return;
                    }
                    PlaylistManager.Result result;
                    if (previousPending) {
                        result = playlist.previous();
                    } else {
                        result = playlist.nextTrack(true);
                    }
                    if (DebugFlags.DEBUG) {
                        Log.e("AudioController", "onError:" + result.toString());
                    }
                    Music music = getCurrentMusic();
                    if (!result.isValid()
                            || StringUtils.isEqual(music, errorMusic)) {
                        player.playMusic(music, 12);
                        handleResult(PlaylistManager.Result.of(result.isCurrentChanged(), false));
                    } else {
                        player.playMusic(music, 5);
                        handleResult(result);
                    }
                }
            }, 2000L);
        }
    }

    /**
     * false returns a new ArrayList snapshot of the items; true hands back getItems() as it is.
     */
    public List getPlaylist(boolean inOrder) {
        if (inOrder) {
            return playlist.getItems();
        }
        return new ArrayList(playlist.getItems());
    }

    public void setPitch(float pitch, boolean persist) {
        player.setSpeed(pitch);
        if (persist) {
            MusicPreferences.getInstance().setPlaySpeed(pitch);
        }
        dispatchEvent(new EffectUtils.Event(EffectUtils.encodeFirst(getSpeed()),
                EffectUtils.encodeSecond(pitch), 2));
    }

    /**
     * Lets the equalizer follow each new track together with the player's duration.
     */
    @Override
    public void onCurrentMusicChanged(Music music) {
        equalizer.onMusicChanged(music, player.getDuration());
    }

    public int getPlaylistCount() {
        return playlist.count();
    }

    /**
     * Sets both values without the apply flag.
     */
    public void setSpeedAndPitch(float speed, float pitch) {
        setSpeedPitch(speed, pitch, false);
    }

    public int getPlayingPosition() {
        return player.getPlayPosition();
    }

    public void setSpeedPitch(float speed, float pitch, boolean apply) {
        player.setEffect(new SpeedPitch(speed, pitch), apply);
    }

    public EffectHelper getAudioEffects() {
        return player.getHelper();
    }

    public void applyAudioEffects(ResultCallback callback, boolean apply) {
        player.setEffect(callback, apply);
    }

    /**
     * Returns the internal list itself, so changes made through it change who is notified.
     */
    public List getListeners() {
        return listeners;
    }

    /**
     * A non-empty list is shuffled in directly. An empty one with a set is queried on a TaskRunner
     * thread and the shuffle is posted to MainThread. An empty list with a null set does nothing.
     */
    public void playMusicList(final MusicSet set, final List list) {
        if (CollectionHelper.size(list) == 0) {
            if (set != null) {
                TaskRunner.run(new Runnable() {

                    public void run() {
                        final List musics = getSetMusics(set);
                        // fall back to all songs when the chosen set is empty
                        final List finalList = CollectionHelper.size(musics) == 0 && set.getId() != -1 ?
                                AudioController.this.getSetMusics(MusicSet.createAllSongs()) : musics;
                        MainThread.get().post(new Runnable() {

                            public void run() {
                                shuffleList(finalList);
                            }

                        });
                    }

                });
            }
            return;
        } else {
            shuffleList(list);
            return;
        }
    }

    public float getSpeed() {
        return player.getPitch();
    }

    public int getPlaylistPosition() {
        return playlist.position();
    }

    /**
     * Stops without the exit flag.
     */
    public void stop() {
        stopAndExit(false);
    }

    public float getPitch() {
        return player.getSpeed();
    }

    /**
     * Cancels pending work and finishes every tracked activity before stopping the player. The
     * runnable passed to player.stop sends the exit command to MusicPlayService only if the
     * service is running.
     */
    public void stopAndExit(boolean exit) {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "stop");
        }
        cancelPending();
        ActivityTracker.get().finishAll();
        player.stop(exit, new Runnable() {

            @Override
            public void run() {
                if (MusicPlayService.isRunning()) {
                    MusicPlayService.startCommand(context, "opraton_action_exit");
                }
            }
        });
    }

    /**
     * Widgets get a list refresh even when handleResult returned early.
     */
    public void swapMusic(int a, int b) {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "swapMusic");
        }
        handleResult(playlist.swap(a, b));
        widgetUpdater.updateList(getPlaylistCount(), getPlaylistPosition(), true);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Copies basic info from music onto matching queue entries via copyBasicInfoFrom, with no
     * result callback.
     */
    public void updateMusic(Music music) {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "updateMusic");
        }
        updateMusicWith(music, (target, source) -> {
            ((Music) target).copyBasicInfoFrom((Music) source);
        }, null);
    }

    /**
     * True when the current track, or the placeholder from getCurrentMusic, is unsupported;
     * checkMusic and setMusicList branch on it.
     */
    public boolean isCurrentInvalid() {
        return MusicUtils.isUnsupported(getCurrentMusic());
    }

    /**
     * On the MainThread path, it runs playlist.updateMusic with the updater, publishes the result,
     * and then hands it to the optional callback.
     */
    public void updateMusicWith(final Music music, final PlaylistManager.Updater updater, final ResultCallback callback) {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "updateMusic2");
        }
        if (ThreadPool.isInPool()) {
            PlaylistManager.Result result = playlist.updateMusic(music, updater);
            handleResult(result);
            if (callback != null) {
                callback.onResult(result);
            }
        } else {
            MainThread.get().post(() -> updateMusicWith(music, updater, callback));
        }
    }

    public void updateMusics(List musics) {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "updateMusic3");
        }
        updateMusicList(musics, (target, source) -> {
            ((Music) target).copyBasicInfoFrom((Music) source);
        }, null);
    }

    /**
     * Advances with nextTrack(false), where the automatic advances in onPlayerEvent and
     * crossFadeToNext pass true. playMusic gets flag 5 even if nothing moved; previousPending is
     * cleared only on a move.
     */
    public void next() {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "next");
        }
        loadIfEmpty();
        PlaylistManager.Result result = playlist.nextTrack(false);
        if (result.isCurrentChanged()) {
            clearPreviousPending();
            cancelPending();
        }
        player.playMusic(getCurrentMusic(), 5);
        if (result.isCurrentChanged()) {
            handleResult(result);
        }
    }

    /**
     * List version of updateMusicWith, going through playlist.updateMusics.
     */
    public void updateMusicList(List musics, PlaylistManager.Updater updater, final ResultCallback callback) {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "updateMusic3");
        }
        if (ThreadPool.isInPool()) {
            PlaylistManager.Result result = playlist.updateMusics(musics, updater);
            handleResult(result);
            if (callback != null) {
                callback.onResult(result);
            }
        } else {
            MainThread.get().post(() -> updateMusicList(musics, updater, callback));
        }
    }

    /**
     * Like updateMusicWith, but the queue picks its entries with the selector.
     */
    public void updateMusicsBy(final ListUtils.ItemVisitor selector, final ResultCallback callback) {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "updateMusic2");
        }
        if (ThreadPool.isInPool()) {
            PlaylistManager.Result result = playlist.updateBy(selector);
            handleResult(result);
            if (callback != null) {
                callback.onResult(result);
            }
        } else {
            MainThread.get().post(() -> updateMusicsBy(selector, callback));
        }
    }

    /**
     * A Music holding only the id and lyrics is the source, and copyLyrics writes those lyrics
     * onto the matched queue entries.
     */
    public void updateMusicAlbum(int id, String lyrics) {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "updateMusicAlbum");
        }
        Music music = new Music(id);
        music.setLyrics(lyrics);
        updateMusicWith(music, (target, source) -> {
            copyLyrics((Music) target, (Music) source);
        }, result -> {
            return afterAlbumUpdate(this, (PlaylistManager.Result) result);
        });
    }

    /**
     * Each matched entry gets the same lyrics string. afterSetAlbumUpdate refreshes listeners if
     * the list did not change.
     */
    public void updateMusicSetAlbum(List musics, String lyrics) {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "updateMusicSetAlbum");
        }
        updateMusicList(musics, (target, source) -> {
            applyLyrics(lyrics, (Music) target, (Music) source);
        }, result -> {
            return afterSetAlbumUpdate(this, (PlaylistManager.Result) result);
        });
    }

    /**
     * Listeners are called first, then the widget track info, the widget list position and the
     * lyric manager.
     */
    public void notifyMusicChanged(final Music music) {
        if (!ThreadPool.isInPool()) {
            MainThread.get().post(new Runnable() {

                public void run() {
                    notifyMusicChanged(music);
                }

            });
            return;
        }
        Iterator iter = listeners.iterator();
        while (iter.hasNext()) {
            MusicStateListener listener = (MusicStateListener) iter.next();
            listener.onMusicChanged(music);
        }

        widgetUpdater.updateMusic(music);
        widgetUpdater.updateList(getPlaylistCount(), getPlaylistPosition(), false);
        RenreVikManager.getInstance().setMusic(music);
    }

    /**
     * Listeners reload via onInitData, and the widget list is refreshed with true as its third
     * argument, where notifyMusicChanged passes false.
     */
    public void notifyPlaylistChanged() {
        if (!ThreadPool.isInPool()) {
            MainThread.get().post(new Runnable() {

                public void run() {
                    notifyPlaylistChanged();
                }

            });
            return;
        }
        Iterator iter = listeners.iterator();
        while (iter.hasNext()) {
            MusicStateListener listener = (MusicStateListener) iter.next();
            listener.onInitData();
        }

        widgetUpdater.updateList(getPlaylistCount(), getPlaylistPosition(), true);
    }

    /**
     * Refreshes the widget list the same way as notifyPlaylistChanged, without touching listeners
     * or changing thread.
     */
    public void refreshWidgets() {
        widgetUpdater.updateList(getPlaylistCount(), getPlaylistPosition(), true);
    }

    /**
     * Ordered counterpart of playMusicList. A given list goes straight to orderMusics. A null list
     * with a set is queried on a TaskRunner thread and then posted to MainThread. Both null does
     * nothing.
     */
    public void setMusicSet(final MusicSet set, final List list) {
        if (list == null) {
            if (set != null) {
                TaskRunner.run(new Runnable() {

                    public void run() {
                        final List musics = getSetMusics(set);
                        MainThread.get().post(new Runnable() {

                            public void run() {
                                orderMusics(musics);
                            }

                        });
                    }

                });
            }
            return;
        } else {
            orderMusics(list);
            return;
        }
    }

    /**
     * The delayed play is removed first, so an earlier playDelayed cannot restart playback after
     * the pause.
     */
    public void pause() {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "pause");
        }
        MainThread.get().removeCallbacks(playRunnable);
        cancelPending();
        player.pause();
    }

    /**
     * Clears pending work the same way as pause, then calls player.stopPlayback instead of
     * player.pause.
     */
    public void pauseNoFade() {
        if (DebugFlags.DEBUG) {
            Log.d("AudioController", "pauseWithOutSlide");
        }
        MainThread.get().removeCallbacks(playRunnable);
        cancelPending();
        player.stopPlayback();
    }

}
