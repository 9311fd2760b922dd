package folder;

/**
 * An entry of the folder tree on the music directory screen: a folder (FolderInfo) or a song in
 * one (MusicItem).
 */
public interface FolderItem {

    boolean isFolder();

    /** The folder that lists this entry; null for the root. */
    FolderInfo getParent();
}
