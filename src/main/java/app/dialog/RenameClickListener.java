/*
 * Handles the OK button of the lyric rename prompt. It rejects an empty name, builds the target as
 * the name plus ".lrc" in the file's current folder, refuses a name that already exists, and
 * passes the rename to LyricFileTasks with a RenameResultCallback.
 */
package app.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.prisario.music.entity.LyricFile;

import fileops.LyricFileTasks;

import java.io.File;

import mediaplayer.mp3.audio.musicplayer.R;

import util.EditTextUtils;
import util.ToastUtils;

class RenameClickListener implements DialogInterface.OnClickListener {
    final LyricFileDialog dialog;
    final EditText editText;
    final LyricFile lyricFile;

    RenameClickListener(LyricFileDialog dialog, EditText editText, LyricFile lyricFile) {
        this.dialog = dialog;
        this.editText = editText;
        this.lyricFile = lyricFile;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String name = EditTextUtils.getText( this.editText, false);
        // On empty input the prompt stays open so the user can correct the name.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this.dialog.activity, R.string.equalizer_edit_input_error);
            return;
        }
        // The prompt closes before the existence check, so a name clash only shows a toast.
        dialogInterface.dismiss();
        // The extension is always appended, so typing "song" yields "song.lrc" in the same parent
        // folder.
        File file = new File(this.lyricFile.getParentPath(), name + ".lrc");
        if (file.exists()) {
            ToastUtils.show(this.dialog.activity, R.string.name_exist);
            return;
        }
        LyricFileTasks.rename(this.lyricFile, file.getAbsolutePath(), new RenameResultCallback(this, file));
    }
}
