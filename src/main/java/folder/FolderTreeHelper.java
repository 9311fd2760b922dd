package folder;

import android.content.Context;
import android.os.Environment;

import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the folder tree of the music directory screen from the songs grouped by their folder
 * path: a folder lists the sub-folders that hold songs somewhere below them, then its own songs.
 */
public class FolderTreeHelper {

    /** Told each time a folder's entries got their counts; false stops the counting. */
    public interface DetailCallback {
        boolean onDetailLoaded(Object folder);
    }

    private static final Comparator<FolderInfo> FOLDER_ORDER = new Comparator<FolderInfo>() {
        @Override
        public int compare(FolderInfo a, FolderInfo b) {
            return a.getName().compareToIgnoreCase(b.getName());
        }
    };

    private static final Comparator<Music> MUSIC_ORDER = new Comparator<Music>() {
        @Override
        public int compare(Music a, Music b) {
            return String.valueOf(a.getTitle()).compareToIgnoreCase(String.valueOf(b.getTitle()));
        }
    };

    /** The tree starts at the shared storage; folders outside it are listed under it directly. */
    public static FolderInfo createRoot(Context context) {
        return new FolderInfo(null, Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    private static String prefixOf(String path) {
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    /** The child of the folder that leads to path, or null when path is not below the folder. */
    private static String childPathFor(FolderInfo folder, String path) {
        String prefix = prefixOf(folder.getPath());
        if (path.startsWith(prefix) && path.length() > prefix.length()) {
            int end = path.indexOf(File.separatorChar, prefix.length());
            return end < 0 ? path : path.substring(0, end);
        }
        // Only the root takes in folders that lie outside it.
        if (folder.getParent() == null && !path.equals(folder.getPath())) {
            return path;
        }
        return null;
    }

    /** Fills the folder with its sub-folders and songs from musicMap (folder path to songs). */
    public static void buildFolder(FolderInfo folder, Map<String, List<Music>> musicMap) {
        Map<String, FolderInfo> folders = new LinkedHashMap<>();
        List<Music> musics = new ArrayList<>();
        for (Map.Entry<String, List<Music>> entry : musicMap.entrySet()) {
            String path = entry.getKey();
            if (path == null) {
                continue;
            }
            if (path.equals(folder.getPath())) {
                musics.addAll(entry.getValue());
                continue;
            }
            String childPath = childPathFor(folder, path);
            if (childPath != null && !folders.containsKey(childPath)) {
                folders.put(childPath, new FolderInfo(folder, childPath));
            }
        }
        List<FolderInfo> folderList = new ArrayList<>(folders.values());
        Collections.sort(folderList, FOLDER_ORDER);
        Collections.sort(musics, MUSIC_ORDER);
        List<Object> children = new ArrayList<>(folderList);
        for (Music music : musics) {
            children.add(new MusicItem(folder, music));
        }
        folder.setMusics(musics);
        folder.setChildren(children);
    }

    /**
     * Counts, for each sub-folder of the folder, its own songs and its entries, and tells the
     * callback after each one.
     */
    public static void loadDetails(FolderInfo folder, Map<String, List<Music>> musicMap, DetailCallback callback) {
        for (Object child : new ArrayList<>(folder.getChildren())) {
            if (!(child instanceof FolderInfo)) {
                continue;
            }
            FolderInfo sub = (FolderInfo) child;
            List<Music> own = musicMap.get(sub.getPath());
            int musicCount = own == null ? 0 : own.size();
            List<String> entries = new ArrayList<>();
            for (String path : musicMap.keySet()) {
                if (path == null || path.equals(sub.getPath())) {
                    continue;
                }
                String childPath = childPathFor(sub, path);
                if (childPath != null && !entries.contains(childPath)) {
                    entries.add(childPath);
                }
            }
            sub.setSummary(musicCount, entries.size() + musicCount);
            if (!callback.onDetailLoaded(folder)) {
                return;
            }
        }
    }
}
