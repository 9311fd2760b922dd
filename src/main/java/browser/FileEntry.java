/*
 * Holds what every browser entry shares: the folder it was listed in, fixed at construction, and a
 * mutable name and path; an entry with no parent is the root.
 */
package browser;

/**
 * A file or folder shown in the file browser.
 */
public abstract class FileEntry {

    private final FolderEntry parent;
    private String name;
    private String path;

    protected FileEntry(FolderEntry parent) {
        this.parent = parent;
    }

    public FolderEntry getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public abstract boolean isFolder();
}
