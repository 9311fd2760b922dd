package backup;

import java.io.File;

import playlist.PlaylistStatistics;

/** One saved playlist backup: its file, when it was made, and what it holds. */
public class BackupItem extends PlaylistStatistics {

    private final File file;
    private final long time;

    public BackupItem(File file, long time, int playlistCount, int songCount) {
        super(playlistCount, songCount);
        this.file = file;
        this.time = time;
    }

    public File getFile() {
        return file;
    }

    public String getTitle() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public long getTime() {
        return time;
    }
}
