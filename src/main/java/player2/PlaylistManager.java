package player2;

import com.lb.library.ListUtils;
import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import mode.PlayMode;
import mode.PlayModeUtil;

/**
 * The play queue: its songs in the order shown, the current song and the play mode. In shuffle
 * mode the songs are played along a shuffled order that starts at the current song, so each song
 * plays once before any repeats. Every change answers a Result saying whether the current song
 * and the list changed; list changes are written to PlaylistStorage.
 */
public class PlaylistManager {
    private final PlaylistStorage storage;
    private final List<Music> items = new ArrayList<>();
    /** Indices into items, in play order; used while shuffling. */
    private final List<Integer> shuffleOrder = new ArrayList<>();
    private final Random random = new Random();
    private PlayMode playMode;
    private int index;

    PlaylistManager(PlaylistStorage storage) {
        this.storage = storage;
        this.playMode = PlayModeUtil.load();
    }

    // ------------------------------------------------------------------ reading

    int size() {
        return items.size();
    }

    /** The number of songs. */
    int count() {
        return items.size();
    }

    /** The current index; 0 while the queue is empty. */
    int position() {
        return items.isEmpty() ? 0 : index;
    }

    List getItems() {
        return items;
    }

    PlayMode getPlayMode() {
        return playMode;
    }

    Music getCurrent() {
        return getCurrentIfAny();
    }

    Music getCurrentIfAny() {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    // ------------------------------------------------------------------ moving

    /**
     * The song after the current one. At the end of the queue, or with a one-track repeat mode,
     * an automatic advance (the track ended) follows the mode: repeating one track keeps it, the
     * "once" modes give an invalid result; a user's next always moves on and wraps around.
     */
    Result nextTrack(boolean auto) {
        if (items.isEmpty()) {
            return Result.NONE;
        }
        int repeat = playMode.getRepeatMode();
        if (auto && repeat == PlayMode.REPEAT_ONE) {
            return Result.of(false, false);
        }
        if (auto && repeat == PlayMode.REPEAT_SINGLE) {
            return Result.NONE;
        }
        int step = orderPosition(index) + 1;
        if (step >= items.size()) {
            if (auto && repeat == PlayMode.REPEAT_NONE) {
                return Result.NONE;
            }
            if (playMode.isShuffle()) {
                reshuffle(index);
            }
            step = playMode.isShuffle() ? Math.min(1, items.size() - 1) : 0;
        }
        return moveTo(indexAt(step));
    }

    Result previous() {
        if (items.isEmpty()) {
            return Result.NONE;
        }
        int step = orderPosition(index) - 1;
        if (step < 0) {
            step = items.size() - 1;
        }
        return moveTo(indexAt(step));
    }

    Result playAt(int position) {
        if (position < 0 || position >= items.size()) {
            return Result.NONE;
        }
        index = position;
        if (playMode.isShuffle()) {
            reshuffle(index);
        }
        return Result.of(true, false);
    }

    Result applyMode(PlayMode mode) {
        boolean shuffleChanged = mode.isShuffle() != playMode.isShuffle();
        playMode = mode;
        if (shuffleChanged && mode.isShuffle()) {
            reshuffle(index);
        }
        return Result.of(false, false);
    }

    // ------------------------------------------------------------------ replacing

    Result setList(List list, int position) {
        return setListAt(list, position, false);
    }

    /**
     * Replaces the queue and makes position current (clamped into the list). restoring marks a
     * list that was just read from storage, so it is not written back.
     */
    Result setListAt(List list, int position, boolean restoring) {
        Music old = getCurrentIfAny();
        items.clear();
        if (list != null) {
            for (Object item : list) {
                items.add((Music) item);
            }
        }
        index = items.isEmpty() ? 0 : Math.max(0, Math.min(position, items.size() - 1));
        if (playMode.isShuffle()) {
            reshuffle(index);
        }
        if (!restoring) {
            storage.save(items);
        }
        return Result.of(!items.isEmpty() || old != null, true);
    }

    /**
     * Replaces the queue with items under mode; a shuffled queue starts at a random song.
     */
    Result replaceWithMode(List list, PlayMode mode) {
        playMode = mode;
        int start = 0;
        if (mode.isShuffle() && list != null && !list.isEmpty()) {
            start = random.nextInt(list.size());
        }
        return setList(list, start);
    }

    Result sortBy(List list, PlayMode mode) {
        playMode = mode;
        return setList(list, 0);
    }

    Result clear() {
        boolean hadItems = !items.isEmpty();
        items.clear();
        shuffleOrder.clear();
        index = 0;
        if (!hadItems) {
            return Result.of(false, false);
        }
        storage.save(items);
        return Result.of(true, true);
    }

    // ------------------------------------------------------------------ adding

    Result append(Music music) {
        List<Music> list = new ArrayList<>(1);
        list.add(music);
        return appendAll(list);
    }

    Result appendAll(List list) {
        if (list == null || list.isEmpty()) {
            return Result.of(false, false);
        }
        boolean wasEmpty = items.isEmpty();
        for (Object item : list) {
            items.add((Music) item);
        }
        afterInsert(wasEmpty);
        return Result.of(wasEmpty, true);
    }

    /**
     * Makes music current: the queued song when it is already there, else the song added at the
     * end.
     */
    Result appendCopy(Music music) {
        int found = items.indexOf(music);
        boolean listChanged = false;
        if (found < 0) {
            items.add(music);
            found = items.size() - 1;
            listChanged = true;
            afterInsert(false);
        }
        boolean currentChanged = found != index || items.size() == 1;
        index = found;
        if (playMode.isShuffle()) {
            reshuffle(index);
        }
        return Result.of(currentChanged, listChanged);
    }

    Result insertNext(Music music) {
        List<Music> list = new ArrayList<>(1);
        list.add(music);
        return insertAllNext(list);
    }

    /**
     * Puts the songs right after the current one; songs already queued are moved there.
     */
    Result insertAllNext(List list) {
        if (list == null || list.isEmpty()) {
            return Result.of(false, false);
        }
        boolean wasEmpty = items.isEmpty();
        Music current = getCurrentIfAny();
        for (Object item : list) {
            Music music = (Music) item;
            if (!music.equals(current)) {
                items.remove(music);
            }
        }
        int at = current == null ? 0 : items.indexOf(current) + 1;
        for (Object item : list) {
            Music music = (Music) item;
            if (!music.equals(current)) {
                items.add(at++, music);
            }
        }
        index = current == null ? 0 : items.indexOf(current);
        afterInsert(wasEmpty);
        return Result.of(wasEmpty, true);
    }

    private void afterInsert(boolean wasEmpty) {
        if (wasEmpty) {
            index = 0;
        }
        if (playMode.isShuffle()) {
            reshuffle(index);
        }
        storage.save(items);
    }

    // ------------------------------------------------------------------ removing

    Result removeAt(final int position) {
        if (position < 0 || position >= items.size()) {
            return Result.of(false, false);
        }
        return removeWhere(new Selector() {
            @Override
            public boolean accept(Object music, int i) {
                return i == position;
            }
        });
    }

    Result removeAll(List musics) {
        if (musics == null || musics.isEmpty()) {
            return Result.of(false, false);
        }
        final Set set = new HashSet(musics);
        return removeWhere(new Selector() {
            @Override
            public boolean accept(Object music, int i) {
                return set.contains(music);
            }
        });
    }

    /**
     * Keeps only the queued songs that are in musics.
     */
    Result filter(List musics) {
        final Set set = new HashSet(musics == null ? Collections.emptyList() : musics);
        return removeWhere(new Selector() {
            @Override
            public boolean accept(Object music, int i) {
                return !set.contains(music);
            }
        });
    }

    /**
     * Removes the songs the selector accepts. When the current song goes, the song that followed
     * it becomes current (the first one when it was last).
     */
    Result removeWhere(Selector selector) {
        Music current = getCurrentIfAny();
        boolean currentRemoved = false;
        int newIndex = index;
        List<Music> kept = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            Music music = items.get(i);
            if (selector.accept(music, i)) {
                if (i < index) {
                    newIndex--;
                } else if (i == index) {
                    currentRemoved = true;
                }
            } else {
                kept.add(music);
            }
        }
        if (kept.size() == items.size()) {
            return Result.of(false, false);
        }
        items.clear();
        items.addAll(kept);
        if (currentRemoved) {
            index = newIndex >= items.size() ? 0 : Math.max(0, newIndex);
        } else {
            index = current == null ? 0 : items.indexOf(current);
        }
        if (playMode.isShuffle()) {
            reshuffle(index);
        }
        storage.save(items);
        return Result.of(currentRemoved, true);
    }

    // ------------------------------------------------------------------ editing

    /**
     * Exchanges the songs at a and b; the current song stays current.
     */
    Result swap(int a, int b) {
        if (a < 0 || b < 0 || a >= items.size() || b >= items.size() || a == b) {
            return Result.of(false, false);
        }
        Music current = getCurrentIfAny();
        Collections.swap(items, a, b);
        index = items.indexOf(current);
        if (playMode.isShuffle()) {
            reshuffle(index);
        }
        storage.save(items);
        return Result.of(false, true);
    }

    /**
     * Lets updater copy from music onto every queued copy of it.
     */
    Result updateMusic(Music music, Updater updater) {
        List<Music> list = new ArrayList<>(1);
        list.add(music);
        return updateMusics(list, updater);
    }

    Result updateMusics(List musics, Updater updater) {
        boolean listChanged = false;
        boolean currentChanged = false;
        Music current = getCurrentIfAny();
        for (Object item : musics) {
            for (Music queued : items) {
                if (queued.equals(item)) {
                    updater.update(queued, item);
                    listChanged = true;
                    if (queued == current) {
                        currentChanged = true;
                    }
                }
            }
        }
        return Result.of(currentChanged, listChanged);
    }

    /**
     * Offers every queued song to the selector, which edits it in place and answers whether it
     * did.
     */
    Result updateBy(ListUtils.ItemVisitor selector) {
        boolean listChanged = false;
        boolean currentChanged = false;
        for (int i = 0; i < items.size(); i++) {
            if (selector.accept(items.get(i), i)) {
                listChanged = true;
                if (i == index) {
                    currentChanged = true;
                }
            }
        }
        return Result.of(currentChanged, listChanged);
    }

    // ------------------------------------------------------------------ shuffle order

    private Result moveTo(int newIndex) {
        boolean changed = newIndex != index;
        index = newIndex;
        return Result.of(changed, false);
    }

    /** Where the song at itemIndex stands in play order. */
    private int orderPosition(int itemIndex) {
        if (!playMode.isShuffle()) {
            return itemIndex;
        }
        if (shuffleOrder.size() != items.size()) {
            reshuffle(itemIndex);
        }
        int found = shuffleOrder.indexOf(itemIndex);
        return Math.max(found, 0);
    }

    private int indexAt(int orderPosition) {
        if (!playMode.isShuffle()) {
            return orderPosition;
        }
        return shuffleOrder.get(orderPosition);
    }

    /**
     * A new shuffled order; first, when it is a valid index, is put at its head.
     */
    private void reshuffle(int first) {
        shuffleOrder.clear();
        for (int i = 0; i < items.size(); i++) {
            if (i != first) {
                shuffleOrder.add(i);
            }
        }
        Collections.shuffle(shuffleOrder, random);
        if (first >= 0 && first < items.size()) {
            shuffleOrder.add(0, first);
        }
    }

    // ------------------------------------------------------------------ types

    /**
     * Copies what changed from source onto target, a queued copy of the same song.
     */
    public interface Updater {
        void update(Object target, Object source);
    }

    /**
     * Picks queued songs by song and index.
     */
    public interface Selector {
        boolean accept(Object music, int index);
    }

    /**
     * What a queue change did. NONE is the invalid result: nothing could be done.
     */
    public static final class Result {
        public static final Result NONE = new Result(false, false, false);

        private final boolean valid;
        private final boolean currentChanged;
        private final boolean playlistChanged;

        private Result(boolean valid, boolean currentChanged, boolean playlistChanged) {
            this.valid = valid;
            this.currentChanged = currentChanged;
            this.playlistChanged = playlistChanged;
        }

        public static Result of(boolean currentChanged, boolean playlistChanged) {
            return new Result(true, currentChanged, playlistChanged);
        }

        public boolean isValid() {
            return valid;
        }

        public boolean isCurrentChanged() {
            return currentChanged;
        }

        public boolean isPlaylistChanged() {
            return playlistChanged;
        }

        @Override
        public String toString() {
            return "Result{valid=" + valid + ", currentChanged=" + currentChanged
                    + ", playlistChanged=" + playlistChanged + '}';
        }
    }
}
