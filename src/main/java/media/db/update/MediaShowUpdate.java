/*
 * A database task that sets the show column of each given media row and removes that row from
 * every playlist, all within one transaction.
 */
package media.db.update;

import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

import database.DatabaseTask;

public class MediaShowUpdate implements DatabaseTask<Void> {

    private List<MediaItem> items;

    public MediaShowUpdate(List<MediaItem> items) {
        this.items = items;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Void run(SQLiteDatabase db) {
        for (MediaItem item : items) {
            db.execSQL("UPDATE mediatbl SET show = " + item.getShow() + " WHERE _id = " + item.getId());
            // Each item's playlist links are removed whatever its new show value is.
            db.execSQL("DELETE FROM playlist_map WHERE m_id = " + item.getId());
        }
        return null;
    }
}
