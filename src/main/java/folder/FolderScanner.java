package folder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Reads a folder's entries from the disk, in name order; createNode turns each file into an entry
 * of the tree, or drops it by returning null.
 */
public abstract class FolderScanner {

    public abstract FolderEntry createNode(FolderDirectory parent, File file);

    /** Reads the folder's children from the disk. */
    public List<FolderEntry> scan(FolderDirectory directory) {
        File[] files = directory.getPath() == null ? null : new File(directory.getPath()).listFiles();
        return createNodes(directory, files);
    }

    List<FolderEntry> createNodes(FolderDirectory parent, File[] files) {
        List<FolderEntry> entries = new ArrayList<>();
        if (files == null) {
            return entries;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        for (File file : files) {
            FolderEntry entry = createNode(parent, file);
            if (entry != null) {
                entries.add(entry);
            }
        }
        return entries;
    }
}
