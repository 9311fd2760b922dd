package scanner;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import common.Pair;

/**
 * Finds videos stored more than once: files of the same size and the same length. The result
 * lists the copies of each video one after another, group by group, biggest files first.
 */
public class DuplicateScanner {
    private volatile boolean cancelled;

    /**
     * The key that copies of one video share.
     */
    public static String keyOf(MediaItem item) {
        return item.getSize() + ":" + item.getDuration() / 1000;
    }

    /**
     * The videos of media that have a copy, grouped; empty when cancelled.
     */
    public List findDuplicates(List media) {
        Map<String, List<MediaItem>> groups = new LinkedHashMap<>();
        for (Object o : media) {
            if (cancelled) {
                return new ArrayList();
            }
            MediaItem item = (MediaItem) o;
            if (item.getSize() <= 0) {
                continue;
            }
            List<MediaItem> group = groups.get(keyOf(item));
            if (group == null) {
                group = new ArrayList<>();
                groups.put(keyOf(item), group);
            }
            group.add(item);
        }
        List<List<MediaItem>> found = new ArrayList<>();
        for (List<MediaItem> group : groups.values()) {
            if (group.size() > 1) {
                found.add(group);
            }
        }
        java.util.Collections.sort(found, (a, b) -> Long.compare(b.get(0).getSize(), a.get(0).getSize()));
        List result = new ArrayList();
        for (List<MediaItem> group : found) {
            result.addAll(group);
        }
        return cancelled ? new ArrayList() : result;
    }

    /**
     * The number of videos in items (an Integer) and their total size in bytes (a Long).
     */
    public Pair computeSummary(List items) {
        long size = 0;
        for (Object o : items) {
            size += ((MediaItem) o).getSize();
        }
        return new Pair(Integer.valueOf(items.size()), Long.valueOf(size));
    }

    public void cancel() {
        cancelled = true;
    }
}
