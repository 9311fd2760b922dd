/*
 * Sort menu for the songs of one MusicSet, which is passed in the arguments under "set". Choices
 * are stored per set id in MusicPreferences, together with a flag telling whether the host
 * activity is ActivityMusicSelect. createSortItems builds the option list, adding or leaving out
 * entries for set ids -4, -5 and -6. onMenuItemSelected maps the tapped title to a sort key and
 * direction, and applySort saves them and triggers a refresh. For count, date and size the shown
 * direction is the stored flag inverted, and tapping an already checked option flips the stored
 * flag.
 */
package app.dialog;

import android.os.Bundle;

import app.dialogs.MenuDialogHost;
import app.helpers.MusicPreferences;

import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import database.MusicDatabase;
import data.TaskRunner;

import com.lb.library.ActivityTracker;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.AudioController;

import util.ToastUtils;

public class SongSortDialog2 extends SortDialogBase {

    public static SongSortDialog2 newInstance(MusicSet musicSet) {
        SongSortDialog2 dialog = new SongSortDialog2();
        Bundle args = new Bundle();
        args.putParcelable("set", musicSet);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Set in createSortItems and read by applySort, so the list must be built before a choice is
     * applied.
     */
    private boolean fromMusicSelect;
    private MusicSet musicSet;

    /**
     * Random order ("sort") checks through TaskRunner whether the set has songs, showing a toast
     * on the top activity if it is empty and refreshing otherwise. Sets with a positive id have
     * their songs queried and saved back through TaskRunner before the refresh; any other id
     * refreshes at once.
     */
    private void applySort(String sort, boolean reverse, MusicSet currentSet) {
        if (sort != null) {
            MusicPreferences.getInstance().setSortStyle(currentSet.getId(), sort, fromMusicSelect);
        }
        MusicPreferences.getInstance().setSortReverse(currentSet.getId(), reverse, fromMusicSelect);
        if ("sort".equals(sort)) {
            TaskRunner.execute(() -> {
                if (!MusicDatabase.getInstance().hasMusics(currentSet.getId())) {
                    ToastUtils.showToast(ActivityTracker.getInstance().getTopActivity(), R.string.list_is_empty);
                } else {
                    AudioController.getInstance().notifyPlaylistChanged();
                }
            });
        } else if (currentSet.getId() > 0) {
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<Music> musics = MusicDatabase.getInstance().queryMusicsOfSet(currentSet);
                    MusicDatabase.getInstance().saveSetMusics(musics, currentSet.getId());
                    AudioController.getInstance().notifyPlaylistChanged();
                }
            });
        } else {
            AudioController.getInstance().notifyPlaylistChanged();
        }
    }

    @Override
    protected void onMenuItemSelected(MenuDialogHost.MenuItem2 item) {
        dismissAllowingStateLoss();
        if (item instanceof SortOption) {
            SortOption sortOption = (SortOption) item;
            int titleRes = item.getTitleRes();
            // A checked option flips the stored flag; any other option stores false.
            boolean reverse = sortOption.isChecked() &&
                    !MusicPreferences.getInstance().isSortReverse(musicSet.getId(), activity instanceof ActivityMusicSelect);
            if (titleRes == R.string.sort_default) {
                // Default order exists only for set id -5, matching the extra entry
                // createSortItems adds; for other sets the tap does nothing.
                if (musicSet.getId() == -5) {
                    applySort("track", reverse, musicSet);
                }
            } else if (titleRes == R.string.sort_title) {
                // The title entry toggles: tapped while "title" is current it stores reverse true,
                // otherwise false. The Z-A entry stores false.
                applySort("title", "title".equals(
                        MusicPreferences.getInstance().getSortStyleName(musicSet.getId(), activity instanceof ActivityMusicSelect)), musicSet);
            } else if (titleRes == R.string.sort_title_reverse) {
                applySort("title", false, musicSet);
            } else if (titleRes == R.string.sort_year) {
                applySort("year", reverse, musicSet);
            } else if (titleRes == R.string.sort_artist) {
                applySort("artist", reverse, musicSet);
            } else if (titleRes == R.string.sort_album) {
                applySort("album", reverse, musicSet);
            } else if (titleRes == R.string.sort_folder) {
                applySort("folder_name", reverse, musicSet);
            } else if (titleRes == R.string.sort_add_time) {
                applySort("date", reverse, musicSet);
            } else if (titleRes == R.string.sort_size) {
                applySort("size", reverse, musicSet);
            } else if (titleRes == R.string.sort_duration) {
                applySort("duration", reverse, musicSet);
            } else if (titleRes == R.string.sort_random) {
                applySort("sort", reverse, musicSet);
            } else if (titleRes == R.string.sort_play_count) {
                applySort("count", reverse, musicSet);
            } else if (titleRes == R.string.sort_modified_time) {
                applySort("date_modified", reverse, musicSet);
            }
        }
    }

    @Override
    public void onRestoreData(Bundle savedInstanceState) {
        // Reads the same "set" key that newInstance writes.
        musicSet = savedInstanceState.getParcelable("set");
    }

    @Override
    protected List createSortItems() {
        fromMusicSelect = activity instanceof ActivityMusicSelect;
        String currentSort = MusicPreferences.getInstance().getSortStyleName(musicSet.getId(), fromMusicSelect);
        boolean reversedByDefault = "count".equals(currentSort) || "date".equals(currentSort) || "size".equals(currentSort);
        // Example: key "size" with stored flag false gives reverse true. Key "title" with stored
        // flag true also gives true and shows the Z-A entry.
        boolean reverse = reversedByDefault ^ MusicPreferences.getInstance().isSortReverse(musicSet.getId(), fromMusicSelect);
        ArrayList list = new ArrayList();
        // Set id -5 gains the default entry and loses album, -4 loses artist, and -6 loses folder.
        if (musicSet.getId() == -5) {
            list.add(SortOption.create(R.string.sort_default, "track".equals(currentSort), reverse).setIcon(R.drawable.vector_menu_sort_default));
        }
        list.add(SortOption.create(reverse && "title".equals(currentSort) ? R.string.sort_title_reverse : R.string.sort_title,
                "title".equals(currentSort), reverse).setIcon(
                reverse && "title".equals(currentSort) ? R.drawable.vector_menu_sort_z_a : R.drawable.vector_menu_sort_a_z));
        list.add(SortOption.create(R.string.sort_year, "year".equals(currentSort), reverse).setIcon(R.drawable.vector_menu_sort_year));
        if (musicSet.getId() != -4) {
            list.add(SortOption.create(R.string.sort_artist, "artist".equals(currentSort), reverse).setIcon(R.drawable.vector_menu_sort_artist));
        }
        if (musicSet.getId() != -5) {
            list.add(SortOption.create(R.string.sort_album, "album".equals(currentSort), reverse).setIcon(R.drawable.vector_menu_sort_album));
        }
        if (musicSet.getId() != -6) {
            list.add(SortOption.create(R.string.sort_folder, "folder_name".equals(currentSort), reverse).setIcon(R.drawable.vector_menu_sort_folder));
        }
        list.add(SortOption.create(R.string.sort_add_time, "date".equals(currentSort), reverse).setIcon(R.drawable.vector_menu_sort_date_add));
        list.add(SortOption.create(R.string.sort_size, "size".equals(currentSort), reverse).setIcon(R.drawable.vector_menu_sort_size));
        list.add(SortOption.create(R.string.sort_duration, "duration".equals(currentSort), reverse).setIcon(R.drawable.vector_menu_sort_duration));
        // The random entry is built with createWithOptions and an extra true argument, unlike the
        // other entries.
        list.add(SortOption.createWithOptions(R.string.sort_random, "sort".equals(currentSort), reverse, true)
                .setIcon(R.drawable.vector_menu_sort_radom));
        list.add(SortOption.create(R.string.sort_play_count, "count".equals(currentSort), reverse).setIcon(R.drawable.vector_play_count_icon));
        list.add(SortOption.create(R.string.sort_modified_time,
                "date_modified".equals(currentSort), reverse).setIcon(R.drawable.vector_menu_sort_date));
        return list;
    }
}
