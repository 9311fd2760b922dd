package subtitle;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import database.DatabaseTask;
import database.MusicDatabase;
import executor.ThreadPool;
import util.MainThread;

/**
 * Keeps the library's subtitle links (the lrc column of the videos) in step with the subtitle
 * files: after a subtitle was renamed, or deleted (a null new path), every video that used it
 * points to the new path, or to none.
 */
public final class SubtitleUtils {

    private SubtitleUtils() {
    }

    /** Runs off the main thread; done then runs on the main thread. */
    public static void rename(final String oldPath, final String newPath, final Runnable done) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (oldPath != null) {
                    MusicDatabase.getInstance().runTask(new DatabaseTask<Void>() {
                        @Override
                        public boolean needsTransaction() {
                            return false;
                        }

                        @Override
                        public Void run(SQLiteDatabase db) {
                            ContentValues values = new ContentValues();
                            values.put("lrc", newPath);
                            db.update("mediatbl", values, "lrc = ?", new String[]{oldPath});
                            return null;
                        }
                    });
                }
                if (done != null) {
                    MainThread.getInstance().post(done);
                }
            }
        });
    }
}
