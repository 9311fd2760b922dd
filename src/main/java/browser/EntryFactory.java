package browser;

import java.io.File;

/**
 * Decides which files of a folder the browser lists and makes their entries.
 */
public abstract class EntryFactory {

    /**
     * The entry for file inside folderEntry, or null to leave the file out.
     */
    public abstract FileEntry createEntry(FolderEntry folderEntry, File file);
}
