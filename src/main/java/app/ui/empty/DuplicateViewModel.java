/*
 * Finds songs whose files have byte-identical content and tracks which of them the user has
 * selected for action. startScan runs DuplicateScanTask on the thread pool. The task hashes every
 * library song with MD5, groups songs with equal hashes, and posts progress and then the groups
 * through duplicateState. Selection lives in one LinkedHashSet that is changed in place and set
 * again to notify observers. hasAutoSelected records whether the selection equals every group
 * member after the first; selectDuplicates toggles that pattern on and off. refreshDuplicates
 * clears the selection and re-filters the known groups against the current library without hashing
 * again.
 */
package app.ui.empty;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.prisario.music.entity.Music;
import com.lb.library.ActivityTracker;

import database.MusicDatabase;
import executor.ThreadPool;
import app.duplicate.DuplicateGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import utils.BuildUtils;
import util.CancelToken;
import util.DebugFlags;
import utils.HexUtils;
import util.IoUtils;

public class DuplicateViewModel extends ViewModel {
    /**
     * Starts in the loading state with no groups, so observers see loading until a scan or refresh
     * posts results.
     */
    private final MutableLiveData<DuplicateState> duplicateState =
            new MutableLiveData<>(new DuplicateState(true, null, 0, 0, null));
    /**
     * The same set instance is reused and set again after each change, so observers receive the
     * same object each time.
     */
    private final MutableLiveData<Set<Music>> selectedSet =
            new MutableLiveData<>(new LinkedHashSet<>());
    /**
     * Token of the most recent scan; startScan cancels it before starting another, and onCleared
     * cancels it when the model goes away.
     */
    private CancelToken loadTask;
    private boolean hasAutoSelected;

    // True when in every group all entries but the first are selected
    private boolean computeAllSelected(Set<Music> selectedSet) {
        // False while loading, with no groups, or with nothing selected. Songs outside all groups
        // are not checked: groups [A,B,C] and [D,E] with {B,C,E} give true, but adding A gives
        // false.
        DuplicateState duplicate = duplicateState.getValue();
        if (duplicate == null || duplicate.loading || duplicate.groups == null || duplicate.groups.isEmpty()) {
            return false;
        }
        if (selectedSet.isEmpty()) {
            return false;
        }
        for (DuplicateGroup group : duplicate.groups) {
            int size = group.size();
            // Empty groups are skipped, so they never block the all-selected result.
            if (size <= 0) continue;
            for (int i = 0; i < size; i++) {
                if (i == 0 ? selectedSet.contains(group.get(i)) : !selectedSet.contains(group.get(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    public LiveData<DuplicateState> getDuplicateState() {
        return duplicateState;
    }

    public LiveData<Set<Music>> getSelectedSet() {
        return selectedSet;
    }

    public boolean isScanning() {
        return loadTask != null;
    }

    public boolean isSelected(Music music) {
        Set<Music> musics = selectedSet.getValue();
        if (musics == null) {
            return false;
        }
        return musics.contains(music);
    }

    public boolean isAutoSelected() {
        return hasAutoSelected;
    }

    /**
     * Selection is cleared synchronously first, even when the early return below then skips the
     * refresh.
     */
    public void refreshDuplicates() {
        Set<Music> set = selectedSet.getValue();
        if (set == null) {
            set = new LinkedHashSet<>();
        }
        set.clear();
        hasAutoSelected = false;
        selectedSet.setValue(set);
        DuplicateState state = duplicateState.getValue();
        if (state == null || state.loading || state.groups == null || state.groups.isEmpty()) return;
        List<DuplicateGroup> groupList = state.groups;
        // Runs off the main thread and publishes with postValue; the captured groupList is the
        // state current at call time.
        ThreadPool.getExecutor().execute(() -> {
            List<Music> musicList = MusicDatabase.getInstance().getAllMusic(-1);
            List<DuplicateGroup> list = new ArrayList<>();
            for (DuplicateGroup group : groupList) {
                List<Music> musics = new ArrayList<>();
                for (int i = 0; i < group.size(); i++) {
                    Music music = group.get(i);
                    // Membership uses List.contains, so a song survives only if an equal Music is
                    // still in the library.
                    if (musicList.contains(music)) {
                        musics.add(music);
                    }
                }
                // Groups left with a single survivor are dropped, since they no longer contain a
                // duplicate.
                if (musics.size() > 1) {
                    // The new group is built from the first survivor, keeps the old group's sort
                    // order, and then receives the full survivor list.
                    DuplicateGroup musicGroup = new DuplicateGroup(musics.get(0));
                    musicGroup.setSortOrder(group.getSortOrder());
                    musicGroup.setMusics(musics);
                    list.add(musicGroup);
                }
            }
            // Progress and total are posted as 0 because no scan ran.
            duplicateState.postValue(new DuplicateState(false, null, 0, 0, list));
        });
    }

    public void setSelected(Music music, boolean selected) {
        Set<Music> set = selectedSet.getValue();
        if (set == null) {
            set = new LinkedHashSet<>();
        }
        if (selected) {
            set.add(music);
        } else {
            set.remove(music);
        }
        // Recomputed after every change, so a manual selection that happens to match the automatic
        // pattern also counts as auto-selected.
        hasAutoSelected = computeAllSelected(set);
        selectedSet.setValue(set);
    }

    public void startScan() {
        if (loadTask != null) {
            loadTask.cancel();
        }
        // postValue delivers the loading state asynchronously on the main thread.
        duplicateState.postValue(new DuplicateState(true, null, 0, 0, null));
        loadTask = new CancelToken();
        ThreadPool.getExecutor().execute(new DuplicateScanTask(loadTask));
    }

    /**
     * Acts as a toggle: if the auto pattern is active it clears the selection, otherwise it
     * replaces the selection with every member after index 0. Group [A,B,C] selects B and C and
     * leaves A.
     */
    public void selectDuplicates() {
        Set<Music> set = selectedSet.getValue();
        if (set == null) {
            set = new LinkedHashSet<>();
        }
        if (isAutoSelected()) {
            set.clear();
            hasAutoSelected = false;
            selectedSet.setValue(set);
            return;
        }
        DuplicateState state = duplicateState.getValue();
        // With no finished groups, the selection is left as it was.
        if (state == null || state.loading || state.groups == null || state.groups.isEmpty()) {
            return;
        }
        set.clear();
        for (DuplicateGroup group : state.groups) {
            int size = group.size();
            if (size > 1) {
                for (int i = 1; i < size; i++) {
                    set.add(group.get(i));
                }
            }
        }
        hasAutoSelected = true;
        selectedSet.setValue(set);
    }

    @Override
    protected void onCleared() {
        if (loadTask != null) {
            loadTask.cancel();
        }
        super.onCleared();
    }

    /**
     * One snapshot of scan progress: music is the song being hashed, progress its zero-based
     * index, total the library size; groups stay null while loading.
     */
    public static final class DuplicateState {
        public final boolean loading;
        public final Music music;
        public final int progress;
        public final int total;
        public final List<DuplicateGroup> groups;

        DuplicateState(boolean loading, Music music, int progress, int total, List<DuplicateGroup> groups) {
            this.loading = loading;
            this.music = music;
            this.progress = progress;
            this.total = total;
            this.groups = groups;
        }
    }

    private final class DuplicateScanTask implements Runnable {
        private final CancelToken task;

        private DuplicateScanTask(CancelToken task) {
            this.task = task;
        }

        /**
         * Returns the hex MD5 of the whole file, or null when it can't be opened or read. The
         * stream is closed on every path. The song's own file is read by path; from Android Q, a
         * path that cannot be read is opened through MediaStore by id.
         */
        public String computeMd5(ContentResolver resolver, Music music) {
            InputStream inputStream = null;
            try {
                if (BuildUtils.isAtLeastQ() && !new File(music.getPath()).canRead()) {
                    Uri conentUri = ContentUris.withAppendedId(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            , music.getId());
                    inputStream = resolver.openInputStream(conentUri);
                } else {
                    inputStream = new FileInputStream(music.getPath());
                }
                // Reads in 8 KB chunks, so a large file is never held in memory whole.
                byte[] buffer = new byte[8192];
                int len = 0;
                MessageDigest digest = MessageDigest.getInstance("MD5");
                while ((len = inputStream.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
                byte[] md5 = digest.digest();
                return HexUtils.toHex(md5);
            } catch (Exception e) {
                DebugFlags.logError("MD5Util", e);
            } finally {
                IoUtils.closeQuietly(inputStream);
            }
            return null;
        }

        @Override
        public void run() {
            // Reads the whole library again; a song added while the scan runs is not included.
            List<Music> musicList = MusicDatabase.getInstance().getAllMusic(-1);
            List<DuplicateGroup> allGroups = new ArrayList<>();
            int total = musicList.size();

            // Content access goes through the resolver of the activity on top when the scan
            // starts.
            ContentResolver resolver = ActivityTracker.getInstance().getTopActivity().getContentResolver();
            if (total > 0) {
                Map<String, DuplicateGroup> groups = new HashMap<>();
                int index = 0;
                for (Music info : musicList) {
                    // Checked before each song; after a cancel the loop stops and the final state
                    // is never posted.
                    if (task.isCancelled()) break;
                    // Progress is posted before hashing, with a post-increment, so the first post
                    // reports 0 and the last reports total - 1.
                    duplicateState.postValue(new DuplicateState(true, info, index++, total, null));
                    String md5 = computeMd5(resolver, info);
                    if (DebugFlags.enabled) {
                        Log.e("TAG", "process fileMD5:" + md5);
                    }
                    // Songs whose file cannot be read are left out of every group.
                    if (md5 == null) {
                        continue;
                    }
                    // The first song with a given hash only creates a map entry. The group joins
                    // allGroups when a second song matches, so unique songs are never reported.
                    // With hashes X, Y, X, the X group is listed at the third song with two
                    // members, and Y never is.
                    DuplicateGroup infoOfGroup = groups.get(md5);
                    if (infoOfGroup != null) {
                        if (DebugFlags.enabled) {
                            Log.e("TAG", "process :" + infoOfGroup.getFirst().getTitle());
                        }
                        // A group is added to allGroups only once, no matter how many more matches
                        // arrive.
                        if (!allGroups.contains(infoOfGroup)) {
                            allGroups.add(infoOfGroup);
                        }
                        infoOfGroup.add(info);
                    } else {
                        infoOfGroup = new DuplicateGroup(info);
                        groups.put(md5, infoOfGroup);
                    }
                }
            }


            // sortMusics decides which member sits at index 0, the one selectDuplicates leaves
            // unselected.
            for (DuplicateGroup group : allGroups) {
                group.sortMusics();
            }

            // A cancelled scan posts nothing, so the state from the newer scan is not overwritten
            // with stale groups.
            if (!task.isCancelled()) {
                duplicateState.postValue(new DuplicateState(false, null, 0, total, allGroups));
            }
        }
    }
}
