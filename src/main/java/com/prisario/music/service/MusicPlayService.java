/*
 * Keeps music playback running as a service. Commands arrive as intents from the notification
 * buttons, from widgets and through startCommand, and are handed to AudioController. Each command,
 * apart from exit, ends in updateNotification, which rebuilds the notification from the current
 * song and play state. While playing, the service is in the foreground and asks for audio focus.
 * When paused it leaves the foreground but re-posts the notification under the same id, and with
 * nothing loaded it leaves the foreground. onCreate registers the headset and media button
 * receivers and starts the lock screen, shake and headset controllers; onDestroy undoes the
 * receivers, focus and notification.
 */
package com.prisario.music.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.entity.Music;
import com.prisario.music.model.player.module.HeadsetPlugController;

import java.io.File;

import app.helpers.MusicPreferences;
import app.media.notify.BaseNotification;
import app.media.notify.MediaNotificationSource;

import mediaplayer.mp3.audio.musicplayer.R;

import player.PlaybackHelper;
import mode.PlayModeUtil;
import player2.AudioController;
import player2.LockScreenController;
import player2.ShakeController;
import player2.ThemeManager;

/**
 * The music playback service. While music plays it runs in the foreground with the notification
 * that BaseNotification builds (title, album, cover, and previous, play/pause, next and close
 * buttons, which come back here as commands); when paused the notification stays but can be
 * dismissed. It holds the audio focus unless simultaneous play is on, and listens for the headset
 * through MediaButtonReceiver. AudioController sends it ACTION_UPDATE_NOTIFICATION on every change
 * of track or play state and ACTION_EXIT to end it.
 */
public class MusicPlayService extends Service implements MediaNotificationSource {
    /**
     * ACTION_UPDATE_NOTIFICATION matches no branch in onStartCommand, so it only runs
     * updateNotification.
     */
    public static final String ACTION_UPDATE_NOTIFICATION = "ACTION_UPDATE_NOTIFICATION";
    public static final String ACTION_NOTIFICATION_STYLE = "ACTION_NOTIFICATION_STYLE";
    public static final String ACTION_EXIT = "opraton_action_exit";
    public static final String ACTION_PLAY_PAUSE = "ACTION_PLAY_PAUSE";
    public static final String ACTION_NEXT = "ACTION_NEXT";
    public static final String ACTION_PREVIOUS = "ACTION_PREVIOUS";
    public static final String ACTION_STOP = "ACTION_STOP";
    /** From the home-screen widgets: the next repeat mode, shuffle on or off, the favourite mark, a queue row. */
    public static final String ACTION_REPEAT_MODE = "ACTION_REPEAT_MODE";
    public static final String ACTION_SHUFFLE = "ACTION_SHUFFLE";
    public static final String ACTION_FAVORITE = "ACTION_FAVORITE";
    public static final String ACTION_PLAY_INDEX = "ACTION_PLAY_INDEX";
    public static final String EXTRA_INDEX = "index";
    /**
     * One id for both the foreground notification and the paused one posted through
     * NotificationManager, so each update replaces the last.
     */
    private static final int NOTIFICATION_ID = 1001;
    /** Marks a start through startForegroundService, which onStartCommand answers with startForeground. */
    private static final String EXTRA_FOREGROUND = "foreground";

    /**
     * Set in onCreate and cleared in onDestroy; volatile so isRunning sees the latest value from
     * any thread.
     */
    private static volatile boolean running;

    private BaseNotification notification;
    private MediaButtonReceiver headsetReceiver;
    private AudioManager audioManager;
    private AudioFocusRequest focusRequest;
    /**
     * requestFocus skips the request while this is set, and abandonFocus acts only when it is set.
     */
    private boolean hasFocus;
    /** Set when a short loss of focus paused the music, so that regaining it plays again. */
    private boolean pausedByFocusLoss;
    /**
     * Whether startForeground is in effect, so that a pause calls stopForeground(false) only once.
     */
    private boolean foreground;

    private MediaItem mediaItem;
    private Music music;
    private boolean playing;

    public static boolean isRunning() {
        return running;
    }

    /**
     * Sends action to the service, starting it when needed.
     */
    public static void startCommand(Context context, String action) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction(action);
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            // Not allowed from the background: it has to come up in the foreground, which
            // onStartCommand enters before it runs the command.
            intent.putExtra(EXTRA_FOREGROUND, true);
            ContextCompat.startForegroundService(context, intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        notification = BaseNotification.create(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        headsetReceiver = new MediaButtonReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(headsetReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(headsetReceiver, filter);
        }
        audioManager.registerMediaButtonEventReceiver(new ComponentName(this, MediaButtonReceiver.class));
        // The settings that act while the player runs: lock screen, shake, Bluetooth auto-start.
        LockScreenController.getInstance().refresh();
        ShakeController.getInstance().setEnabled(MusicPreferences.getInstance().isShakeChangeMusic());
        HeadsetPlugController.getInstance().start(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (intent != null && intent.getBooleanExtra(EXTRA_FOREGROUND, false)) {
            // The system ends a service started in the foreground that does not enter it; the
            // command then keeps the notification (paused) or removes it (exit).
            music = AudioController.getInstance().getCurrentMusic();
            // Filled in before getNotification, which builds from this source's getters.
            mediaItem = toMediaItem(music);
            Notification built = notification.getNotification(this);
            // With nothing loaded there is no notification to enter the foreground with.
            if (built != null) {
                enterForeground(built);
            }
        }
        // Exit returns before updateNotification, so no notification is posted again after
        // stopForeground has removed it.
        if (ACTION_EXIT.equals(action)) {
            exit();
            return START_NOT_STICKY;
        }
        if (ACTION_PLAY_PAUSE.equals(action)) {
            AudioController.getInstance().playOrPause();
        } else if (ACTION_NEXT.equals(action)) {
            AudioController.getInstance().next();
        } else if (ACTION_PREVIOUS.equals(action)) {
            AudioController.getInstance().previous();
        } else if (ACTION_STOP.equals(action)) {
            AudioController.getInstance().stopAndExit(true);
        } else if (ACTION_REPEAT_MODE.equals(action)) {
            AudioController.getInstance().setAudioMode(PlayModeUtil.getNextMode());
        } else if (ACTION_SHUFFLE.equals(action)) {
            AudioController.getInstance().cycleAudioMode();
        } else if (ACTION_FAVORITE.equals(action)) {
            AudioController.getInstance().toggleFavorite(AudioController.getInstance().getCurrentMusic());
        } else if (ACTION_PLAY_INDEX.equals(action)) {
            // The row comes from EXTRA_INDEX, defaulting to 0 when the extra is missing.
            AudioController.getInstance().setMusicList(null, intent.getIntExtra(EXTRA_INDEX, 0), 2, null);
        }
        // Every command, including one that changed nothing, refreshes the notification and the
        // foreground state.
        updateNotification();
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        running = false;
        // Undoes each registration made in onCreate; a new ComponentName with the same class
        // matches the one registered.
        unregisterReceiver(headsetReceiver);
        audioManager.unregisterMediaButtonEventReceiver(new ComponentName(this, MediaButtonReceiver.class));
        abandonFocus();
        notification.release();
        super.onDestroy();
    }

    /**
     * Releases focus and removes the notification along with the foreground state before stopping;
     * onDestroy then unregisters the receivers.
     */
    private void exit() {
        abandonFocus();
        stopForeground(true);
        foreground = false;
        stopSelf();
    }

    /**
     * Rebuilds the notification for the current song and play state; playing keeps the service
     * in the foreground and holds the audio focus.
     */
    private void updateNotification() {
        AudioController controller = AudioController.getInstance();
        music = controller.getCurrentMusic();
        playing = controller.isPlaying();
        mediaItem = toMediaItem(music);
        // Focus is asked for only while playing. A pause keeps it; abandonFocus runs only on exit
        // and in onDestroy.
        if (playing) {
            requestFocus();
        }
        Notification built = notification.getNotification(this);
        // No song to show, so the service leaves the foreground and removes its notification.
        if (built == null) {
            stopForeground(true);
            foreground = false;
            return;
        }
        if (playing) {
            enterForeground(built);
        } else {
            // stopForeground(false) leaves the notification on screen but dismissible; notify then
            // replaces it with the paused state under the same id.
            if (foreground) {
                stopForeground(false);
                foreground = false;
            }
            android.app.NotificationManager manager = (android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(NOTIFICATION_ID, built);
        }
    }

    private void enterForeground(Notification built) {
        // From Android Q the media playback type is passed with startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, built, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(NOTIFICATION_ID, built);
        }
        foreground = true;
    }

    private static MediaItem toMediaItem(Music music) {
        // Songs without an id get no item. Only id, title, path and duration are copied, the
        // duration narrowed to int.
        if (music == null || !music.hasId()) {
            return null;
        }
        MediaItem item = MediaItem.create(0);
        item.setId(music.getId());
        item.setTitle(music.getTitle());
        item.setPath(music.getPath());
        item.setDuration((int) music.getDuration());
        return item;
    }

    // ------------------------------------------------------------------ audio focus

    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Regaining focus resumes only a pause caused by a transient loss. A permanent loss
            // clears that mark and pauses without fade. When the resume_play_dialog preference is
            // on (default true), it also marks a resume as pending in PlaybackHelper. A transient
            // loss leaves hasFocus set.
            AudioController controller = AudioController.getInstance();
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                hasFocus = true;
                if (pausedByFocusLoss) {
                    pausedByFocusLoss = false;
                    controller.play();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                hasFocus = false;
                pausedByFocusLoss = false;
                if (controller.isPlaying()) {
                    controller.pauseNoFade();
                    if (MusicPreferences.getInstance().getBoolean("resume_play_dialog", true)) {
                        PlaybackHelper.getInstance().setResumePending(true);
                    }
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // Marked only when music was playing, so regaining focus after a transient loss
                // during silence does not start playback.
                if (controller.isPlaying()) {
                    pausedByFocusLoss = true;
                    controller.pauseNoFade();
                }
            }
        }
    };

    private void requestFocus() {
        // With simultaneous play on, no focus is requested, so other players are not asked to give
        // way.
        if (hasFocus || ThemeManager.getInstance().isSimultaneousPlay()) {
            return;
        }
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Built once and reused, since abandonAudioFocusRequest has to be given the same
            // request object.
            if (focusRequest == null) {
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build())
                        .setOnAudioFocusChangeListener(focusListener)
                        .build();
            }
            result = audioManager.requestAudioFocus(focusRequest);
        } else {
            result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        // Any result other than granted leaves hasFocus false, so the next update while playing
        // asks again.
        hasFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private void abandonFocus() {
        if (!hasFocus) {
            return;
        }
        hasFocus = false;
        // Abandons through the API that was used to request: the request object on O and later,
        // the listener before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        } else {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    // ------------------------------------------------------------------ notification source

    @Override
    public String getAlbum() {
        return music == null ? null : music.getAlbum();
    }

    /**
     * The song's cover file, or null when it has none.
     */
    @Override
    public Bitmap getImageBitmap(int type) {
        // Decoded afresh on each call from the cover path; null when there is no path or no file
        // at it.
        if (music == null || TextUtils.isEmpty(music.getCoverPath()) || !new File(music.getCoverPath()).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(music.getCoverPath());
    }

    @Override
    public int getImageDefaultResource(int type) {
        return R.drawable.default_album_large;
    }

    @Override
    public MediaItem getMediaItem() {
        return mediaItem;
    }

    @Override
    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override
    public PendingIntent getNextIntent(Context context) {
        // Each button has its own request code and action, so each PendingIntent is distinct.
        return commandIntent(context, ACTION_NEXT, 1);
    }

    @Override
    public PendingIntent getPlayPauseIntent(Context context) {
        return commandIntent(context, ACTION_PLAY_PAUSE, 2);
    }

    @Override
    public PendingIntent getPreviousIntent(Context context) {
        return commandIntent(context, ACTION_PREVIOUS, 3);
    }

    @Override
    public PendingIntent getStopIntent(Context context) {
        return commandIntent(context, ACTION_STOP, 4);
    }

    /**
     * Opens the app where it was left.
     */
    @Override
    public PendingIntent getVideoPlayIntent(Context context) {
        // Reuses the launcher intent, or returns null when there is none; NEW_TASK with
        // RESET_TASK_IF_NEEDED brings the app's existing task forward.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return null;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return PendingIntent.getActivity(context, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static PendingIntent commandIntent(Context context, String action, int requestCode) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction(action);
        // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent, and FLAG_IMMUTABLE declares the
        // mutability that Android 12 and later require.
        return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public int getSmallIconRes() {
        return R.drawable.notification_small_icon;
    }

    @Override
    public String getTitle() {
        return music == null ? null : music.getTitle();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
