package app.duplicate;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Songs with the same content (found by the duplicate finder), headed by the first of them, and
 * whether the group is unfolded in the list. Sorted, the oldest file comes first (sort order 0) or
 * the newest (sort order 1).
 */
public class DuplicateGroup {

    private final List<Music> musics = new ArrayList<>();
    private int sortOrder;
    private boolean expanded;

    public DuplicateGroup(Music first) {
        musics.add(first);
    }

    public int size() {
        return musics.size();
    }

    public Music get(int index) {
        return musics.get(index);
    }

    public Music getFirst() {
        return musics.get(0);
    }

    /** The song the group's row shows. */
    public Music getMusic() {
        return getFirst();
    }

    public void add(Music music) {
        musics.add(music);
    }

    public void setMusics(List<Music> list) {
        musics.clear();
        musics.addAll(list);
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /** Orders the songs by the time they were added, as the sort order says. */
    public void sortMusics() {
        Collections.sort(musics, new Comparator<Music>() {
            @Override
            public int compare(Music a, Music b) {
                int result = Long.compare(a.getDateAdded(), b.getDateAdded());
                return sortOrder == 1 ? -result : result;
            }
        });
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getChildCount() {
        return musics.size();
    }

    public Music getChild(int index) {
        return musics.get(index);
    }
}
