/*
 * Every openFolder call takes the next number from loadCount, lists the folder on a TaskRunner
 * worker, and hands the result back through a main-looper Handler, where it is dropped unless it
 * is still the newest request and release has not run. The listing is written into the folder's
 * children and it becomes currentFolder only on the main thread. positions is a stack filled by
 * savePosition and emptied by restorePosition, so the caller saves before going down and restores
 * after stepping back. setActivity must come before start for the root to show volumes beyond
 * primary storage.
 */
package browser;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import data.TaskRunner;

/**
 * Walks the device storage folder by folder. The root lists the storage volumes; each folder is
 * listed on a worker thread through the factory, folders first, then by name, and the listener is
 * told on the main thread. Scroll positions saved on the way down are restored on the way back.
 */
public class FileBrowser {

    private final EntryFactory factory;
    /**
     * Each pair is the adapter position and the top pixel offset of the first visible row; push
     * and poll both work at the head, so the most recent save is restored first.
     */
    private final Deque<int[]> positions = new ArrayDeque<>();
    private Activity activity;
    private FileBrowserListener listener;
    private FolderEntry currentFolder;
    private boolean released;
    /**
     * Number of the latest openFolder request; e.g. opening A (1) then B (2) quickly makes A's
     * listing arrive with 1 != 2, so only B is shown.
     */
    private int loadCount;

    public FileBrowser(EntryFactory factory) {
        this.factory = factory;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(FileBrowserListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the root.
     */
    public void start() {
        FolderEntry root = new FolderEntry(null);
        root.setName("/");
        root.setPath("/");
        openFolder(root, false);
    }

    public FolderEntry getCurrentFolder() {
        return currentFolder;
    }

    public void openFolder(FolderEntry folder, boolean restorePosition) {
        final int load = ++loadCount;
        // Taken on the calling thread; with no activity the root lists primary storage alone.
        final Context context = activity == null ? null : activity.getApplicationContext();
        TaskRunner.execute(() -> {
            List<FileEntry> children = folder.isRoot() ? listVolumes(folder, context) : listFolder(folder);
            new Handler(Looper.getMainLooper()).post(() -> {
                // A later request or release makes this listing stale.
                if (released || load != loadCount) {
                    return;
                }
                // Children are replaced in place, so a later open of the same folder overwrites
                // the old listing.
                folder.getChildren().clear();
                folder.getChildren().addAll(children);
                currentFolder = folder;
                if (listener != null) {
                    listener.onFolderChanged(folder, restorePosition);
                }
            });
        });
    }

    /**
     * Opens the parent folder; false when the root is showing, so there is nowhere to go back to.
     */
    public boolean goBack() {
        if (currentFolder == null || currentFolder.isRoot()) {
            return false;
        }
        openFolder(currentFolder.getParent(), true);
        return true;
    }

    public void savePosition(LinearLayoutManager layoutManager) {
        // findFirstVisibleItemPosition returns -1 for an empty list, which the max turns into 0;
        // the view's top keeps a partly scrolled row, e.g. row 12 scrolled 40px up saves {12,
        // -40}.
        int position = layoutManager.findFirstVisibleItemPosition();
        View first = layoutManager.findViewByPosition(position);
        positions.push(new int[]{Math.max(0, position), first == null ? 0 : first.getTop()});
    }

    public void restorePosition(LinearLayoutManager layoutManager) {
        // poll returns null when nothing was saved, and then the list stays where it is.
        int[] saved = positions.poll();
        if (saved != null) {
            layoutManager.scrollToPositionWithOffset(saved[0], saved[1]);
        }
    }

    public void release() {
        // Listings still running are discarded when they arrive, and the listener is never told
        // again.
        released = true;
        listener = null;
        positions.clear();
    }

    private List<FileEntry> listFolder(FolderEntry folder) {
        List<FileEntry> entries = new ArrayList<>();
        // listFiles returns null when the path is not a readable folder, which gives an empty
        // listing.
        File[] files = new File(folder.getPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                FileEntry entry = factory.createEntry(folder, file);
                if (entry != null) {
                    entries.add(entry);
                }
            }
        }
        // Folders come before files, then names compare case-insensitively, e.g. folder "beta"
        // before file "Alpha.lrc", and "alpha" before "Beta".
        Collections.sort(entries, (a, b) -> {
            if (a.isFolder() != b.isFolder()) {
                return a.isFolder() ? -1 : 1;
            }
            return a.getName().compareToIgnoreCase(b.getName());
        });
        return entries;
    }

    /**
     * The primary storage and every other mounted volume the app can see.
     */
    private List<FileEntry> listVolumes(FolderEntry root, Context context) {
        // Drops duplicate roots while keeping primary storage first.
        Set<String> paths = new LinkedHashSet<>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null && primary.isDirectory()) {
            paths.add(primary.getAbsolutePath());
        }
        File[] appDirs = context == null ? null : context.getExternalFilesDirs(null);
        if (appDirs != null) {
            for (File dir : appDirs) {
                if (dir == null) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                // App-specific folders sit under a volume root at "/Android/...", so cutting there
                // gives that volume's root; when it equals the primary path the set keeps one
                // copy.
                int cut = path.indexOf("/Android/");
                if (cut > 0 && new File(path.substring(0, cut)).isDirectory()) {
                    paths.add(path.substring(0, cut));
                }
            }
        }
        List<FileEntry> volumes = new ArrayList<>();
        for (String path : paths) {
            FolderEntry volume = new FolderEntry(root);
            volume.setName(new File(path).getName());
            volume.setPath(path);
            volumes.add(volume);
        }
        return volumes;
    }
}
