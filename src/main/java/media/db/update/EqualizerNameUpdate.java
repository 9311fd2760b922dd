/*
 * A database task that renames an equalizer row to the effect's current name; it is a single
 * update run without a transaction.
 */
package media.db.update;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.equalizer.Effect;

import database.DatabaseTask;

public class EqualizerNameUpdate implements DatabaseTask<Boolean> {

    private final Effect effect;

    public EqualizerNameUpdate(Effect effect) {
        this.effect = effect;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean run(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("name", effect.getName());
        try {
            // Returns true only if at least one row with the effect's id changed, and a caught
            // exception becomes false.
            return db.update("equalizer", values, "_id = " + effect.getId(), null) > 0;
        } catch (Exception exception) {
            return false;
        }
    }
}
