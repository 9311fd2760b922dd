/*
 * Small dialog offering rename and delete for one lyric file. Each choice closes this dialog and
 * opens a material alert dialog. Rename collects a new name in a themed edit field and hands it to
 * RenameClickListener, which chains to RenameResultCallback and RenameRefreshTask. Delete asks for
 * confirmation and, after the file tasks report success, updates the lyric link through
 * LyricLoader. It then notifies any open lyric list or lyric browser found among the
 * AudioController listeners. The lyricFile field is read from the arguments and shared with those
 * helper classes.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Selection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import dialogs.AlertDialogBuilder;

import app.dialogs.BaseDialog;
import app.dialogs.MusicStateListener;
import app.helpers.DialogFactory;
import app.lyric.LyricLoader;
import app.theme.TagViewApplier;

import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.LyricFile;

import fileops.LyricFileTasks;

import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.AudioController;

import theme.Theme;
import theme.ThemeManager;

import storage.FileHelper;

import util.DebugFlags;
import util.DrawableUtils;
import util.EditTextUtils;
import util.FileNameUtils;
import util.KeyboardUtils;
import util.ToastUtils;
import util.ViewUtils;

public class LyricFileDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The file is stored in the arguments under "LyricFile" so createView can read it back when
     * the dialog is recreated.
     */
    public static LyricFileDialog newInstance(LyricFile lyricFile) {
        LyricFileDialog lyricFileDialog = new LyricFileDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("LyricFile", lyricFile);
        lyricFileDialog.setArguments(bundle);
        return lyricFileDialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            lyricFile = getArguments().getParcelable("LyricFile");
        }
        View view = inflater.inflate(R.layout.dialog_lrc_file_operation, null);
        view.findViewById(R.id.lyric_rename).setOnClickListener(this);
        view.findViewById(R.id.lyric_delete).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the follow-up alert replaces this menu instead of stacking on top
        // of it.
        dismiss();
        if (v.getId() == R.id.lyric_rename) {
            showRenameDialog(lyricFile);
        } else if (v.getId() == R.id.lyric_delete) {
            confirmDelete(lyricFile);
        }
    }

    /**
     * Builds the rename prompt: an edit field capped at 120 characters, prefilled with the file
     * path minus its extension and fully selected, with the keyboard opened at once.
     */
    private void showRenameDialog(final LyricFile lyricFile) {
        final EditText editText = (EditText) getLayoutInflater().inflate(R.layout.layout_edittext, null);
        ThemeManager.getInstance().applyTag(editText, TagViewApplier.INSTANCE, "TAG_DIALOG_EDIT_TEXT");
        EditTextUtils.setMaxLength(editText, 120);
        editText.setText(FileNameUtils.removeExtension(lyricFile.getPath()));
        Selection.selectAll(editText.getText());
        KeyboardUtils.showKeyboard(editText, activity);

        AlertDialogBuilder.DialogParams dialog = DialogFactory.createMaterialDialogBuilder(activity);
        dialog.title = ((BMusicActivity) activity).getString(R.string.rename);
        dialog.contentView = editText;
        dialog.softInputMode = 37;

        // The positive button goes to RenameClickListener, which checks the typed name and renames
        // the file. Cancel only closes the prompt.
        DialogInterface.OnClickListener onReset = new RenameClickListener(this, editText, lyricFile);

        DialogInterface.OnClickListener onCancel = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };


        dialog.positiveText = ((BMusicActivity) activity).getString(R.string.ok).toUpperCase();
        dialog.positiveListener = onReset;
        dialog.negativeText = ((BMusicActivity) activity).getString(R.string.cancel).toUpperCase();
        dialog.negativeListener = onCancel;
        // The keyboard is opened by hand above, so it is hidden on every kind of dismissal, not
        // only on cancel.
        dialog.onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtils.hideKeyboard(editText, activity);
            }
        };
        AlertDialogBuilder.show(activity, dialog);
    }


    /**
     * Asks before deleting, showing the file name in the message. Nothing is deleted unless the
     * positive button is pressed.
     */
    private void confirmDelete(LyricFile file) {
        AlertDialogBuilder.DialogParams dialog = DialogFactory.createMaterialDialogBuilder(activity);
        dialog.title = ((BMusicActivity) activity).getString(R.string.delete);
        dialog.message = ((BMusicActivity) activity).getString(R.string.delete_file_tip, file.getName());
        dialog.positiveText = ((BMusicActivity) activity).getString(R.string.ok);
        dialog.negativeText = ((BMusicActivity) activity).getString(R.string.cancel);
        dialog.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The delete is handed to LyricFileTasks. The callback learns the outcome through
                // the succeed count, and the debug log prints that count and the list size.
                LyricFileTasks.delete(file, new FileHelper.ResultCallback() {
                    @Override
                    public void onResult(List fileList, int succeed) {
                        if (DebugFlags.enabled) {
                            Log.e("devlog", "onResult :" + succeed + " succeed:" + fileList.size());
                        }
                        // A zero success count skips everything below, so no toast or refresh
                        // happens after a failed delete.
                        if (succeed > 0) {
                            // A null target path tells LyricLoader that the lyric is gone. The
                            // Runnable then handles the toast and screen refresh after that
                            // update.
                            LyricLoader.renameMusicTitle(file.getPath(), null, new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(LyricFileDialog.this.activity, R.string.delete_success);
                                    // Open screens are found among the AudioController's
                                    // listeners. A lyric list gets its path link set to null, a
                                    // lyric browser reloads its folder, and null entries are
                                    // skipped.
                                    List<MusicStateListener> list = (List<MusicStateListener>) AudioController.getInstance().getListeners();
                                    for (MusicStateListener observer : list) {
                                        if (observer != null) {
                                            if (observer instanceof ActivityLyricList) {
                                                ((ActivityLyricList) observer).updateLyricPath(LyricFileDialog.this.lyricFile.getPath(), null);
                                            } else if (observer instanceof ActivityLrcBrowser) {
                                                ((ActivityLrcBrowser) observer).reloadCurrentFolder();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        };
        AlertDialogBuilder.show(activity, dialog);
    }

    @Override
    public boolean applyViewStyle(Theme theme, Object tag, View view) {
        // Text buttons tagged "dialogTextButton" take the dialog text colour and a pressed
        // background. The cast assumes that tag only marks TextViews.
        if ("dialogTextButton".equals(tag)) {
            ((TextView) view).setTextColor(theme.getDialogTextColor());
            ViewUtils.setBackground(view, DrawableUtils.createPressedDrawable(0, theme.getDialogPressedColor()));
        } else {
            return super.applyViewStyle(theme, tag, view);
        }
        return true;
    }

    /**
     * Set in createView and read by the delete flow and by RenameRefreshTask through the dialog
     * reference.
     */
    LyricFile lyricFile;

}
