package app.video.dialog;

import android.app.Activity;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.io.File;
import java.util.List;

import executor.ThreadPool;
import lyric.LyricUtils;
import mediaplayer.mp3.audio.musicplayer.R;
import util.MainThread;
import util.ToastUtils;

/**
 * Renames a video folder: the folder on the device is renamed, then every video of it is moved to
 * its new path in the library.
 */
public class VideoRenameDialog {

    public static void show(final Activity activity, final MediaSet mediaSet) {
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setText(mediaSet.getName());
        new AlertDialog.Builder(activity)
                .setTitle(R.string.video_rename)
                .setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    final String name = input.getText().toString().trim();
                    if (name.isEmpty() || name.equals(mediaSet.getName())) {
                        return;
                    }
                    ThreadPool.getInstance().execute(() -> {
                        boolean success = rename(mediaSet, name);
                        MainThread.getInstance().post(() ->
                                ToastUtils.show(activity, success ? R.string.rename_success : R.string.failed));
                    });
                })
                .show();
    }

    static boolean rename(MediaSet mediaSet, String name) {
        File folder = new File(mediaSet.getPath());
        File target = new File(folder.getParentFile(), name);
        if (target.exists() || !folder.renameTo(target)) {
            return false;
        }
        List<MediaItem> items = LyricUtils.loadMediaItems(1, mediaSet, true);
        for (MediaItem item : items) {
            LyricUtils.renameLyric(item, new File(target, new File(item.getPath()).getName()).getAbsolutePath());
        }
        return true;
    }
}
