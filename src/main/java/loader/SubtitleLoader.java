package loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.lyric.entity.VideoSubtitleFile;
import com.prisario.mediaplayer.subtitle.view.SubtitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import bus.EventBus;
import executor.ThreadPool;
import lyric.SubtitleExtensions;
import lyric.SubtitleSelector;
import subtitleevent.SubtitleLoadResult;

/**
 * Finds the subtitle files of videos: the file attached to a video, files beside it named like
 * it, or every subtitle file on the device. Loading posts a SubtitleLoadResult.
 */
public final class SubtitleLoader {

    private SubtitleLoader() {
    }

    /** Clears what the view shows and loads the item's subtitle for it. */
    public static void bind(MediaItem item, SubtitleView view) {
        view.setSubtitle(null, null);
        load(item);
    }

    /** Looks up the item's subtitle on a worker thread and posts the result. */
    public static void load(final MediaItem item) {
        if (item == null) {
            return;
        }
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                EventBus.getInstance().post(new SubtitleLoadResult(item, find(item)));
            }
        });
    }

    /** A downloaded subtitle: attached to the item and loaded (by the selector). A null path changes nothing. */
    public static void save(MediaItem item, String path) {
        if (item == null || path == null) {
            return;
        }
        SubtitleSelector.select(item, path);
    }

    /** The attached file when it still exists, else the first file beside the video named like it. */
    private static VideoSubtitleFile find(MediaItem item) {
        String path = item.getSubtitlePath();
        if (path != null && new File(path).isFile()) {
            return new VideoSubtitleFile(new File(path));
        }
        List<VideoSubtitleFile> matching = loadMatching(item);
        return matching.isEmpty() ? null : matching.get(0);
    }

    /** The subtitle files in the video's folder whose names start with the video's name. */
    public static List<VideoSubtitleFile> loadMatching(MediaItem item) {
        List<VideoSubtitleFile> list = new ArrayList<>();
        if (item == null || item.getPath() == null) {
            return list;
        }
        File video = new File(item.getPath());
        File[] files = video.getParentFile() == null ? null : video.getParentFile().listFiles();
        if (files == null) {
            return list;
        }
        String base = baseName(video.getName()).toLowerCase(Locale.ROOT);
        for (File file : files) {
            if (file.isFile() && isSubtitle(file.getName())
                    && file.getName().toLowerCase(Locale.ROOT).startsWith(base)) {
                list.add(new VideoSubtitleFile(file));
            }
        }
        return list;
    }

    /** Every subtitle file the media store knows of. */
    public static List<VideoSubtitleFile> loadAll(Context context, MediaItem item) {
        List<VideoSubtitleFile> list = new ArrayList<>();
        List<String> extensions = SubtitleExtensions.getExtensions(false);
        StringBuilder selection = new StringBuilder();
        String[] args = new String[extensions.size()];
        for (int i = 0; i < extensions.size(); i++) {
            if (i > 0) {
                selection.append(" OR ");
            }
            selection.append(MediaStore.Files.FileColumns.DATA).append(" LIKE ?");
            args[i] = "%" + extensions.get(i);
        }
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns.DATA}, selection.toString(), args, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    list.add(new VideoSubtitleFile(new File(path)));
                }
            }
        } catch (Exception ignored) {
            // Without access to the media store, the folder beside the video is still searched.
        }
        if (list.isEmpty()) {
            list.addAll(loadMatching(item));
        }
        return list;
    }

    private static boolean isSubtitle(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : SubtitleExtensions.getExtensions(false)) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    private static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
