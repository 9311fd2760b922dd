/*
 * A database task, run in a transaction, that rebuilds playlist -9 from the items marked as
 * favorite and returns how many links it wrote.
 */
package media.db.update;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

import database.DatabaseTask;

public class PlaylistMapInsert implements DatabaseTask<Integer> {

    private final List<MediaItem> items;

    public PlaylistMapInsert(List<MediaItem> items) {
        this.items = items;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Integer run(SQLiteDatabase db) {
        // Rebuilds the video rows of playlist -9 (the songs' queue stays) and returns the number of inserted rows
        db.delete("playlist_map", "p_id = ? AND m_id NOT IN (SELECT _id FROM mediatbl WHERE media_type = 0)", new String[]{String.valueOf(-9)});
        ContentValues values = new ContentValues();
        int index = 0;
        for (MediaItem item : items) {
            // Only items with favorite equal to 1 get a link. With an empty list, or no marked
            // items, only the rows kept by the delete remain.
            if (item.getFavorite() == 1) {
                values.put("m_id", item.getId());
                values.put("p_id", -9);
                // With CONFLICT_REPLACE an existing link is replaced rather than causing a
                // failure; only an insert that returns -1 is left out of the count.
                if (db.insertWithOnConflict("playlist_map", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1) {
                    index++;
                }
                values.clear();
            }
        }
        return index;
    }
}
