package browser;

/**
 * A lyric file in the file browser.
 */
public class LyricFileEntry extends FileEntry {

    public LyricFileEntry(FolderEntry parent) {
        super(parent);
    }

    @Override
    public boolean isFolder() {
        return false;
    }
}
