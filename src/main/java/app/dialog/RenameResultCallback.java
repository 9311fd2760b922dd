/*
 * Passed to LyricFileTasks.rename. When at least one file succeeds, it asks LyricLoader to move
 * the lyric link from the old path to the new file path, then runs RenameRefreshTask.
 */
package app.dialog;

import app.lyric.LyricLoader;

import java.io.File;
import java.util.List;

import storage.FileHelper;

class RenameResultCallback extends FileHelper.ResultCallback {
    final RenameClickListener listener;
    final File file;

    RenameResultCallback(RenameClickListener listener, File file) {
        super();
        this.listener = listener;
        this.file = file;
    }

    @Override
    public void onResult(List fileList, int succeed) {
        // With a zero success count nothing happens, so no toast or refresh follows a failed
        // rename.
        if (succeed > 0) {
            LyricLoader.renameMusicTitle(this.listener.lyricFile.getPath(), this.file.getPath(), new RenameRefreshTask(this));
        }
    }
}
