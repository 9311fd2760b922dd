package data;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.mediaplayer.entity.MediaItem;

import target.RenameTarget;

/**
 * A media item as the target of a file operation: its file, and for a move or rename the full
 * path it gets.
 */
public class MediaItemData implements RenameTarget {

    private final MediaItem item;
    private final String path;
    private final String newPath;

    public MediaItemData(MediaItem item) {
        this(item, null);
    }

    public MediaItemData(MediaItem item, String newPath) {
        this.item = item;
        this.path = item.getPath();
        this.newPath = newPath;
    }

    public MediaItem getItem() {
        return item;
    }

    /** The path the item had when the operation was set up. */
    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getNewPath() {
        return newPath;
    }

    @Override
    public Uri getUri(int requestCode) {
        // The media store's own id (o_id), not the library's.
        if (item.getOriginalId() <= 0) {
            return null;
        }
        Uri base = item.getMediaType() == 0 ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        return ContentUris.withAppendedId(base, item.getOriginalId());
    }
}
