package media;

import com.lb.library.AESUtil;

import android.content.Context;
import android.os.Environment;
import android.widget.EditText;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lyric.LyricUtils;
import settings.VideoSettings;
import video.hide.FileUtils;

/** What the video screens show of an item and which item actions the device allows. */
public final class MediaItemUtil {

    /** An item added this recently and never played is marked new. */
    private static final long NEW_PERIOD = 3L * 24 * 60 * 60 * 1000;

    private MediaItemUtil() {
    }

    /** The videos of the set in the library; the item alone when it is not among them. */
    public static List<MediaItem> buildPlayList(MediaSet set, MediaItem item) {
        List<MediaItem> list = LyricUtils.loadMediaItems(1, set, true);
        if (!list.contains(item)) {
            list = new ArrayList<>();
            list.add(item);
        }
        return list;
    }

    public static List<MediaItem> getQueueItem(MediaSet set, MediaItem item) {
        return buildPlayList(set, item);
    }

    /** The item as an entry of the recent-play set: played now. */
    public static MediaItem toRecentEntry(MediaSet set, MediaItem item) {
        item.setRecentPlayTime(System.currentTimeMillis());
        return item;
    }

    /** The item's title, else its file name without the extension. */
    public static String getTitle(MediaItem item) {
        if (item == null) {
            return "";
        }
        if (item.getTitle() != null && !item.getTitle().isEmpty()) {
            return item.getTitle();
        }
        String name = item.getPath() == null ? "" : new File(item.getPath()).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The file name with its extension while the lists show extensions, else the title. */
    public static String getDisplayName(MediaItem item) {
        String name = item.getFileName();
        // A hidden video's file carries its name encrypted.
        return name == null || name.isEmpty() || !VideoSettings.getInstance().isShowSuffix() ? getTitle(item) : AESUtil.decrypt(name);
    }

    public static boolean isNew(MediaItem item) {
        return item.getRememberTime() == 0 && item.getRecentPlayTime() == 0
                && System.currentTimeMillis() - item.getDateAdded() < NEW_PERIOD;
    }

    /** Hiding moves files into the private folder on the shared storage, so it needs that storage. */
    public static boolean isHideEnabled() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSafeSupported() {
        return isHideEnabled();
    }

    /** A file-name field: characters a file name cannot hold are refused, and so is a too long name. */
    public static void initEditText(EditText editText, Context context) {
        FileUtils.limitFileNameInput(editText, context);
    }
}
