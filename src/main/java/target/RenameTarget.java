package target;

/** A file to move: its path now and the full path it gets. */
public interface RenameTarget extends DeleteTarget {

    String getNewPath();
}
