package browser;

/**
 * Told when the file browser has opened a folder and listed its entries.
 */
public interface FileBrowserListener {

    /**
     * restorePosition is true when the browser stepped back to the folder.
     */
    void onFolderChanged(FolderEntry folder, boolean restorePosition);
}
