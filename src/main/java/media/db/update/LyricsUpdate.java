/*
 * A database task that stores lyric data for one media row. It either writes new lyric text and
 * resets the position and offset to zero, or writes only a new position and offset and keeps the
 * stored text.
 */
package media.db.update;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import database.DatabaseTask;

public class LyricsUpdate implements DatabaseTask<Boolean> {

    private String lrc;
    private int id;
    private int offset;
    private int position;
    private boolean hasLrc;

    /**
     * This constructor replaces the lyric text, and the position and offset go back to 0.
     */
    public LyricsUpdate(int id, String lrc) {
        this.id = id;
        this.lrc = lrc;
        this.offset = 0;
        this.position = 0;
        this.hasLrc = true;
    }

    public LyricsUpdate(int id, int offset,int position) {
        this.id = id;
        this.offset = offset;
        this.position = position;
        // With hasLrc false, the lrc column is left out of the update, so the stored text is kept.
        this.hasLrc = false;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean run(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        if (hasLrc) {
            values.put("lrc", lrc);
        }
        values.put("lrc_position", position);
        values.put("lrc_offset", offset);
        // The id is bound as a query argument, and any exception here propagates to the caller
        // instead of becoming false.
        return db.update("mediatbl", values, "_id = ?", new String[]{String.valueOf(id)}) > 0;
    }
}
