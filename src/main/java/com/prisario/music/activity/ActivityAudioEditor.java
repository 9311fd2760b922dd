/*
 * Lets the user cut a clip out of one song and save it as a new track. start() checks the format
 * and launches the screen with the song in a bundle. loadMusic() prepares a ClipPlayer and decodes
 * a SoundFile in the background. Controls stay disabled until the decode succeeds. The wave view
 * owns the clip bounds, and the callbacks from the wave view, the time fields, the buttons and the
 * player keep the time fields, the length label and the player's start and end positions in step.
 * Saving runs checkAndSave, then an optional reset dialog, then the name dialog, then
 * SaveAudioTask on the shared executor; a successful save closes the screen.
 */
package com.prisario.music.activity;

import output.FileOutput;
import output.MediaStoreOutput;
import output.OutputTarget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.theme.TagViewApplier;

import clip.ClipPlayer;
import clip.EditorSessionEvent;
import clip.FastForwardTouchListener;
import clip.SoundFile;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.soundclip.SoundWaveView;
import com.prisario.music.model.soundclip.TimeEditText;
import com.lb.library.AndroidUtil;

import database.MusicDatabase;
import dialogs.AlertDialogBuilder;
import dialogs.AlertDialogBuilder.DialogParams;
import dialogs.CacheCleaner;
import theme.Theme;
import theme.ThemeManager;
import util.ClickUtil;
import util.DrawableUtils;
import util.EditTextUtils;
import util.FileNameUtils;
import util.KeyboardUtils;
import util.StatusBarUtil;
import util.StringUtils;
import util.ToastUtils;

import app.helpers.AdNavigator;
import app.helpers.DialogFactory;
import app.helpers.MusicPreferences;
import util.PathUtils;
import app.helpers.ToolbarStyler;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.AudioController;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Implements five listener interfaces so this one instance receives callbacks from the clip
 * player, the wave view, plain clicks, presses on previous and next, and typed times.
 */
public class ActivityAudioEditor extends BaseActivity implements
        ClipPlayer.PlayerListener, SoundWaveView.OnClipChangedListener,
        View.OnClickListener, FastForwardTouchListener.Listener, TimeEditText.OnInputTimeChangedListener {

    /**
     * Holds the clip's left and right bounds in milliseconds and frames; the time fields, length
     * label and player positions are all derived from it.
     */
    private SoundWaveView waveView;
    private ImageView playButton;
    private TextView infoText;
    private TextView lengthText;
    private TextView startLabel;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    private TextView endLabel;
    private TimeEditText startTimeEdit;
    private TimeEditText endTimeEdit;
    private ImageView startPlusButton;
    private ImageView startMinusButton;
    private ImageView endPlusButton;
    private ImageView endMinusButton;
    private ImageView nextButton;
    private ImageView previousButton;

    /**
     * Created in loadMusic; its start and end positions are reset on every bound change, seek or
     * scrub so playback stays inside the chosen segment.
     */
    private ClipPlayer player;
    private Music music;
    private Toolbar toolbar;
    /**
     * Cached thread pool created in loadMusic; both the decode task and the save task run on it.
     */
    private Executor executor;


    /**
     * Zoom limits depend on the loaded sound and the current zoom level, so this runs after every
     * zoom step, after loading and after restoring state.
     */
    private void updateZoomButtons() {
        zoomOutButton.setEnabled(waveView.canZoomOut());
        zoomInButton.setEnabled(waveView.canZoomIn());
    }

    /**
     * Copies the wave view's current frames and duration into the task, then picks which dialog to
     * show: an error dialog, the reset dialog or the name dialog.
     */
    private void checkAndSave(SaveAudioTask saveAudioTask) {
        // Flushes text still being typed into whichever time field has focus, so the typed value
        // is applied to the wave view and then to the task.
        if (startTimeEdit.isFocused()) {
            startTimeEdit.commitInput();
        } else if (endTimeEdit.isFocused()) {
            endTimeEdit.commitInput();
        }
        // Read only after the commit above, so a half-typed time is not lost.
        saveAudioTask.setStartFrame(waveView.getStartFrame());
        saveAudioTask.setEndFrame(waveView.getEndFrame());
        saveAudioTask.setClipDuration(waveView.getClipDuration());

        // Rejects an empty or reversed range and any clip of 39 or less. For example, start 500
        // and end 500 fail, and a clip duration of 39 fails while 40 passes.
        if (saveAudioTask.startFrame >= saveAudioTask.endFrame || saveAudioTask.clipDuration <= 39) {
            showErrorDialog();
            return;
        }

        long clipDuration = saveAudioTask.clipDuration;
        boolean excludeByDuration = MusicPreferences.getInstance().isExcludeMusicByDuration();
        // When the exclude-by-duration preference is on and the clip is below its threshold, the
        // reset dialog comes first. Both of its buttons still lead on to the name dialog.
        if (clipDuration < MusicPreferences.getInstance().getExcludeMusicDuration() && excludeByDuration) {
            showResetDialog(saveAudioTask, true);
        } else {
            showSaveDialog(saveAudioTask);
        }
    }


    /**
     * Checks the source path's extension against SoundFile's supported formats. An unsupported one
     * shows a toast naming it, and no activity starts. The song is packed under "music" inside a
     * bundle stored as "music_bundle", which is the pair of keys loadMusic reads back.
     */
    public static void start(Context context, Music music) {
        String fileName = FileNameUtils.getExtension(music.getPath(), false);
        if (!SoundFile.isSupported(fileName)) {
            ToastUtils.showMessage(context, context.getString(R.string.format_not_support, fileName));
            return;
        }
        Intent intent = new Intent(context, ActivityAudioEditor.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", music);
        intent.putExtra("music_bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Enables or disables all editing controls.
     */
    private void setControlsEnabled(boolean enabled) {
        previousButton.setEnabled(enabled);
        nextButton.setEnabled(enabled);
        endLabel.setEnabled(enabled);
        startLabel.setEnabled(enabled);
        waveView.setEnabled(enabled);
        playButton.setEnabled(enabled);
        startPlusButton.setEnabled(enabled);
        startMinusButton.setEnabled(enabled);
        endPlusButton.setEnabled(enabled);
        endMinusButton.setEnabled(enabled);
        startTimeEdit.setEnabled(enabled);
        endTimeEdit.setEnabled(enabled);
    }

    /**
     * Decodes the song off the main thread; onPostExecute then applies the result on the main
     * thread.
     */
    private class LoadSoundFileTask extends AsyncTask<Music, Void, SoundFile> {
        @Override
        protected SoundFile doInBackground(Music... params) {
            return loadSoundFile(params);
        }

        @Override
        protected void onPostExecute(SoundFile result) {
            onSoundFileLoaded(result);
        }

        protected SoundFile loadSoundFile(Music... params) {
            return SoundFile.create(params[0]);
        }

        protected void onSoundFileLoaded(SoundFile result) {
            // Returns without touching any view when the wave view was never bound.
            if (waveView == null) {
                return;
            }
            // On success, the time fields get the wave view's duration as their maximum and all
            // controls are enabled. On a null result only a toast appears, so the controls stay
            // disabled.
            if (result != null) {
                infoText.setText(result.getInfo());
                waveView.setSoundFile(result);
                updateZoomButtons();
                setControlsEnabled(true);
                startTimeEdit.setMaxTime(waveView.getDuration());
                endTimeEdit.setMaxTime(waveView.getDuration());
            } else {
                ToastUtils.show(getApplicationContext(), R.string.audio_editor_error);
            }
        }
    }

    /**
     * Its frame and duration fields are filled by checkAndSave before it runs; its single
     * parameter is the full destination path.
     */
    private class SaveAudioTask extends AsyncTask<String, Void, Boolean> {
        SoundFile soundFile;
        int startFrame;
        int endFrame;
        int clipDuration;

        public void setClipDuration(int clipDuration) {
            this.clipDuration = clipDuration;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return saveAudio(params);
        }

        protected Boolean saveAudio(String... params) {
            // Length in frames, forced to at least 1 before it reaches saveClip; for example, a
            // start of 100 and an end of 100 would become 1.
            int duration = endFrame - startFrame;
            boolean succeed;
            if (duration <= 0) {
                duration = 1;
            }
            File destFile = new File(params[0]);
            try {
                Music music = buildMusic(destFile, ActivityAudioEditor.this.music);
                // Save the fragment.
                OutputTarget outputTarget = Build.VERSION.SDK_INT >= 30 ? new MediaStoreOutput(music, soundFile.getFileType()) : new FileOutput(music);
                // Success needs both the clip write and a database insert that does not return -1;
                // because of &&, the insert is skipped when the write fails.
                succeed = soundFile.saveClip(outputTarget, startFrame, duration)
                        && MusicDatabase.getInstance().insertMusic(music) != -1;
            } catch (Exception e) {
                e.printStackTrace();
                succeed = false;
            }
            // On any failure, including an exception, the destination file is deleted so no
            // partial file keeps the chosen name.
            if (!succeed) {
                FileNameUtils.delete(destFile);
            }
            return succeed;
        }


        /**
         * The title is the destination file's base name. Album, artist, bitrate, genre and date
         * added are copied from the source song. Duration and track number are both set to the
         * clip duration.
         */
        private Music buildMusic(File destFile, Music music) {
            Music destMusic = new Music();
            destMusic.setTitle(FileNameUtils.getBaseName(destFile.getAbsolutePath()));
            destMusic.setAlbum(music.getAlbum());
            destMusic.setArtist(music.getArtist());
            destMusic.setBitrate(music.getBitrate());
            destMusic.setGenre(music.getGenre());
            destMusic.setDateAdded(music.getDateAdded());
            destMusic.setTrackNumber(clipDuration);
            destMusic.setDuration(clipDuration);
            destMusic.setLastModified(destFile.lastModified());
            destMusic.setPath(destFile.getAbsolutePath());
            return destMusic;
        }

        @Override
        protected void onPreExecute() {
            // Disabling controls during the save keeps the range fixed and also makes the save
            // menu ignore taps, since that menu item checks playButton.isEnabled().
            setControlsEnabled(false);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showResult(result);
        }

        /**
         * Re-enables controls only if the views are still bound. On success it tells the audio
         * controller the playlist changed and ends the activity.
         */
        protected void showResult(Boolean result) {
            if (waveView != null) {
                setControlsEnabled(true);
            }
            ToastUtils.show(getApplicationContext(), result ? R.string.audio_editor_succeed : R.string.audio_editor_failed);
            if (result) {
                AudioController.getInstance().notifyPlaylistChanged();
                AndroidUtil.end(ActivityAudioEditor.this);
            }
        }

        public void setEndFrame(int endFrame) {
            this.endFrame = endFrame;
        }

        public void setStartFrame(int currentStartFrame) {
            this.startFrame = currentStartFrame;
        }

        /**
         * Takes the sound file that the wave view held when Save was tapped.
         */
        public SaveAudioTask(SoundFile soundFile) {
            this.soundFile = soundFile;
        }

    }

    /**
     * Shown when the range is empty, reversed or too short; it has only an OK button.
     */
    private void showErrorDialog() {
        DialogParams dialogParams = DialogFactory.createMaterialDialogBuilder(this);
        dialogParams.title = getString(R.string.error);
        dialogParams.message = getString(R.string.song_clip_error);
        dialogParams.positiveText = getString(R.string.ok);
        AlertDialogBuilder.show(this, dialogParams);
    }

    /**
     * Proposes a name built from the output directory, the song title, the source suffix and the
     * editor extension string, reduced to a base name and fully selected. On OK, empty input shows
     * a toast and returns without dismissing. Otherwise the full path is the output directory plus
     * the input plus the source suffix, and an existing file with that path blocks the save.
     */
    private void showSaveDialog(final SaveAudioTask saveAudioTask) {
        final EditText editText = (EditText) getLayoutInflater().inflate(R.layout.layout_edittext, null);
        ThemeManager.getInstance().applyTheme(editText, TagViewApplier.INSTANCE, "TAG_DIALOG_EDIT_TEXT");
        // The source file's extension is reused as the suffix of the saved file.
        final String suffix = FileNameUtils.getExtension(music.getPath(), true);
        editText.setText(FileNameUtils.getBaseName(FileNameUtils.appendSuffix(PathUtils.getOutputDirectory() + music.getTitle() + suffix, getString(R.string.audio_editor_extension))));
        Editable text = editText.getText();
        Selection.selectAll(text);
        // Input is capped at 120 characters.
        EditTextUtils.setMaxLength(editText, 120);
        KeyboardUtils.showSoftInput(editText, this);
        DialogParams dialogParams = DialogFactory.createMaterialDialogBuilder(this);
        DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {

            public void onClick(final DialogInterface dialog, int which) {
                String input = EditTextUtils.getInputText(editText, false);
                if (StringUtils.isEmpty(input)) {
                    ToastUtils.show(getApplicationContext(), R.string.equalizer_edit_input_error);
                    return;
                }
                String name = PathUtils.getOutputDirectory() + input + suffix;
                if (FileNameUtils.exists(name)) {
                    ToastUtils.show(getApplicationContext(), R.string.name_exist);
                } else {
                    // This is the only place the task is executed; an AsyncTask can run only once,
                    // so each Save tap builds a new task in the menu handler.
                    saveAudioTask.executeOnExecutor(executor, name);
                    CacheCleaner.dismiss(ActivityAudioEditor.this, dialogParams);
                }
            }
        };
        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CacheCleaner.dismiss(ActivityAudioEditor.this, dialogParams);
            }
        };
        dialogParams.title = getString(R.string.save);
        dialogParams.contentView = editText;
        dialogParams.softInputMode = 37;
        dialogParams.positiveText = getString(R.string.save).toUpperCase();
        dialogParams.positiveListener = ok;
        dialogParams.negativeText = getString(R.string.cancel).toUpperCase();
        dialogParams.negativeListener = cancel;
        // Hides the keyboard however the dialog closes, whether by OK, Cancel or back.
        dialogParams.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtils.hideSoftInput(editText, ActivityAudioEditor.this);
            }
        };
        AlertDialogBuilder.show(this, dialogParams);
    }

    /**
     * Both buttons go on to the name dialog. Reset also turns off the exclude-by-duration
     * preference when disableFilter is set, and checkAndSave always passes true.
     */
    private void showResetDialog(final SaveAudioTask saveAudioTask, final boolean disableFilter) {
        DialogParams dialogParams = DialogFactory.createMaterialDialogBuilder(this);
        DialogInterface.OnClickListener reset = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (disableFilter) {
                    MusicPreferences.getInstance().setExcludeMusicByDuration(false);
                }
                showSaveDialog(saveAudioTask);
                CacheCleaner.dismiss(ActivityAudioEditor.this, dialogParams);
            }
        };
        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showSaveDialog(saveAudioTask);
                CacheCleaner.dismiss(ActivityAudioEditor.this, dialogParams);
            }
        };
        dialogParams.title = getString(R.string.audio_editor_title);
        dialogParams.message = getString(R.string.audio_editor_warning);
        dialogParams.positiveText = getString(R.string.reset);
        dialogParams.positiveListener = reset;
        dialogParams.negativeText = getString(R.string.cancel);
        dialogParams.negativeListener = cancel;
        AlertDialogBuilder.show(this, dialogParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_editor;
    }

    /**
     * Pauses the app's main playback and dispatches an EditorSessionEvent before the editor sets
     * up its own ClipPlayer.
     */
    @Override
    protected void onBindView(View view, Bundle savedInstanceState) {
        if (AudioController.getInstance().isPlaying()) {
            AudioController.getInstance().pause();
        }
        AudioController.getInstance().dispatchEvent(new EditorSessionEvent());
        StatusBarUtil.adjustStatusBarSpace(findViewById(R.id.status_bar_space));
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.batch_edit);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityAudioEditor.this.onBackPressed();
            }
        });
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_activity_audio_editor);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // Pauses the clip before saving. playButton's enabled state works as a gate,
                // because it is true only after a successful load and while no save is running.
                // ClickUtil drops taps that come too close together.
                if (R.id.menu_save == id) {
                    player.pause();
                    if (!playButton.isEnabled() || !ClickUtil.isClickAllowed()) {
                        return true;
                    }
                    checkAndSave(new SaveAudioTask(waveView.getSoundFile()));
                }
                return true;
            }
        });
        ToolbarStyler.style(toolbar);

        waveView = findViewById(R.id.audio_editor_wave);
        lengthText = findViewById(R.id.audio_editor_length);
        startTimeEdit = findViewById(R.id.audio_editor_start_time);
        endTimeEdit = findViewById(R.id.audio_editor_end_time);

        playButton = findViewById(R.id.audio_editor_play);
        startPlusButton = findViewById(R.id.audio_editor_start_plus);
        startMinusButton = findViewById(R.id.audio_editor_start_minus);
        endPlusButton = findViewById(R.id.audio_editor_end_plus);
        endMinusButton = findViewById(R.id.audio_editor_end_minus);
        zoomInButton = findViewById(R.id.audio_editor_zoom_in);
        zoomOutButton = findViewById(R.id.audio_editor_zoom_out);
        startLabel = findViewById(R.id.audio_editor_start);
        endLabel = findViewById(R.id.audio_editor_end);

        previousButton = findViewById(R.id.audio_editor_previous);
        nextButton = findViewById(R.id.audio_editor_next);

        infoText = findViewById(R.id.audio_editor_info);

        startPlusButton.setOnClickListener(this);
        startMinusButton.setOnClickListener(this);
        endPlusButton.setOnClickListener(this);
        endMinusButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        startLabel.setOnClickListener(this);
        endLabel.setOnClickListener(this);
        // Previous and next take touch listeners instead of click listeners; presses reach
        // onFastForward.
        previousButton.setOnTouchListener(new FastForwardTouchListener(this));
        nextButton.setOnTouchListener(new FastForwardTouchListener(this));

        // The tint selector greys the zoom icons whenever updateZoomButtons disables them.
        androidx.core.widget.ImageViewCompat.setImageTintList(zoomInButton, getResources().getColorStateList(R.drawable.selector_image_disable));
        androidx.core.widget.ImageViewCompat.setImageTintList(zoomOutButton, getResources().getColorStateList(R.drawable.selector_image_disable));

        startTimeEdit.setOnInputTimeChangedListener(this);
        endTimeEdit.setOnInputTimeChangedListener(this);
        waveView.setOnClipChangedListener(this);

        playButton.setImageDrawable(DrawableUtils.createSelector(this, new int[]{R.drawable.vector_trim_play, R.drawable.vector_trim_pause}));
        // Everything stays disabled until LoadSoundFileTask delivers a sound file.
        setControlsEnabled(false);
        // The ad shows only on a fresh start. restoreState passes a new empty Bundle, which is
        // non-null, so rebinding never shows it.
        if (savedInstanceState == null) {
            AdNavigator.showFeatureAd(this, false);
        }
    }

    /**
     * Reads the song from the launch bundle and falls back to Music.createDefault() when it is
     * missing. A zero track number is replaced by the player's default; if it is still zero, or
     * prepare() fails, a toast is shown and no decode starts.
     */
    @Override
    protected void loadMusic() {
        super.loadMusic();
        boolean result = false;
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("music_bundle");
        if (bundle != null) {
            music = bundle.getParcelable("music");
        }
        if (music == null) {
            music = Music.createDefault();
        }
        // The executor is created before the decode task, which is the first thing to use it.
        executor = Executors.newCachedThreadPool();
        if (music != null) {
            toolbar.setTitle(music.getTitle());
            player = new ClipPlayer(music);
            player.setListener(this);
            result = player.prepare();
            if (result) {
                if (music.getTrackNumber() == 0) {
                    music.setTrackNumber(player.getDefaultTrackNumber());
                }
                if (music.getTrackNumber() == 0) {
                    result = false;
                } else {
                    new LoadSoundFileTask().executeOnExecutor(executor, music);
                }
            }
        }
        if (!result) {
            ToastUtils.show(getApplicationContext(), R.string.audio_editor_error);
        }
    }

    @Override
    public void onInputTimeChanged(final TimeEditText timeText, String text, int timeMs) {
        if (startTimeEdit == timeText) {
            if (timeMs > waveView.getClipRightMilliseconds()) {
                timeMs = waveView.getClipRightMilliseconds();
                timeText.setText(TimeEditText.format(timeMs));
            }
            waveView.setClipLeft(timeMs, false);
            player.setStartPosition(timeMs);
        } else if (endTimeEdit == timeText) {
            if (TextUtils.isEmpty(text)) {
                timeMs = waveView.getClipLeftMilliseconds();
                timeText.setText(TimeEditText.format(timeMs));
            } else if (timeMs < waveView.getClipLeftMilliseconds()) {
                timeMs = waveView.getClipLeftMilliseconds();
                timeText.setText(TimeEditText.format(timeMs));
            }

            waveView.setClipRight(timeMs);
            player.setEndPosition(timeMs);
        }
        int durationMs = waveView.getClipRightMilliseconds() - waveView.getClipLeftMilliseconds();
        // The length label never shows less than the wave view's minimum range time, even when
        // right minus left is 0.
        lengthText.setText(TimeEditText.format((int) Math.max(waveView.getMinRangeTime(), durationMs)));
    }

    @Override
    public void onPlaybackChanged(boolean playable) {
        if (playable) {
            player.pause();
        }
    }

    @Override
    protected void restoreState(boolean isOOM) {
        super.restoreState(isOOM);
        SoundWaveView oldWaveView = waveView;
        View oldPlayButton = playButton;
        TimeEditText oldStartText = startTimeEdit;
        TimeEditText oldFrameText = endTimeEdit;
        TextView oldInfo = infoText;
        setContentView(createContentView());
        onBindView(contentView, new Bundle());
        super.loadMusic();
        if (music != null) {
            toolbar.setTitle(music.getTitle());
        }
        // Copying happens only when a previous wave view existed to copy from.
        if (oldWaveView != null) {
            startTimeEdit.setMinTime(oldStartText.getMinTime());
            startTimeEdit.setMaxTime(oldStartText.getMaxTime());
            endTimeEdit.setMinTime(oldFrameText.getMinTime());
            endTimeEdit.setMaxTime(oldFrameText.getMaxTime());
            infoText.setText(oldInfo.getText());
            setControlsEnabled(oldPlayButton.isEnabled());
            playButton.setSelected(oldPlayButton.isSelected());
            waveView.setEditorState(oldWaveView);
            updateZoomButtons();
        }
    }

    @Override
    public void onSeek(int milliseconds) {
        int clipLeft = waveView.getClipLeftMilliseconds();
        int clipRight = waveView.getClipRightMilliseconds();
        if (milliseconds < clipLeft) {
            player.setStartPosition(0);
            player.setEndPosition(clipLeft);
        } else if (milliseconds < clipRight) {
            player.setStartPosition(clipLeft);
            player.setEndPosition(clipRight);
        } else {
            player.setStartPosition(clipRight);
            player.setEndPosition(Integer.MAX_VALUE);
        }
        player.seekTo(milliseconds);
    }

    @Override
    public void onProgressUpdated(int milliseconds) {
        waveView.setProgress(milliseconds);
    }

    @Override
    public void onClipRightChanged(int position) {
        if (position < 0) position = 0;
        endTimeEdit.setText(TimeEditText.format(position));
        player.setEndPosition(position);
        int durationMs = position - waveView.getClipLeftMilliseconds();
        lengthText.setText(TimeEditText.format((int) Math.max(waveView.getMinRangeTime(), durationMs)));
    }

    @Override
    public void onScrubChanged(boolean scrubChanged) {
        if (!scrubChanged) {
            int left = waveView.getClipLeftMilliseconds();
            int right = waveView.getClipRightMilliseconds();
            player.setStartPosition(left);
            player.setEndPosition(right);
        } else if (AudioController.getInstance().isPlaying()) {
            AudioController.getInstance().pause();
        }
        playButton.setSelected(scrubChanged);
        waveView.setSeek(true);
    }

    @Override
    public void onClipLeftChanged(int position) {
        if (position < 0) position = 0;
        startTimeEdit.setText(TimeEditText.format(position));
        player.setStartPosition(position);
        int durationMs = waveView.getClipRightMilliseconds() - position;
        lengthText.setText(TimeEditText.format((int) Math.max(waveView.getMinRangeTime(), durationMs)));
    }


    @Override
    public boolean applyStyle(Theme theme, Object tag, View view) {
        if ("soundWaveView".equals(tag)) {
            view.setBackgroundColor(0x99000000);
            SoundWaveView soundWaveView = (SoundWaveView) view;
            soundWaveView.setBaseLineColor(Color.WHITE);
            soundWaveView.setOverlayColor(0x80000000);
            soundWaveView.setOverlaySelectColor(Color.TRANSPARENT);
            return true;
        } else if ("inputText".equals(tag)) {
            ((TextView) view).setTextColor(Color.WHITE);
            view.getBackground().setColorFilter(new LightingColorFilter(Color.WHITE, 1));
            return true;
        } else if ("soundInfoView".equals(tag)) {
            view.setBackgroundColor(androidx.core.graphics.ColorUtils.compositeColors(0x80000000, 0x99000000));
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.audio_editor_start_plus) {
            int right = waveView.getClipRightMilliseconds();
            int position = Math.min(right, waveView.getClipLeftMilliseconds() + 10);
            waveView.setClipLeft(position, false);
            onClipLeftChanged(waveView.getClipLeftMilliseconds());
        } else if (id == R.id.audio_editor_start_minus) {
            int left = waveView.getClipLeftMilliseconds();
            int position = Math.max(0, left - 10);
            waveView.setClipLeft(position, false);
            onClipLeftChanged(waveView.getClipLeftMilliseconds());
        } else if (id == R.id.audio_editor_end_plus) {
            int duration = waveView.getDuration();
            int right = waveView.getClipRightMilliseconds();
            int position = Math.min(duration, right + 10);
            waveView.setClipRight(position);
            onClipRightChanged(waveView.getClipRightMilliseconds());
        } else if (id == R.id.audio_editor_end_minus) {
            int left = waveView.getClipLeftMilliseconds();
            int right = waveView.getClipRightMilliseconds();
            int position = Math.max(left, right - 10);
            waveView.setClipRight(position);
            onClipRightChanged(waveView.getClipRightMilliseconds());
        } else if (id == R.id.audio_editor_play) {
            player.togglePlay();
        } else if (id == R.id.audio_editor_start) {
            if (!player.isPlaying()) {
                ToastUtils.show(this, R.string.audio_editor_no_playing);
                return;
            }
            int position = player.getCurrentPosition();
            if (position < 0) return;
            if (position < waveView.getClipRightMilliseconds()) {
                waveView.setClipLeft(position, false);
                player.setStartPosition(position);
                player.setEndPosition(waveView.getClipRightMilliseconds());
                startTimeEdit.setText(TimeEditText.format(position));
                lengthText.setText(TimeEditText.format(waveView.getClipDuration()));
            } else {
                ToastUtils.show(this, R.string.audio_editor_start_error);
            }
        } else if (id == R.id.audio_editor_end) {
            if (!player.isPlaying()) {
                ToastUtils.show(this, R.string.audio_editor_no_playing);
                return;
            }
            int position = player.getCurrentPosition();
            if (position < 0) return;
            if (position > waveView.getClipLeftMilliseconds()) {
                waveView.setClipRight(position);
                player.setEndPosition(position);
                endTimeEdit.setText(TimeEditText.format(position));
                lengthText.setText(TimeEditText.format(waveView.getClipDuration()));
            } else {
                ToastUtils.show(this, R.string.audio_editor_end_error);
            }
        } else if (id == R.id.audio_editor_zoom_in) {
            waveView.zoomIn();
            updateZoomButtons();
        } else if (id == R.id.audio_editor_zoom_out) {
            waveView.zoomOut();
            updateZoomButtons();
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onFastForward(View view) {
        if (view == previousButton) {
            if (player.isPlaying()) {
                player.rewind();
            } else {
                ToastUtils.show(this, R.string.audio_editor_no_playing);
            }
        } else if (view == nextButton) {
            if (player.isPlaying()) {
                player.fastForward();
            } else {
                ToastUtils.show(this, R.string.audio_editor_no_playing);
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player.isPlaying()) {
            player.pause();
        }
    }
}
