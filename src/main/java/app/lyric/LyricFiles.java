package app.lyric;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.music.entity.LyricFile;
import com.prisario.music.entity.Music;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import reader.source.FileReaderSource;
import util.FileNameUtils;
import util.IoUtils;

/**
 * Finds lyric (.lrc) files on the device and saves edited lyrics. Blocking: call off the main
 * thread.
 */
public final class LyricFiles {

    /** How deep the storage walk goes below the storage root. */
    private static final int MAX_DEPTH = 8;

    private LyricFiles() {
    }

    /**
     * The lyric files that belong to the song: its linked lyric, and the .lrc files in its folder
     * and in the app's lyric folder whose name holds the song's title or its file name.
     */
    public static List<LyricFile> findLyricsForMusic(Music music) {
        Set<String> paths = new LinkedHashSet<>();
        String linked = music.getCoverPath();
        if (linked != null && !linked.startsWith("NONE") && new File(linked).isFile()) {
            paths.add(linked);
        }
        String title = music.getTitle() == null ? "" : music.getTitle().toLowerCase();
        String base = FileNameUtils.getBaseName(music.getPath()).toLowerCase();
        String[] folders = {FileNameUtils.getParentPath(music.getPath()), getLyricFolder()};
        for (String folder : folders) {
            File[] files = TextUtils.isEmpty(folder) ? null : new File(folder).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                String name = FileNameUtils.getBaseName(file.getName()).toLowerCase();
                if (isLyricFile(file) && ((!title.isEmpty() && name.contains(title)) || (!base.isEmpty() && name.contains(base)))) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return toLyricFiles(paths);
    }

    /**
     * Every lyric file the media store knows, else every one found by walking the storage.
     */
    public static List<LyricFile> findAllLyrics(Context context) {
        Set<String> paths = new LinkedHashSet<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.Files.FileColumns.DATA},
                    MediaStore.Files.FileColumns.DATA + " LIKE ?", new String[]{"%.lrc"}, null);
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    paths.add(path);
                }
            }
        } catch (Exception e) {
            // No media store answer: the walk below finds the files.
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        if (paths.isEmpty()) {
            walk(Environment.getExternalStorageDirectory(), 0, paths);
            walk(new File(getLyricFolder()), 0, paths);
        }
        return toLyricFiles(paths);
    }

    /**
     * Where the edited lyric of the song is saved: the file it is linked to, else base + ".lrc" in
     * the song's folder, or in the app's lyric folder when the song's folder cannot be written.
     */
    public static String resolveLyricPath(Music music, String base) {
        String linked = music.getCoverPath();
        if (linked != null && !linked.startsWith("NONE") && isLyricFile(new File(linked))) {
            return linked;
        }
        File folder = new File(FileNameUtils.getParentPath(music.getPath()));
        if (!folder.isDirectory() || !folder.canWrite()) {
            folder = new File(getLyricFolder());
        }
        return new File(folder, base + ".lrc").getAbsolutePath();
    }

    /**
     * Writes the text to path, making its folder when needed. True on success.
     */
    public static boolean saveLyricText(String content, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        return IoUtils.writeString(content, file, false);
    }

    static String getLyricFolder() {
        return FileNameUtils.getAppDirectory() + "Lyrics";
    }

    private static boolean isLyricFile(File file) {
        return file.isFile() && file.getName().toLowerCase().endsWith(".lrc");
    }

    private static void walk(File folder, int depth, Set<String> paths) {
        File[] files = folder == null || depth > MAX_DEPTH ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isHidden()) {
                continue;
            }
            if (file.isDirectory()) {
                walk(file, depth + 1, paths);
            } else if (isLyricFile(file)) {
                paths.add(file.getAbsolutePath());
            }
        }
    }

    private static List<LyricFile> toLyricFiles(Set<String> paths) {
        List<LyricFile> list = new ArrayList<>();
        for (String path : paths) {
            LyricFile lyricFile = new LyricFile();
            lyricFile.setName(FileNameUtils.getFileName(path));
            lyricFile.setPath(path);
            readTags(lyricFile);
            list.add(lyricFile);
        }
        Collections.sort(list, (a, b) -> a.getTitle().compareToIgnoreCase(b.getTitle()));
        return list;
    }

    /**
     * Takes the title and artist from the [ti:] and [ar:] tags near the top of the file.
     */
    private static void readTags(LyricFile lyricFile) {
        BufferedReader reader = null;
        try {
            reader = new FileReaderSource(lyricFile.getPath()).open();
            String line;
            int count = 0;
            while ((line = reader.readLine()) != null && count++ < 20) {
                String tag = line.trim();
                if (tag.startsWith("[ti:") && tag.endsWith("]") && tag.length() > 5) {
                    lyricFile.setTitle(tag.substring(4, tag.length() - 1).trim());
                } else if (tag.startsWith("[ar:") && tag.endsWith("]") && tag.length() > 5) {
                    lyricFile.setArtist(tag.substring(4, tag.length() - 1).trim());
                }
            }
        } catch (IOException e) {
            // Unreadable: the name and folder stand in for title and artist.
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }
}
