/*
 * Per-item callback for renameSubtitle. On success it asks SubtitleUtils.rename to move the
 * subtitle from its current path to newName, handing it a SubtitleRenameTask that reads this
 * object's subtitle and newName, and it shows a rename toast at once; a failed item gets no
 * reaction here.
 */
package video.hide;

import android.content.Context;

import com.prisario.mediaplayer.lyric.entity.VideoSubtitleFile;

import operation.OperationItem;

import callback.OperationCallback;

import subtitle.SubtitleUtils;

import mediaplayer.mp3.audio.musicplayer.R;

import util.ToastUtils;

class SubtitleRenameCallback implements OperationCallback {
    final VideoSubtitleFile subtitle;
    final String newName;

    SubtitleRenameCallback(VideoSubtitleFile subtitle, String newName) {
        this.subtitle = subtitle;
        this.newName = newName;
    }

    @Override
    public void onStart(Context context, OperationItem item) {

    }

    @Override
    public void onComplete(final Context context, OperationItem item, boolean success) {
        if (success) {
            SubtitleUtils.rename(subtitle.getPath(), newName, new SubtitleRenameTask(this, context));
            ToastUtils.show(context, R.string.rename_success);
        }
    }
}
