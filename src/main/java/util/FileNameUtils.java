package util;

import android.content.Context;
import android.os.Environment;

import com.lb.library.ActivityTracker;

import java.io.File;
import java.io.IOException;

/**
 * File names, folders and small file operations.
 */
public class FileNameUtils {

    // ----- names -----

    /** The last part of the path, extension included. */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return trimmed.substring(trimmed.lastIndexOf('/') + 1);
    }

    public static String getFileName(String path, boolean withExtension) {
        return withExtension ? getFileName(path) : getBaseName(path);
    }

    /** The file name without its extension. */
    public static String getBaseName(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getNameWithoutExtension(String path) {
        return getBaseName(path);
    }

    public static String removeExtension(String path) {
        return getBaseName(path);
    }

    /** The extension in lower case, with its dot when withDot is set; empty when there is none. */
    public static String getExtension(String path, boolean withDot) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        if (dot <= 0) {
            return "";
        }
        String extension = name.substring(dot).toLowerCase();
        return withDot ? extension : extension.substring(1);
    }

    /** Inserts the suffix before the extension: "/a/song.mp3" and "_1" give "/a/song_1.mp3". */
    public static String appendSuffix(String path, String suffix) {
        String extension = getExtension(path, true);
        String name = getFileName(path);
        int nameStart = path.length() - name.length();
        int cut = extension.isEmpty() ? path.length() : path.length() - extension.length();
        return cut > nameStart ? path.substring(0, cut) + suffix + path.substring(cut) : path + suffix;
    }

    // ----- folders -----

    /** The path of the folder holding the file, without a trailing slash. */
    public static String getParentPath(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash > 0 ? path.substring(0, slash) : (slash == 0 ? "/" : "");
    }

    public static String getFolder(String path) {
        return getParentPath(path);
    }

    /** The name of the folder itself, the last part of its path. */
    public static String getFolderName(String folderPath) {
        return getFileName(folderPath);
    }

    /**
     * The kind of a folder by its name: 1 the music folder, 2 downloads, 3 recordings, 0 any
     * other.
     */
    public static int getPathType(String folderName) {
        String name = getFileName(folderName);
        if (Environment.DIRECTORY_MUSIC.equalsIgnoreCase(name)) {
            return 1;
        }
        if (Environment.DIRECTORY_DOWNLOADS.equalsIgnoreCase(name)) {
            return 2;
        }
        if ("Recordings".equalsIgnoreCase(name) || "Recorder".equalsIgnoreCase(name)) {
            return 3;
        }
        return 0;
    }

    /**
     * The folder of the file relative to the shared storage root, with a trailing slash
     * ("Music/Rock/"), as MediaStore takes it; the given path itself when it is not on shared
     * storage.
     */
    public static String getRelativePath(String path) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        String parent = getParentPath(path);
        if (path == null || !path.startsWith(root)) {
            return path;
        }
        if (parent.length() < root.length()) {
            return "";
        }
        return parent.substring(root.length()) + "/";
    }

    /** This app's own folder, with a trailing slash. */
    public static String getAppDirectory() {
        Context context = ActivityTracker.getInstance().getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }

    public static String getCacheRoot() {
        return getAppDirectory();
    }

    // ----- checks -----

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isExist(String path) {
        return exists(path);
    }

    /** True for the path of an existing file. */
    public static boolean isValidPath(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }

    /** True for a hidden file (its name starts with a dot), which media scans leave out. */
    public static boolean isFilterFile(String path) {
        return getFileName(path).startsWith(".");
    }

    // ----- files -----

    /** Creates the file and its folders; an existing file is replaced when replace is set. */
    public static boolean createFile(String path, boolean replace) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (file.exists()) {
            if (!replace) {
                return true;
            }
            file.delete();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            DebugFlags.logError("FileNameUtils", e);
            return false;
        }
    }

    public static boolean prepareFile(String path, boolean replace) {
        return createFile(path, replace);
    }

    /** Deletes the file, or the folder with everything in it. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** Deletes the file; a folder only with its content when recursive is set. */
    public static boolean delete(String path, boolean recursive) {
        File file = new File(path);
        return recursive ? delete(file) : file.delete();
    }
}
