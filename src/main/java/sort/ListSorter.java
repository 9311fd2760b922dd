package sort;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import settings.VideoSettings;

/**
 * Sorts a video list the way the video sort setting says: by name, size, duration or date. The
 * stored direction means A to Z for names, and largest, longest or newest first for the others.
 */
public final class ListSorter {

    private final String type;
    private final boolean ascending;

    private ListSorter(String type, boolean ascending) {
        this.type = type;
        this.ascending = ascending;
    }

    /** The sorter of the list of the set with this id (the video sort setting). */
    public static ListSorter forType(int setId) {
        VideoSettings settings = VideoSettings.getInstance();
        String type = settings.getVideoSortType();
        boolean stored = settings.isVideoSortAscending();
        // Size, duration and date show the stored direction inverted (see VideoSortDialog).
        boolean ascending = "video_name".equals(type) ? stored : !stored;
        return new ListSorter(type, ascending);
    }

    public void sort(List<MediaItem> items) {
        Comparator<MediaItem> comparator;
        if ("video_size".equals(type)) {
            comparator = new Comparator<MediaItem>() {
                @Override
                public int compare(MediaItem a, MediaItem b) {
                    return Long.compare(a.getSize(), b.getSize());
                }
            };
        } else if ("video_duration".equals(type)) {
            comparator = new Comparator<MediaItem>() {
                @Override
                public int compare(MediaItem a, MediaItem b) {
                    return Integer.compare(a.getDuration(), b.getDuration());
                }
            };
        } else if ("video_name".equals(type)) {
            comparator = new Comparator<MediaItem>() {
                @Override
                public int compare(MediaItem a, MediaItem b) {
                    String x = a.getTitle() == null ? "" : a.getTitle().toLowerCase(Locale.ROOT);
                    String y = b.getTitle() == null ? "" : b.getTitle().toLowerCase(Locale.ROOT);
                    return x.compareTo(y);
                }
            };
        } else {
            comparator = new Comparator<MediaItem>() {
                @Override
                public int compare(MediaItem a, MediaItem b) {
                    return Long.compare(a.getDateTaken(), b.getDateTaken());
                }
            };
        }
        Collections.sort(items, ascending ? comparator : Collections.reverseOrder(comparator));
    }
}
