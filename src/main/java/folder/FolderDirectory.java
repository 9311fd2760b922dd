package folder;

import java.io.File;
import java.util.List;

import app.art.AlbumCoverRes;

/**
 * A folder of a folder tree. Its children are read from the disk the first time it is opened;
 * until then its child count is the number of visible subfolders on the disk.
 */
public class FolderDirectory extends FolderEntry {

    private List<FolderEntry> children;

    public FolderDirectory(FolderDirectory parent) {
        super(parent);
    }

    @Override
    public boolean isDirectory() {
        return true;
    }

    /** The top of the tree, which holds the storage roots. */
    public boolean isRoot() {
        return getParent() == null;
    }

    public boolean isLoaded() {
        return children != null;
    }

    /** The entries read so far, or null before the folder was opened. */
    public List<FolderEntry> getChildren() {
        return children;
    }

    void setChildren(List<FolderEntry> children) {
        this.children = children;
    }

    public int getChildCount() {
        if (children != null) {
            return children.size();
        }
        File[] files = getPath() == null ? null : new File(getPath()).listFiles();
        int count = 0;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && !file.isHidden()) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The folder icon for the folder's name. */
    public int getIconRes() {
        return AlbumCoverRes.forPath(getName());
    }
}
