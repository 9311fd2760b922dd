package fileops;

import com.prisario.music.entity.LyricFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import data.TaskRunner;
import storage.FileHelper;
import util.MainThread;

/**
 * Deletes and renames lyric files on a worker thread; the callback runs on the main thread.
 */
public final class LyricFileTasks {

    private LyricFileTasks() {
    }

    public static void delete(LyricFile lyricFile, FileHelper.ResultCallback callback) {
        TaskRunner.execute(() -> {
            List<LyricFile> files = new ArrayList<>();
            files.add(lyricFile);
            File file = new File(lyricFile.getPath());
            int succeed = file.delete() || !file.exists() ? 1 : 0;
            post(callback, files, succeed);
        });
    }

    /**
     * Renames the file to newPath. The LyricFile itself is left as it is; the caller updates it.
     */
    public static void rename(LyricFile lyricFile, String newPath, FileHelper.ResultCallback callback) {
        TaskRunner.execute(() -> {
            List<LyricFile> files = new ArrayList<>();
            files.add(lyricFile);
            File target = new File(newPath);
            int succeed = !target.exists() && new File(lyricFile.getPath()).renameTo(target) ? 1 : 0;
            post(callback, files, succeed);
        });
    }

    private static void post(FileHelper.ResultCallback callback, List<LyricFile> files, int succeed) {
        if (callback != null) {
            MainThread.getInstance().post(() -> callback.onResult(files, succeed));
        }
    }
}
