/*
 * Lets the user write or replace the lyric text of the one track passed in the intent. On first
 * creation it reads the clipboard and asks the lyric provider for the track's lyric. A result of
 * mode 0 or 5 is turned into highlighted text on a worker thread and shown in the editor, unless
 * the user has already entered text. lyricState records whether the lookup has finished and
 * whether it found text. Together with whether the editor is empty, it decides when the save and
 * delete items show, and a visible save item makes the back key ask for confirmation. Saving
 * writes the text on a thread pool, then records the new path and closes the screen on the main
 * thread.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import app.helpers.DialogFactory;
import app.helpers.ToolbarStyler;
import app.lyric.LyricFiles;
import app.lyric.LyricLoadListener;
import app.lyric.LyricLoader;
import app.lyric.LyricRequest;
import app.lyric.LyricUtils;

import clipboard.ClipboardWatcher;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.lb.library.AndroidUtil;

import dialogs.AlertDialogBuilder;
import dialogs.CacheCleaner;

import data.TaskRunner;

import executor.ThreadPool;

import lyric2.LyricText;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;
import theme.ThemeManager;

import player2.MusicUtils;

import util.ClickUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.EditTextUtils;
import util.FileNameUtils;
import util.MainThread;
import util.ToastUtils;
import util.ViewUtils;

import lyricsource.LyricProvider;

public class ActivityLyricEdit extends BaseActivity implements LyricLoadListener {

    /**
     * The watcher leaves the save item alone while this is 0, so the save item cannot appear
     * before the provider has answered.
     */
    private int lyricState = 0;  // 0: not loaded yet, 1: no existing lyric, 2: existing lyric loaded

    private Music music;
    private MenuItem deleteItem;
    private MenuItem saveItem;
    private EditText lyricInput;
    private View pasteButton;
    private String pastedText;
    /**
     * Once a mode 0 or 5 result is kept here, a later result of another mode reloads this one
     * instead of clearing the editor.
     */
    private LyricText selectedLyric;

    /**
     * Empty text is refused only when no lyric existed (state 1). With state 2 an empty string is
     * written over the existing file, so clearing the editor and saving is how a lyric gets
     * emptied.
     */
    private void saveLyric() {
        String text = EditTextUtils.getText(lyricInput, true);
        if (text == null) {
            text = "";
        }
        if (TextUtils.isEmpty(text) && 1 == lyricState) {
            ToastUtils.showToast(this, R.string.equalizer_edit_input_error, 0);
            return;
        }

        final Context context = this;
        final String content = text;
        ThreadPool.getExecutor().execute(() -> {
            // The lyric file path is derived from the base name of the track's audio file path
            // together with the track itself.
            String base = FileNameUtils.getBaseName(music.getPath());

            String path = LyricFiles.resolveLyricPath(music, base);
            boolean success = LyricFiles.saveLyricText(content, path);

            // Toasts and finish run on the main thread. A failure leaves the screen open so the
            // typed text is kept.
            MainThread.getInstance().post(() -> {
                if (success) {
                    ToastUtils.show(context, R.string.audio_editor_succeed);
                    // Points the lyric loader at the file just written before the screen closes.
                    LyricLoader.updateLyricPath(music, path);
                    finish();
                } else {
                    ToastUtils.show(context, R.string.save_lyric_failed);
                }
            });
        });

    }

    /**
     * Building the highlighted text runs on TaskRunner, and only the finished sequence is posted
     * to showLyric.
     */
    private void loadLyric(final LyricText lyricText, final int highlightColor) {
        TaskRunner.execute(() -> {
            CharSequence textStr = LyricUtils.buildHighlightedText(lyricText, highlightColor);
            MainThread.getInstance().post(() -> ActivityLyricEdit.this.showLyric(textStr));
        });
    }

    private void showLyric(CharSequence sequence) {
        // The lookup is asynchronous, so the activity may already be gone when the text arrives.
        if (isDestroyed()) {
            return;
        }
        // Text typed or pasted before the lookup finished is not overwritten. Only the state is
        // recorded and the save item revealed.
        if (!TextUtils.isEmpty(lyricInput.getText())) {
            lyricState = TextUtils.isEmpty(sequence) ? 1 : 2;
            saveItem.setVisible(true);
            return;
        }

        // setText fires the watcher while lyricState is still 0, so this load by itself does not
        // change the save item.
        lyricInput.setText(sequence);
        lyricInput.setHint(getString(R.string.add_lyric_hint)
                + "\n\n" + "Example:" + "\n\n"
                + "[04:18.14]Michael Jackson - Beat It \n" +
                "[00:38.36]They told him\n" +
                "[00:39.38]Don't you ever come around here\n" +
                "[00:41.38]Don't wanna see your face\n" +
                "[00:42.87]You better disappear\n" +
                "[00:44.88]The fire's in their eyes\n" +
                "[00:46.37]And their words are really clear\n" +
                "[00:48.12]So beat it, just beat it\n\n\n\n\n");

        // A null or empty sequence counts as no existing lyric (1). Anything else counts as an
        // existing lyric (2).
        lyricState = TextUtils.isEmpty(sequence) ? 1 : 2;

        if (lyricState != 1) {
            // The move is posted so it runs after the new text is laid out, which leaves a long
            // lyric showing from its top.
            lyricInput.post(() -> lyricInput.setSelection(0));
        }
    }

    public static void start(Context context, Music music) {
        // Unsupported tracks only get a toast and never open the editor.
        if (MusicUtils.isUnsupported(music)) {
            ToastUtils.show(context, R.string.music_unsupported);
            return;
        }

        Intent intent = new Intent(context, ActivityLyricEdit.class);
        // initView reads the track back under this same key.
        intent.putExtra("music", music);
        context.startActivity(intent);
    }

    /**
     * Confirming leaves without saving. The dialog is dismissed through CacheCleaner before the
     * activity ends.
     */
    private void showBackConfirmDialog() {
        AlertDialogBuilder.DialogParams params = DialogFactory.createMaterialDialogBuilder(this);
        params.title = getString(R.string.lyric_edit_back_title);
        params.message = getString(R.string.lyric_edit_back_msg);
        params.positiveText = getString(R.string.lyric_edit_back_title);
        params.negativeText = getString(R.string.cancel);
        params.positiveListener = (dlg, w) -> {
            CacheCleaner.dismiss(this, params);
            AndroidUtil.end(ActivityLyricEdit.this);
        };
        AlertDialogBuilder.show(this, params);
    }

    /**
     * Only clears the editor, and nothing on disk changes until the user saves. If the lyric
     * existed (state 2), the save item stays visible so the empty text can be saved.
     */
    private void showDeleteConfirmDialog() {
        AlertDialogBuilder.DialogParams params = DialogFactory.createMaterialDialogBuilder(this);
        params.title = getString(R.string.delete);
        params.message = getString(R.string.lyric_edit_delete_msg);
        params.positiveText = getString(R.string.delete);
        params.negativeText = getString(R.string.cancel);
        params.positiveListener = (dlg, w) -> {
            CacheCleaner.dismiss(this, params);
            lyricInput.setText("");
        };
        AlertDialogBuilder.show(this, params);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            music = intent.getParcelableExtra("music");
        }
        // Without a track there is nothing to edit, so the screen closes before any view is wired.
        if (music == null) {
            finish();
            return;
        }

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.inflateMenu(R.menu.menu_activity_lyric_edit);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_lyric_delete) {
                // The delete item ignores rapid repeat taps, and the save item has no such check.
                if (!ClickUtil.isValidClick()) {
                    return true;
                }
                showDeleteConfirmDialog();
            } else if (item.getItemId() == R.id.menu_lyric_save) {
                saveLyric();
            }
            return true;
        });
        deleteItem = toolbar.getMenu().findItem(R.id.menu_lyric_delete);
        saveItem = toolbar.getMenu().findItem(R.id.menu_lyric_save);
        // Both items stay hidden until the watcher sees text or the lookup result arrives.
        deleteItem.setVisible(false);
        saveItem.setVisible(false);

        lyricInput = view.findViewById(R.id.lrc_edit_input);
        lyricInput.addTextChangedListener(textWatcher);

        pasteButton = findViewById(R.id.btn_paste);
        pasteButton.setOnClickListener(v -> {
            if (pastedText != null) {
                lyricInput.setText(pastedText);
                lyricInput.setSelection(pastedText.length());
                pastedText = null;
            }
        });

        // Posting defers the clipboard read and the lyric request until the editor's view has been
        // attached.
        lyricInput.post(() -> {
            // The clipboard is offered only on a fresh start, not after the activity is recreated.
            if (savedInstanceState == null) {
                ClipboardWatcher clipboardWatcher = new ClipboardWatcher(ActivityLyricEdit.this);
                pastedText = clipboardWatcher.readClipText();
            }
            LyricProvider.getInstance().request(new LyricRequest(music), 3, this);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lryic_edit;
    }

    /**
     * Delete shows whenever there is text. After the lookup, save shows when there is text or when
     * a lyric existed: with state 2 and an empty editor it stays visible, and with state 1 it
     * hides.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable sequence) {
            boolean isEmpty = TextUtils.isEmpty(sequence);
            // The paste button is enabled only while the editor is empty and clipboard text is
            // still waiting to be pasted.
            ViewUtils.setEnabled(pasteButton, isEmpty && pastedText != null);
            deleteItem.setVisible(!isEmpty);
            if (lyricState != 0) {
                saveItem.setVisible(!isEmpty || lyricState == 2);
            }
        }
    };

    @Override
    public void onLyricResult(LyricRequest request, LyricText lyric) {
        // Results of any other mode are ignored. If nothing was kept earlier, showLyric(null)
        // marks the track as having no lyric.
        if (lyric.getMode() == 0 || lyric.getMode() == 5) {
            selectedLyric = lyric;
        }
        if (selectedLyric != null) {
            loadLyric(selectedLyric, ThemeManager.getInstance().getTheme().getHighlightColor());
        } else {
            showLyric(null);
        }
    }


    @Override
    public void onRequestStart(LyricRequest request) {
    }

    /**
     * The listener callbacks accept every search and every request.
     */
    @Override
    public boolean canSearchLyric(Context context) {
        return true;
    }

    @Override
    public boolean isRequestValid(LyricRequest request) {
        return true;
    }

    @Override
    protected boolean useDarkStatusBar(Theme theme) {
        return theme.isDark();
    }


    @Override
    public boolean applyThemeView(Theme theme, Object tag, View targetView) {
        // Each recognised tag is styled here and returns true. Other tags fall through to the base
        // class.
        if ("toolbar".equals(tag)) {
            Toolbar toolbar = (Toolbar) targetView;
            ToolbarStyler.style(toolbar, theme, false, null);
            ToolbarStyler.setTint(toolbar, theme.getTextColor());
            return true;
        } else if ("dialogEditText".equals(tag)) {
            EditText editText = (EditText) targetView;
            editText.setTextColor(theme.getTextColor());
            editText.setHintTextColor(theme.getHintColor());
            editText.setHintTextColor(theme.isDark() ? 0x4D000000 : 0x4DFFFFFF);
            ViewUtils.setBackground(targetView, new ColorDrawable(Color.TRANSPARENT));
            return true;
        } else if ("pasteBackground".equals(tag)) {
            targetView.setBackground(DrawableUtils.createGradientDrawable(theme.isDark() ? 0x1A000000 : 0x1AFFFFFF, theme.getBackgroundColor(), DensityUtils.dp2px(ActivityLyricEdit.this, 50.0F)));
            return true;
        }
        return super.applyThemeView(theme, tag, targetView);
    }

    @Override
    public void onBackPressed() {
        // A visible save item means there is something that could be saved, so leaving first needs
        // confirmation. Repeat presses are debounced.
        if (saveItem != null && saveItem.isVisible()) {
            if (!ClickUtil.isValidClick()) {
                return;
            }
            showBackConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the editor focused each time the screen returns to the foreground.
        lyricInput.requestFocus();
    }
}
