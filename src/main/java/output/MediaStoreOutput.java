/*
 * Writes a Music item into the shared audio collection through MediaStore rather than a direct
 * file. openStream inserts a pending row with the track's metadata and returns a byte-counting
 * stream on it. finish closes the stream, then deletes the row on failure, or on success records
 * the counted size, clears the pending flag and expiry, and stores the row id. The uri field links
 * the two calls: without a row, finish only closes the stream.
 */
package output;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.prisario.music.entity.Music;
import com.lb.library.ActivityTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

import util.DebugFlags;
import util.FileNameUtils;
import util.IoUtils;

public class MediaStoreOutput implements OutputTarget {
    private String mimeType;
    private Music music;
    private Uri uri;

    public MediaStoreOutput(Music music, String str) {
        this.music = music;
        this.mimeType = str;
    }

    @Override
    public void finish(OutputStream outputStream, boolean z) {
        // The stream is closed before the row is updated, so the written bytes reach the provider
        // first.
        IoUtils.closeQuietly(outputStream);
        Uri uri = this.uri;
        if (uri != null) {
            ContentResolver contentResolver = ActivityTracker.getInstance().getContext().getContentResolver();
            if (!z) {
                contentResolver.delete(uri, null, null);
                return;
            }
            // Only a CountingOutputStream knows the written size; with any other stream, the size
            // from the Music is kept.
            if (outputStream instanceof CountingOutputStream) {
                this.music.setSize(((CountingOutputStream) outputStream).getBytesWritten());
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("_size", Long.valueOf(this.music.getSize()));
            contentValues.put("is_pending", (Integer) 0);
            contentValues.putNull("date_expires");
            contentResolver.update(this.uri, contentValues, null, null);
            this.music.setId((int) ContentUris.parseId(this.uri));
        }
    }

    @Override
    public OutputStream openStream() throws FileNotFoundException {
        Context context = ActivityTracker.getInstance().getContext();
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", this.music.getTitle());
        contentValues.put("_display_name", new File(this.music.getPath()).getName());
        String relativePath = FileNameUtils.getRelativePath(this.music.getPath());
        // This is a reference comparison: when getRelativePath returns the same String object as
        // the path, no row is inserted and null is returned.
        if (relativePath == this.music.getPath()) {
            return null;
        }
        contentValues.put("relative_path", relativePath);
        contentValues.put("mime_type", this.mimeType);
        contentValues.put("_size", Long.valueOf(this.music.getSize()));
        contentValues.put("duration", this.music.getDuration());
        contentValues.put("album", this.music.getAlbum());
        contentValues.put("artist", this.music.getArtist());
        contentValues.put("is_music", (Boolean) true);
        contentValues.put("date_added", Long.valueOf(this.music.getDateAdded()));
        contentValues.put("date_modified", Long.valueOf(this.music.getLastModified()));
        // Expiry is the added date plus 86400000, and the row starts pending; finish clears both
        // on success.
        contentValues.put("date_expires", Long.valueOf(this.music.getDateAdded() + 86400000L));
        contentValues.put("is_pending", (Integer) 1);
        if (DebugFlags.enabled) {
            Log.e("robin", "createOutputStream :" + contentValues.toString());
        }
        ContentResolver contentResolver = context.getContentResolver();
        this.uri = contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
        if (this.uri != null) {
            // The id is set here already, and again in finish.
            this.music.setId((int) ContentUris.parseId(this.uri));
            return new CountingOutputStream(contentResolver.openOutputStream(this.uri));
        }
        return null;
    }
}
