/*
 * A database task, run in a transaction, that points one media row at a new file path and sets its
 * folder column to that path's parent.
 */
package media.db.update;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;

import database.DatabaseTask;
import util.IoUtils;
import util.DebugFlags;
import util.FileNameUtils;

public class MediaFolderUpdate implements DatabaseTask<Boolean> {

    private final MediaItem item;
    private final String path;

    public MediaFolderUpdate(MediaItem item, String path) {
        this.item = item;
        this.path = path;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Boolean run(SQLiteDatabase db) {
        try {
            // folder_path is derived from path rather than passed in, which keeps the two columns
            // consistent with each other.
            String folderPath = FileNameUtils.getParentPath(path);
            ContentValues values = new ContentValues();
            values.clear();
            values.put("folder_path", folderPath);
            values.put("path", path);
            // The number of updated rows is ignored, so the result is true even when no row has
            // this id. It is false only when an exception is caught and logged.
            db.update("mediatbl", values, "_id = ?", new String[]{String.valueOf(item.getId())});
            return true;
        } catch (Exception exception) {
            DebugFlags.logError("MediaFolderUpdate", exception);
            return false;
        } finally {
            IoUtils.closeQuietly(null);
        }
    }
}
