package folder;

import android.os.Environment;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import data.TaskRunner;
import util.MainThread;

/**
 * Walks the folders of the device's storage, one shown folder at a time. The top of the tree
 * lists the storage root; opening a folder reads its entries off the main thread, then the
 * listeners are told on the main thread. The list's place in each folder can be kept and put back
 * when going back up.
 */
public class FolderTree {

    /** Decides whether a folder may be opened; true keeps it shut. */
    public interface Filter {
        boolean intercept(FolderDirectory parent, FolderDirectory folder);
    }

    private final FolderScanner scanner;
    private final FolderDirectory root;
    private final Deque<int[]> scrollStack = new ArrayDeque<>();
    private FolderDirectory current;
    private Filter filter;
    private FolderTreeListener folderListener;
    private FolderTreeListener loadListener;
    private volatile boolean released;

    public FolderTree(FolderScanner scanner) {
        this.scanner = scanner;
        root = new FolderDirectory(null);
        root.setName("");
        root.setPath("/");
        current = root;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void setFolderListener(FolderTreeListener listener) {
        this.folderListener = listener;
    }

    /** Told once the first folder has been read. */
    public void setLoadListener(FolderTreeListener listener) {
        this.loadListener = listener;
    }

    /** The folder shown now. */
    public FolderDirectory getRoot() {
        return current;
    }

    /** Reads the top of the tree: the device's storage root. */
    public void load() {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                File storage = Environment.getExternalStorageDirectory();
                final List<FolderEntry> children = scanner.createNodes(root, storage == null ? null : new File[]{storage});
                post(new Runnable() {
                    @Override
                    public void run() {
                        root.setChildren(children);
                        current = root;
                        if (loadListener != null) {
                            loadListener.onFolderChanged(root, false);
                        }
                        if (folderListener != null && folderListener != loadListener) {
                            folderListener.onFolderChanged(root, false);
                        }
                    }
                });
            }
        });
    }

    /** Shows the folder, reading it first when needed, unless the filter keeps it shut. */
    public void openFolder(final FolderDirectory folder, final boolean restoreScroll) {
        if (filter != null && filter.intercept(current, folder)) {
            return;
        }
        if (folder.isLoaded()) {
            show(folder, restoreScroll);
            return;
        }
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                final List<FolderEntry> children = scanner.scan(folder);
                post(new Runnable() {
                    @Override
                    public void run() {
                        folder.setChildren(children);
                        show(folder, restoreScroll);
                    }
                });
            }
        });
    }

    private void show(FolderDirectory folder, boolean restoreScroll) {
        current = folder;
        if (folderListener != null) {
            folderListener.onFolderChanged(folder, restoreScroll);
        }
    }

    /** Goes up to the parent folder when there is one; false at the top. */
    public boolean canGoBack() {
        FolderDirectory parent = current.getParent();
        if (parent == null) {
            return false;
        }
        show(parent, false);
        return true;
    }

    /** Keeps the list's place in the folder shown now, before opening another. */
    public void saveScroll(LinearLayoutManager layoutManager) {
        int position = layoutManager.findFirstVisibleItemPosition();
        android.view.View first = layoutManager.findViewByPosition(position);
        scrollStack.push(new int[]{position, first == null ? 0 : first.getTop()});
    }

    /** Puts the list back at the place last kept. */
    public void restoreScroll(LinearLayoutManager layoutManager) {
        int[] place = scrollStack.poll();
        if (place != null && place[0] >= 0) {
            layoutManager.scrollToPositionWithOffset(place[0], place[1]);
        }
    }

    /** Drops results still being read; the tree is not used afterwards. */
    public void release() {
        released = true;
        scrollStack.clear();
    }

    private void post(final Runnable runnable) {
        MainThread.get().post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    runnable.run();
                }
            }
        });
    }
}
