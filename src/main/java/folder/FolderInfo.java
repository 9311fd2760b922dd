package folder;

import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the music directory screen: its place in the tree (parent, path), what it lists
 * (sub-folders and songs), the counts shown under its name once they are loaded, and where the
 * list was scrolled when the user left it.
 */
public class FolderInfo implements FolderItem {

    private final FolderInfo parent;
    private final String path;
    private final List<Object> children = new ArrayList<>();
    private final List<Music> musics = new ArrayList<>();
    private int musicCount;
    private int itemCount;
    private int coverId;
    private boolean summaryLoaded;
    private int scrollPosition;
    private int scrollOffset;

    public FolderInfo(FolderInfo parent, String path) {
        this.parent = parent;
        this.path = path;
    }

    public FolderInfo getParent() {
        return parent;
    }

    public String getPath() {
        return path;
    }

    /** The folder's own name; the root shows its whole path. */
    public String getName() {
        String name = new File(path).getName();
        return parent == null || name.isEmpty() ? path : name;
    }

    public boolean isFolder() {
        return true;
    }

    /** What the folder lists: its sub-folders first, then its songs' items. */
    public List<Object> getChildren() {
        return children;
    }

    public void setChildren(List<?> items) {
        children.clear();
        children.addAll(items);
    }

    /** The songs directly in this folder, in list order. */
    public void setMusics(List<Music> list) {
        musics.clear();
        musics.addAll(list);
    }

    /** The songs of this folder, to play from the clicked one's folder. */
    public List<Music> collectMusic(Music music) {
        return new ArrayList<>(musics);
    }

    public int getMusicCount() {
        return musicCount;
    }

    public int getItemCount() {
        return itemCount;
    }

    /** Stores the counts shown under the folder's name (songs below it, and entries in it). */
    public void setSummary(int musicCount, int itemCount) {
        this.musicCount = musicCount;
        this.itemCount = itemCount;
        this.summaryLoaded = true;
    }

    public boolean hasSummary() {
        return summaryLoaded;
    }

    /** The cover resource of the folder, 0 for the default cover. */
    public int getCoverId() {
        return coverId;
    }

    public void setCoverId(int coverId) {
        this.coverId = coverId;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }
}
