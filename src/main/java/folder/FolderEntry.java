package folder;

/**
 * One entry of a folder tree: its name, its absolute path (no trailing "/") and the folder it is
 * in.
 */
public class FolderEntry {

    private final FolderDirectory parent;
    private String name;
    private String path;

    public FolderEntry(FolderDirectory parent) {
        this.parent = parent;
    }

    public FolderDirectory getParent() {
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

    public boolean isDirectory() {
        return false;
    }
}
