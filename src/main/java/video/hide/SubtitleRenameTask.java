/*
 * Runnable handed to SubtitleUtils.rename by SubtitleRenameCallback. It shows a toast, repoints
 * the shared VideoSubtitleFile at the new path with the matching file name, and posts the old and
 * new paths on the EventBus as a NamePathPair.
 */
package video.hide;

import android.content.Context;

import app.video.dialog.LyricFileDialog;

import bus.EventBus;

import mediaplayer.mp3.audio.musicplayer.R;

import util.FileNameUtils;
import util.ToastUtils;

class SubtitleRenameTask implements Runnable {
    final SubtitleRenameCallback callback;
    final Context context;

    SubtitleRenameTask(SubtitleRenameCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        // Read before setPath below overwrites it, so the event carries the old path.
        String oldName = callback.subtitle.getPath();
        ToastUtils.show(context, R.string.video_equize_edit_rename_success);
        callback.subtitle.setName(FileNameUtils.getFileName(callback.newName));
        callback.subtitle.setPath(callback.newName);
        EventBus.getInstance().post(new LyricFileDialog.NamePathPair(oldName, callback.subtitle.getPath()));
    }
}
