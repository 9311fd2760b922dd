/*
 * Pairs a song with the folder that lists it; buildFolder adds one of these for each song of a
 * folder, placed after that folder's sub-folders.
 */
package folder;

import com.prisario.music.entity.Music;

/**
 * A song of a folder on the music directory screen.
 */
public class MusicItem implements FolderItem {

    private final FolderInfo parent;
    private final Music music;

    public MusicItem(FolderInfo parent, Music music) {
        this.parent = parent;
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }

    public String getTitle() {
        // Read from the song on each call, not kept here.
        return music.getTitle();
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    @Override
    public FolderInfo getParent() {
        return parent;
    }
}
