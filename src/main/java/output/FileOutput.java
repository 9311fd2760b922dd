/*
 * Writes to the file at the Music's path. finish closes the stream and, on failure, deletes the
 * file. On success it stores the file's length as the size and passes the Music to
 * MusicUtils.updateMusic.
 */
package output;

import com.prisario.music.entity.Music;
import com.lb.library.ActivityTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import player2.MusicUtils;

import util.FileNameUtils;
import util.IoUtils;

public class FileOutput implements OutputTarget {
    private Music music;

    public FileOutput(Music music) {
        this.music = music;
    }

    @Override
    public void finish(OutputStream outputStream, boolean z) {
        IoUtils.closeQuietly(outputStream);
        if (!z) {
            FileNameUtils.delete(new File(this.music.getPath()));
            return;
        }
        this.music.setSize(new File(this.music.getPath()).length());
        MusicUtils.updateMusic(ActivityTracker.getInstance().getContext(), this.music);
    }

    @Override
    public OutputStream openStream() throws FileNotFoundException {
        FileNameUtils.createFile(this.music.getPath(), true);
        // Opening a FileOutputStream this way replaces any existing content of the file.
        return new FileOutputStream(this.music.getPath());
    }
}
