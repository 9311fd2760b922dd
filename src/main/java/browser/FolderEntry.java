package browser;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder in the file browser. The root, the one without a parent, lists the storage volumes.
 */
public class FolderEntry extends FileEntry {

    private final List<FileEntry> children = new ArrayList<>();

    public FolderEntry(FolderEntry parent) {
        super(parent);
    }

    public boolean isRoot() {
        return getParent() == null;
    }

    /**
     * The entries the browser found when it last opened this folder.
     */
    public List<FileEntry> getChildren() {
        return children;
    }

    /**
     * A folder has no icon of its own; 0 asks for the generic folder icon.
     */
    public int getIconRes() {
        return 0;
    }

    @Override
    public boolean isFolder() {
        return true;
    }
}
