package database;

import android.database.sqlite.SQLiteDatabase;

/**
 * One unit of work on the music database. MusicDatabase runs it on its open database, inside a
 * transaction when needsTransaction says so, and hands back what run returns.
 */
public interface DatabaseTask<T> {

    boolean needsTransaction();

    T run(SQLiteDatabase db);
}
