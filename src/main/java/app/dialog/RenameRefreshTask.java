/*
 * Main-thread follow-up after a successful lyric rename. It shows a success toast and copies the
 * new file's name and path into the LyricFile held by the rename listener. It then walks the
 * AudioController listeners, giving an open lyric list a path update and making an open lyric
 * browser reload its folder.
 */
package app.dialog;

import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivityLyricList;

import app.dialogs.MusicStateListener;

import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.AudioController;

import util.ToastUtils;

class RenameRefreshTask implements Runnable {
    final RenameResultCallback callback;

    RenameRefreshTask(RenameResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtils.show(this.callback.listener.dialog.activity, R.string.rename_success);
        // The LyricFile is updated in place, so anyone holding the same object sees the new name
        // and path.
        this.callback.listener.lyricFile.setName(this.callback.file.getName());
        this.callback.listener.lyricFile.setPath(this.callback.file.getPath());
        List<MusicStateListener> listeners = (List<MusicStateListener>) AudioController.getInstance().getListeners();
        for (MusicStateListener musicStateListener : listeners) {
            if (musicStateListener != null) {
                // The first argument is read from the dialog's field, the second from the
                // listener's field, after both setters above have run.
                if (musicStateListener instanceof ActivityLyricList) {
                    ((ActivityLyricList) musicStateListener).updateLyricPath(this.callback.listener.dialog.lyricFile.getPath(), this.callback.listener.lyricFile.getPath());
                } else if (musicStateListener instanceof ActivityLrcBrowser) {
                    ((ActivityLrcBrowser) musicStateListener).reloadCurrentFolder();
                }
            }
        }
    }
}
