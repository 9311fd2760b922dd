package folder;

/**
 * Told on the main thread when the folder tree shows another folder (or finished loading it);
 * restoreScroll asks to put the list back where it was in that folder.
 */
public interface FolderTreeListener {
    void onFolderChanged(FolderDirectory folder, boolean restoreScroll);
}
