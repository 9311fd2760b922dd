/*
 * A database task that writes an effect's five band levels into its equalizer row and reports
 * whether any row changed.
 */
package media.db.update;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.equalizer.Effect;

import database.DatabaseTask;

public class EqualizerBandsUpdate implements DatabaseTask<Boolean> {

    private final Effect effect;

    public EqualizerBandsUpdate(Effect effect) {
        this.effect = effect;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean run(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        // Band columns are named b1..b5
        for (int i = 0; i < 5; i++) {
            // Index i from 0 to 4 maps to columns b1 to b5, so getBand(0) goes into b1.
            values.put("b" + (i + 1), effect.getBand(i));
        }
        try {
            // Any exception from the update yields false, the same result as when no row has this
            // id.
            return db.update("equalizer", values, "_id = " + effect.getId(), null) > 0;
        } catch (Exception exception) {
            return false;
        }
    }
}
