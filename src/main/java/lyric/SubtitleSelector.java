package lyric;

import com.prisario.mediaplayer.entity.MediaItem;

import bus.EventBus;
import database.MusicDatabase;
import events.SelectMediaEvent;
import executor.ThreadPool;
import loader.SubtitleLoader;
import media.db.update.LyricsUpdate;

/**
 * Attaches a subtitle file to a video: the video keeps the path, and the library stores it (the
 * lrc column of the video's row) so the player finds it the next time the video is shown. The
 * subtitle is loaded at once (the player shows it) and a SelectMediaEvent tells the lists.
 */
public final class SubtitleSelector {

    private SubtitleSelector() {
    }

    public static void select(final MediaItem item, final String path) {
        item.setSubtitlePath(path);
        SubtitleLoader.load(item);
        EventBus.getInstance().post(SelectMediaEvent.create(item));
        if (item.getId() <= 0) {
            return;
        }
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MusicDatabase.getInstance().runTask(new LyricsUpdate(item.getId(), path));
            }
        });
    }
}
