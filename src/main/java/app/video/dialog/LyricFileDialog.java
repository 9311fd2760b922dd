/*
 * Offers rename and delete actions for one subtitle or lyric file passed in through the arguments
 * bundle. Clicking either row dismisses this dialog first and then opens a separate
 * AlertDialogBuilder dialog on the host activity. The delete dialog asks for confirmation and
 * calls MediaHideUtils.deleteSubtitle. The rename dialog edits the base name, keeps the extension,
 * and calls MediaHideUtils.renameSubtitle unless the target already exists. The host activity must
 * be a BMusicActivity, because both follow-up dialogs cast to it to load strings.
 */
package app.video.dialog;

import android.content.DialogInterface;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.lyric.entity.VideoSubtitleFile;
import com.prisario.music.activity.base.BMusicActivity;

import java.io.File;

import mediaplayer.mp3.audio.musicplayer.R;

import theme.Theme;
import theme.ThemeColors;
import theme.ThemeManager;

import util.DrawableUtils;
import util.EditTextUtils;
import util.FileNameUtils;
import util.KeyboardUtils;
import util.StringUtils;
import util.ToastUtils;
import util.ViewUtils;

import app.helpers.DialogFactory;
import dialogs.AlertDialogBuilder;
import video.hide.MediaHideUtils;
import app.dialogs.BaseDialog;

public class LyricFileDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Read from the arguments in onCreateContentView; both click handlers pass it on to the
     * follow-up dialogs.
     */
    private VideoSubtitleFile lyricFile;

    public static LyricFileDialog newInstance(VideoSubtitleFile lyricFile) {
        LyricFileDialog dialog = new LyricFileDialog();
        Bundle arg = new Bundle();
        arg.putParcelable("LyricFile", lyricFile);
        dialog.setArguments(arg);
        return dialog;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            lyricFile = bundle.getParcelable("LyricFile");
        }
        View view = inflater.inflate(R.layout.dialog_lrc_file_operation, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(lyricFile.getType() == 0 ? R.string.edit_lyric : R.string.video_edit_subtitle);
        view.findViewById(R.id.lyric_rename).setOnClickListener(this);
        view.findViewById(R.id.lyric_delete).setOnClickListener(this);
        return view;
    }

    @Override
    public boolean applyTheme(Theme theme, Object viewTag, View view) {
        // Text buttons get the button text color and a pressed-state background for the light or
        // dark theme; returning true skips the base theming.
        if ("dialogTextButton".equals(viewTag)) {
            ((TextView) view).setTextColor(ThemeColors.getButtonTextColor(isLightTheme()));
            ViewUtils.setBackground(view, DrawableUtils.createStateDrawable(0, ThemeColors.getPressedColor(isLightTheme())));
            return true;
        }
        return super.applyTheme(theme, viewTag, view);
    }

    @Override
    public void onClick(View v) {
        // This dialog closes before the next one opens. The follow-up dialogs use activity and the
        // captured file rather than this fragment's views.
        dismiss();
        if (v.getId() == R.id.lyric_rename) {
            showRenameDialog(lyricFile);
        } else if (v.getId() == R.id.lyric_delete) {
            showDeleteConfirm(lyricFile);
        }
    }


    private void showDeleteConfirm(final VideoSubtitleFile subtitleFile) {
        ThemeManager.getInstance().getCurrentTheme();
        AlertDialogBuilder.DialogParams builder = DialogFactory.createMaterialDialogBuilder(activity);
        builder.title = ((BMusicActivity) activity).getString(R.string.video_dlg_delete_file);
        builder.message = ((BMusicActivity) activity).getString(R.string.video_dlg_delete_file_tip, subtitleFile.getName());
        builder.positiveText = ((BMusicActivity) activity).getString(R.string.ok);
        builder.negativeText = ((BMusicActivity) activity).getString(R.string.cancel);
        // Only the positive button has a listener, and the confirmation closes before
        // deleteSubtitle runs.
        builder.positiveListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MediaHideUtils.deleteSubtitle(activity, subtitleFile);
            }
        };
        AlertDialogBuilder.show(activity, builder);
    }

    private void showRenameDialog(final VideoSubtitleFile subtitleFile) {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        EditText editText = (EditText) getLayoutInflater().inflate(R.layout.layout_edittext, null);
        // Tints the field's background with the theme color through a lighting filter.
        editText.getBackground().setColorFilter(new LightingColorFilter(theme.getThemeColor(), 1));
        editText.setTextColor(theme.getPrimaryTextColor());
        editText.setHintTextColor(theme.getSecondaryTextColor());
        editText.setSelectAllOnFocus(true);
        editText.setHighlightColor(theme.getThemeColor());
        // Caps the typed base name at 120 characters; the extension is added later and does not
        // count toward the limit.
        EditTextUtils.setMaxLength(editText, 120);
        // Only the base name is edited. The rename keeps the original extension, e.g. "movie.srt"
        // renamed to "clip" becomes "clip.srt".
        editText.setText(FileNameUtils.getNameWithoutExtension(subtitleFile.getPath()));
        KeyboardUtils.showKeyboard(editText, activity);
        final EditText finalEditText = editText;
        AlertDialogBuilder.DialogParams builder = DialogFactory.createMaterialDialogBuilder(activity);
        builder.title = ((BMusicActivity) activity).getString(R.string.video_equize_edit_rename);
        builder.contentView = editText;
        builder.softInputMode = 37;

        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = EditTextUtils.getText(finalEditText, false);
                // An empty name shows a toast and returns before dismiss, so the rename dialog
                // stays open for another try.
                if (StringUtils.isEmpty(name)) {
                    ToastUtils.show(activity, R.string.video_equize_edit_input_error);
                    return;
                }
                dialog.dismiss();
                String oldName = new File(subtitleFile.getPath()).getName();
                int dot = oldName.lastIndexOf('.');
                // Takes everything from the last dot, so "a.b.srt" keeps ".srt". A name with no
                // dot gets ".lrc" instead.
                String extension = dot >= 0 ? oldName.substring(dot) : ".lrc";
                // The new file goes in the subtitle's own directory; for example, directory /subs,
                // name clip and extension .srt give /subs/clip.srt.
                File newFile = new File(subtitleFile.getDirectory(), name + extension);
                // An existing target only shows a toast. The dialog has already closed, so the
                // user must open it again to retry.
                if (newFile.exists()) {
                    ToastUtils.show(activity, R.string.name_exist);
                } else {
                    MediaHideUtils.renameSubtitle(activity, subtitleFile, newFile.getAbsolutePath());
                }
            }
        };
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        // Labels are upper-cased here, unlike in the delete confirmation.
        builder.positiveText = ((BMusicActivity) activity).getString(R.string.ok).toUpperCase();
        builder.positiveListener = positiveListener;
        builder.negativeText = ((BMusicActivity) activity).getString(R.string.cancel).toUpperCase();
        builder.negativeListener = negativeListener;
        // Hides the keyboard that was opened for the field, whichever button or action closes the
        // dialog.
        builder.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtils.hideKeyboard(finalEditText, activity);
            }
        };
        AlertDialogBuilder.show(activity, builder);
    }

    /**
     * Holds a name and a path that are set once at construction; it has no setters.
     */
    public static class NamePathPair {
        private String name;
        private String path;

        public NamePathPair(String name, String path) {
            this.name = name;
            this.path = path;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }
    }

}
