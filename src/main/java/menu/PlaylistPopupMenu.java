/*
 * Menu for the playlist screen offering select, backup, restore and removal of empty playlists.
 * Select copies the given playlists into the edit screen, and backup and restore go through
 * BackupManager and a dialog. The cleanup scans the database on TaskRunner and deletes playlists
 * with ids above 1 and no songs. It then shows one result toast and, if anything was deleted,
 * notifies AudioController once.
 */
package menu;

import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import app.dialog.PlaylistSortDialog;
import app.dialog.RecoveryListDialog;
import app.dialog.NewPlaylistDialog;

import java.util.ArrayList;
import java.util.List;

import backup.BackupManager;
import database.MusicDatabase;
import data.TaskRunner;

import mediaplayer.mp3.audio.musicplayer.R;

import player2.AudioController;

import util.ToastUtils;

import popup.BaseMenu;
import popup.MenuItem2;

public class PlaylistPopupMenu extends BaseMenu {

    /**
     * Playlists passed in. Select treats null as an empty list.
     */
    private List playlists;

    public PlaylistPopupMenu(BaseActivity baseActivity, List playlists) {
        super(baseActivity, true);
        this.playlists = playlists;
    }

    @Override
    protected List createItems() {
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.create(R.string.select));
        menuItems.add(MenuItem2.create(R.string.list_backup));
        menuItems.add(MenuItem2.create(R.string.list_recovery));
        menuItems.add(MenuItem2.create(R.string.list_delete_empty));
        return menuItems;
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        dismiss();
        // The title is boxed to Integer, and each comparison with an int resource unboxes it.
        Integer id = item.getTitle();
        if (id == R.string.select) {
            List<MusicSet> infoList = playlists;
            if (infoList == null) {
                infoList = new ArrayList<>();
            }
            // Copies the list so the edit screen gets its own instance and the field stays
            // unchanged. An empty copy ends in a toast instead.
            List<MusicSet> subInfoList = new ArrayList<>(infoList);
            if (subInfoList.isEmpty()) {
                ToastUtils.showToast(activity, R.string.playlist_is_empty);
                return;
            }
            ActivityPlaylistEdit.start(activity, subInfoList);
        } else if (id == R.string.sort_by) {
            PlaylistSortDialog.newInstance().show(((BaseActivity) activity).getSupportFragmentManager(), null);
        } else if (id == R.string.new_list) {
            NewPlaylistDialog.newInstance(0).show(((BaseActivity) activity).getSupportFragmentManager(), null);
        } else if (id == R.string.list_backup) {
            BackupManager.getInstance().backup();
        } else if (id == R.string.list_recovery) {
            RecoveryListDialog.newInstance().show(((BaseActivity) activity).getSupportFragmentManager(), null);
        } else if (id == R.string.list_delete_empty) {
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    MusicDatabase manager = MusicDatabase.getInstance();
                    // Set as soon as one playlist is removed, so the notify happens once per run
                    // however many are deleted.
                    boolean changed = false;
                    // Delete user playlists that contain no songs
                    for (MusicSet set : manager.queryPlaylists(false)) {
                        // Ids of 1 and below are kept even when empty.
                        if (set.getId() > 1 && set.getMusicCount() == 0) {
                            // Both the id check and the count check use the sets returned by
                            // queryPlaylists(false) before any deletion.
                            MusicDatabase.getInstance().deletePlaylist(set);
                            changed = true;
                        }
                    }
                    if (changed) {
                        ToastUtils.showToast(activity, R.string.delete_success);
                        // Listeners hear about the change only when at least one playlist was
                        // removed; otherwise the failure toast shows.
                        AudioController.getInstance().notifyPlaylistChanged();
                    } else {
                        ToastUtils.showToast(activity, R.string.list_delete_empty_failed);
                    }
                }
            });
        }
    }

    @Override
    protected boolean isOutsideTouchable() {
        return false;
    }

    @Override
    protected boolean isFocusable() {
        return false;
    }
}
