/*
 * A database task that writes back the original id, title, size, path and dimensions for a batch
 * of media rows, one update per item inside a transaction.
 */
package media.db.update;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

import database.DatabaseTask;

public class MediaItemsUpdate implements DatabaseTask<Boolean> {

    private final List<MediaItem> items;

    public MediaItemsUpdate(List<MediaItem> items) {
        this.items = items;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Boolean run(SQLiteDatabase db) {
        // A single ContentValues is reused for every item, and clearing it after each update keeps
        // one item's values out of the next.
        ContentValues values = new ContentValues();
        for (MediaItem item : items) {
            values.put("o_id", item.getOriginalId());
            values.put("title", item.getTitle());
            values.put("size", item.getSize());
            values.put("path", item.getPath());
            values.put("width", item.getWidth());
            values.put("height", item.getHeight());
            db.updateWithOnConflict("mediatbl", values, "_id = " + item.getId(), null, SQLiteDatabase.CONFLICT_REPLACE);
            values.clear();
        }
        // Returns true once the loop finishes without checking per-row results; an exception ends
        // the run instead of returning.
        return true;
    }
}
