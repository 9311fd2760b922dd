package player;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.music.entity.Music;

import java.io.File;

import bus.EventBus;
import bus.Subscribe;
import equalizer.EqualizerSettings;
import j8.EqualizerEffect;
import util.DebugFlags;
import util.Effect;

/**
 * The PlayerEngine that BassPlayer creates. The program was written for the BASS native audio
 * library, which can't be had here, so this engine does the same work on android.media.MediaPlayer:
 * prepare, play, pause, seek, position, duration and completion, and speed and pitch through
 * PlaybackParams where the platform has them (Android 6 and later). Effects are applied to this
 * engine: the fade volume (VolumeFader, and DefaultEffect for full volume) and speed with pitch
 * (SpeedPitch). The sound settings of the equalizer screens (EqualizerSettings: equalizer bands,
 * bass, virtualizer, reverb, left and right balance, volume boost) are applied to the player's
 * audio session with android.media.audiofx, again whenever EqualizerSettings announces a change.
 * <p>
 * All calls but the plain getters come from BassPlayer's player thread, and the MediaPlayers are
 * made there, so their callbacks arrive on that thread too.
 * <p>
 * States: 0 nothing loaded, 1 the track failed, 2 the track is prepared. Error codes: 1 the file
 * does not exist, 2 the file can't be opened or decoded, 3 playback broke off.
 */
public class BassEngine implements PlayerEngine, playback.AudioPlayer, effect.AudioEffect {
    private static final String TAG = "BassEngine";
    static final int STATE_IDLE = 0;
    static final int STATE_ERROR = 1;
    static final int STATE_PREPARED = 2;

    private PlaybackListener listener;
    private MediaPlayer player;
    private volatile Music music;
    private volatile int state = STATE_IDLE;
    private volatile int duration;
    /** Whether the engine should be playing; BassPlayer sets it before it asks for work. */
    private volatile boolean active;
    /** Set when the track now loaded is the last one to play (no next track was found). */
    private volatile boolean deviceActive;

    private MediaPlayer preloadPlayer;
    private Music preloadMusic;

    private Equalizer equalizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    private LoudnessEnhancer loudness;
    private PresetReverb reverb;

    private float pitch = 1.0F;
    private float speed = 1.0F;
    private float fadeVolume = 1.0F;

    /** Replay gain: mode 0 none, 1 track, 2 album; preamps in dB. */
    private int replayGainMode;
    private float preampWithTag;
    private float preampWithoutTag;

    public BassEngine() {
        EventBus.getInstance().register(this);
        app.helpers.MusicPreferences preferences = app.helpers.MusicPreferences.getInstance();
        replayGainMode = preferences.getInt("replay_gain_mode", 0);
        preampWithTag = preferences.getFloat("preamp_with_tag", 0);
        preampWithoutTag = preferences.getFloat("preamp_without_tag", 0);
    }

    @Override
    public void setListener(PlaybackListener playbackListener) {
        this.listener = playbackListener;
    }

    @Override
    public void setPlaying(boolean playing) {
        active = playing;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public boolean isReady() {
        return state == STATE_PREPARED && player != null;
    }

    @Override
    public boolean isStalled() {
        return deviceActive;
    }

    @Override
    public void setDeviceActive(boolean flag) {
        deviceActive = flag;
    }

    @Override
    public int getState() {
        return state;
    }

    // ------------------------------------------------------------------ loading

    /**
     * Opens and prepares music without starting it. A failure reports onPlayError and then
     * onPlayCompleted with its error code, so the queue can move on. resume is not needed here:
     * MediaPlayer opens the file afresh in every case.
     */
    @Override
    public void prepare(Music music, boolean resume) {
        if (DebugFlags.enabled) {
            Log.v(TAG, "prepare:" + music.getPath() + " resume:" + resume);
        }
        releasePlayer();
        this.music = music;
        this.duration = 0;
        MediaPlayer mediaPlayer = null;
        if (preloadPlayer != null && music.equals(preloadMusic)
                && TextUtils.equals(music.getPath(), preloadMusic.getPath())) {
            mediaPlayer = preloadPlayer;
            preloadPlayer = null;
            preloadMusic = null;
        } else {
            int error = checkSource(music);
            if (error == 0) {
                try {
                    mediaPlayer = open(music);
                } catch (Exception e) {
                    DebugFlags.logError(TAG, e);
                    error = 2;
                }
            }
            if (error != 0) {
                state = STATE_ERROR;
                if (listener != null) {
                    listener.onPlayError(music, error);
                    listener.onPlayCompleted(music, error);
                }
                return;
            }
        }
        attach(mediaPlayer);
        if (listener != null) {
            listener.onMusicPrepared(music);
        }
    }

    /**
     * Prepares music in a second player, so that a prepare of the same track later is at once.
     */
    @Override
    public void preload(Music music) {
        if (music == null || music.equals(this.music) || music.equals(preloadMusic) || checkSource(music) != 0) {
            return;
        }
        releasePreload();
        try {
            preloadPlayer = open(music);
            preloadMusic = music;
        } catch (Exception e) {
            DebugFlags.logError(TAG, e);
            releasePreload();
        }
    }

    /**
     * Switches to music and plays it at once (the cross-fade's move to the next track).
     */
    @Override
    public void load(Music music) {
        prepare(music, false);
        if (state == STATE_PREPARED && active) {
            onPlayingChanged(true);
        }
    }

    private static int checkSource(Music music) {
        String path = music.getPath();
        if (TextUtils.isEmpty(path)) {
            return 1;
        }
        if (path.startsWith("content://") || path.startsWith("http://") || path.startsWith("https://")) {
            return 0;
        }
        return new File(path).exists() ? 0 : 1;
    }

    private MediaPlayer open(Music music) throws Exception {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            String path = music.getPath();
            if (path.startsWith("content://")) {
                mediaPlayer.setDataSource(com.lb.library.ActivityTracker.get().getContext(), Uri.parse(path));
            } else {
                mediaPlayer.setDataSource(path);
            }
            mediaPlayer.prepare();
            return mediaPlayer;
        } catch (Exception e) {
            mediaPlayer.release();
            throw e;
        }
    }

    private void attach(MediaPlayer mediaPlayer) {
        player = mediaPlayer;
        final Music loaded = music;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == player && listener != null) {
                    listener.onPlayCompleted(loaded, 0);
                }
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mp == player && listener != null) {
                    listener.onMusicPrepared(loaded);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp != player) {
                    return true;
                }
                Log.e(TAG, "onError what:" + what + " extra:" + extra);
                state = STATE_ERROR;
                if (listener != null) {
                    listener.onPlayError(loaded, 3);
                    listener.onPlayCompleted(loaded, 3);
                }
                return true;
            }
        });
        duration = Math.max(0, player.getDuration());
        state = STATE_PREPARED;
        applyVolume();
        applySoundSettings();
    }

    // ------------------------------------------------------------------ playing

    /**
     * Called by PlaybackController when playback should start (true) or stop (false). A start
     * plays the prepared track; either way BassPlayer hears of it through onPlayingChanged, which
     * pauses the engine for false.
     */
    @Override
    public void onPlayingChanged(boolean playing) {
        if (playing && isReady() && !player.isPlaying()) {
            try {
                player.start();
                applySpeed();
            } catch (IllegalStateException e) {
                DebugFlags.logError(TAG, e);
            }
        }
        if (listener != null) {
            listener.onPlayingChanged(playing);
        }
    }

    @Override
    public boolean pause() {
        if (isReady() && player.isPlaying()) {
            player.pause();
            return true;
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        try {
            return isReady() && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Seeks the prepared track; when the seek is done, onMusicPrepared tells BassPlayer that the
     * position is the engine's again.
     */
    @Override
    public void seekTo(int msec) {
        if (!isReady()) {
            return;
        }
        int target = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        player.seekTo(target);
    }

    @Override
    public int getPosition() {
        try {
            return isReady() ? player.getCurrentPosition() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        if (state == STATE_PREPARED) {
            return duration;
        }
        Music current = music;
        return current == null ? 0 : (int) current.getDuration();
    }

    @Override
    public void release() {
        releasePlayer();
        releasePreload();
        state = STATE_IDLE;
        duration = 0;
    }

    private void releasePlayer() {
        releaseSoundEffects();
        if (player != null) {
            MediaPlayer old = player;
            player = null;
            try {
                old.reset();
            } catch (IllegalStateException ignored) {
            }
            old.release();
        }
        state = STATE_IDLE;
    }

    private void releasePreload() {
        if (preloadPlayer != null) {
            preloadPlayer.release();
            preloadPlayer = null;
        }
        preloadMusic = null;
    }

    // ------------------------------------------------------------------ effects

    @Override
    public void setEffect(Effect effect) {
        if (effect != null) {
            effect.apply(this);
        }
    }

    /**
     * Speed and pitch, 1 being normal; a negative value keeps the current one.
     */
    @Override
    public void setPitchSpeed(float pitch, float speed) {
        if (pitch > 0) {
            this.pitch = pitch;
        }
        if (speed > 0) {
            this.speed = speed;
        }
        applySpeed();
    }

    @Override
    public float getTempo() {
        return speed;
    }

    @Override
    public float getPitch() {
        return pitch;
    }

    /**
     * Returns whether the volume changed.
     */
    public boolean setFadeVolume(float percent) {
        if (fadeVolume == percent) {
            return false;
        }
        fadeVolume = percent;
        applyVolume();
        return true;
    }

    private void applyVolume() {
        if (player != null) {
            EqualizerSettings settings = EqualizerSettings.getInstance();
            boolean balance = settings.isBalanceEnabled();
            float left = balance ? settings.getLeftBalance() : 1.0F;
            float right = balance ? settings.getRightBalance() : 1.0F;
            // A cut of the replay gain lowers the volume; a boost goes to the loudness enhancer.
            float gain = (float) Math.min(1.0, Math.pow(10, getReplayGainDb() / 20.0));
            player.setVolume(fadeVolume * left * gain, fadeVolume * right * gain);
        }
    }

    /**
     * The replay gain of the loaded track in dB, 0 with replay gain off. The tracks' tags are not
     * read by this engine, so every track counts as one without a tag.
     */
    private float getReplayGainDb() {
        return replayGainMode == 0 ? 0 : preampWithoutTag;
    }

    @Override
    public boolean setReplayGainMode(int mode) {
        if (replayGainMode == mode) {
            return false;
        }
        replayGainMode = mode;
        applySoundSettings();
        return true;
    }

    @Override
    public boolean setPreampWithTag(float db) {
        if (preampWithTag == db) {
            return false;
        }
        preampWithTag = db;
        applySoundSettings();
        return true;
    }

    @Override
    public boolean setPreampWithoutTag(float db) {
        if (preampWithoutTag == db) {
            return false;
        }
        preampWithoutTag = db;
        applySoundSettings();
        return true;
    }

    // ------------------------------------------------------------------ sound settings

    @Subscribe
    public void onEqualizerChanged(EqualizerEffect.ChangeEvent event) {
        applySoundSettings();
    }

    /**
     * Band levels are taken as millibels (-1500 to 1500) and spread over the device's own bands;
     * strengths, balances and the boost run from 0 to 1.
     */
    private synchronized void applySoundSettings() {
        MediaPlayer mediaPlayer = player;
        if (mediaPlayer == null) {
            return;
        }
        EqualizerSettings settings = EqualizerSettings.getInstance();
        try {
            int session = mediaPlayer.getAudioSessionId();
            if (reverb == null) {
                releaseSoundEffects();
                equalizer = new Equalizer(0, session);
                bassBoost = new BassBoost(0, session);
                virtualizer = new Virtualizer(0, session);
                loudness = new LoudnessEnhancer(session);
                reverb = new PresetReverb(0, 0);
                mediaPlayer.attachAuxEffect(reverb.getId());
                mediaPlayer.setAuxEffectSendLevel(1.0F);
            }
            com.prisario.music.entity.Effect preset = settings.getEffect().getCurrentPreset();
            int settingBands = settings.getEffect().getBandConfig().getMode() == 1 ? 10 : 5;
            short bands = equalizer.getNumberOfBands();
            short[] range = equalizer.getBandLevelRange();
            for (short band = 0; band < bands; band++) {
                int source = bands == 1 ? 0 : Math.round((float) band * (settingBands - 1) / (bands - 1));
                int level = Math.max(range[0], Math.min(range[1], preset.getLevel(source)));
                equalizer.setBandLevel(band, (short) level);
            }
            // the equalizer's switch turns the bass, virtualizer and reverb with it
            boolean enabled = settings.isEnabled();
            equalizer.setEnabled(enabled);
            bassBoost.setStrength((short) (settings.getBassStrength() * 1000));
            bassBoost.setEnabled(enabled && settings.getBassStrength() > 0);
            virtualizer.setStrength((short) (settings.getVirtualStrength() * 1000));
            virtualizer.setEnabled(enabled && settings.getVirtualStrength() > 0);
            int boost = settings.isVolumeBoostEnabled() ? (int) (settings.getVolumeBoost() * 1500) : 0;
            boost += (int) (Math.max(0, getReplayGainDb()) * 100);
            loudness.setTargetGain(boost);
            loudness.setEnabled(boost > 0);
            int reverbIndex = settings.getReverbIndex();
            reverb.setPreset((short) Math.max(PresetReverb.PRESET_NONE, Math.min(PresetReverb.PRESET_PLATE, reverbIndex)));
            reverb.setEnabled(enabled && reverbIndex > 0);
        } catch (RuntimeException e) {
            // A device or host without these effects plays on without them.
            DebugFlags.logError(TAG, e);
        }
        applyVolume();
    }

    private synchronized void releaseSoundEffects() {
        AudioEffect[] effects = {equalizer, bassBoost, virtualizer, loudness, reverb};
        for (AudioEffect effect : effects) {
            if (effect != null) {
                effect.release();
            }
        }
        equalizer = null;
        bassBoost = null;
        virtualizer = null;
        loudness = null;
        reverb = null;
    }

    /**
     * PlaybackParams are set only while playing: on a paused MediaPlayer they would start it.
     */
    private void applySpeed() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !isPlaying()) {
            return;
        }
        try {
            PlaybackParams params = player.getPlaybackParams();
            params.setSpeed(speed);
            params.setPitch(pitch);
            player.setPlaybackParams(params);
        } catch (RuntimeException e) {
            DebugFlags.logError(TAG, e);
        }
    }
}
