package util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.prisario.music.entity.Music;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Where files go (edited audio, lyric files), small file tasks, and the file currently opened
 * from a folder.
 */
public class PathUtils {

    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp4", "mkv", "avi", "mov", "wmv", "flv", "3gp", "webm", "m4v", "ts", "mpg", "mpeg"));

    private static final PathUtils INSTANCE = new PathUtils();

    private String currentDir = "";
    private String currentName = "";

    public static PathUtils getInstance() {
        return INSTANCE;
    }

    public void setCurrentDir(String currentDir) {
        this.currentDir = currentDir == null ? "" : currentDir;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName == null ? "" : currentName;
    }

    /** True unless a current file is set that no longer exists. */
    public boolean canPlay() {
        return currentName.isEmpty() || new File(currentDir, currentName).exists();
    }

    public static void startActivity(Context context, Intent intent) {
        DimenUtil.startActivity(context, intent);
    }

    /** The folder edited audio is saved to, with a trailing slash. */
    public static String getOutputDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/AudioEditor/";
    }

    /** The lyric file of a song: the title with ".lrc" beside the song's file. */
    public static String getLyricPath(Music music, String title) {
        return FileNameUtils.getParentPath(music.getPath()) + "/" + title + ".lrc";
    }

    /** Writes the lyric text to the path; true on success. */
    public static boolean writeLyric(String text, String path) {
        return text != null && IoUtils.writeString(text, new File(path), false);
    }

    /** Copies the lyric file; true on success. */
    public static boolean copyLyric(String sourcePath, String targetPath) {
        if (sourcePath == null || targetPath == null) {
            return false;
        }
        if (sourcePath.equals(targetPath)) {
            return new File(sourcePath).isFile();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            File target = new File(targetPath);
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = new FileInputStream(sourcePath);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            DebugFlags.logError("PathUtils", e);
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    /** True for a path with a video file extension. */
    public static boolean isVideoPath(String path) {
        return path != null && VIDEO_EXTENSIONS.contains(FileNameUtils.getExtension(path, false));
    }

    /** The number written from the offset on, for example a time after a "NONE" prefix; 0 when there is none. */
    public static long parseTimestamp(String value, int offset) {
        if (value == null || value.length() <= offset) {
            return 0;
        }
        try {
            return Long.parseLong(value.substring(offset).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
