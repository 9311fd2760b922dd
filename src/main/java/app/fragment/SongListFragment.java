/*
 * Lists the songs of one music set in a single expanded group and decides what a tap does. The
 * header group is filled from the database for the current musicSet and becomes the adapter's only
 * group once loaded. Depending on the tap target and the preferences, a tap on a song opens its
 * options dialog, appends it to the queue, or replaces the queue with the listed songs and starts
 * at the tapped one.
 */
package app.fragment;

import android.view.View;

import com.prisario.music.app.item.FolderItem;
import com.prisario.music.app.item.MusicAdapter;
import com.prisario.music.app.item.MusicGroup;
import com.prisario.music.app.item.MusicItem;
import app.dialogs.BaseSearchFragment;
import com.prisario.music.entity.Music;
import com.lb.library.CollectionUtil;
import database.MusicDatabase;
import app.dialog.MusicOptionsDialog;
import app.helpers.MusicPreferences;
import player2.AudioController;

import java.util.ArrayList;
import java.util.List;

import mediaplayer.mp3.audio.musicplayer.R;

import util.ClickUtil;

public class SongListFragment extends BaseSearchFragment {
    public static SongListFragment newInstance() {
        return new SongListFragment();
    }

    private List collectPlayableSongs(MusicAdapter adapterRef, boolean allSongs) {
        // Returns the first group's tracks as Music objects: all items when allSongs is true,
        // otherwise the sub-items. Returns null when there is no group, the chosen list is empty,
        // or its first entry is not a MusicItem. Only that first entry is type-checked before
        // every item is cast.
        List groups = adapterRef.getGroups();
        if (CollectionUtil.size(groups) == 0) {
            return null;
        }
        MusicGroup musicGroup = (MusicGroup) groups.get(0);
        List items = allSongs ? musicGroup.getItems() : musicGroup.getSubItems();
        if (CollectionUtil.size(items) == 0) {
            return null;
        }
        if (!(items.get(0) instanceof MusicItem)) {
            return null;
        }
        return CollectionUtil.map(items, item -> ((MusicItem) item).getMusic());
    }

    @Override
    protected Object createHeader(Object param) {
        MusicGroup musicGroup = new MusicGroup(R.string.songs);
        musicGroup.setItems(MusicDatabase.getInstance().queryMusicSetItems(this.musicSet));
        // The group starts expanded, so its songs show without a tap.
        musicGroup.setExpanded(true);
        return musicGroup;
    }

    @Override
    protected void onDataLoaded(Object arg1, Object arg2) {
        this.emptyLayout.setProgressVisible(false);
        // The loaded header group becomes the adapter's only group.
        ArrayList groupList = new ArrayList(1);
        groupList.add((MusicGroup) arg2);
        this.adapter.setGroups(groupList);
        // A pending page title is applied once and then cleared, so later loads do not set it
        // again.
        if (this.pageTitle != null) {
            this.adapter.setTitle(this.pageTitle);
            this.pageTitle = null;
        }
        // ready is set before updateEmptyView runs, after the groups are in place.
        this.ready = true;
        updateEmptyView();
    }

    @Override
    public void onMusicChanged(Music param) {
        // Rebinds every row instead of locating the rows of the old and new track.
        this.adapter.notifyItemRangeChanged(0, this.adapter.getItemCount());
    }

    @Override
    public void onItemClick(View viewParam, FolderItem f, int var3) {
        refreshParent();
        if (f.isMusicItem()) {
            Music music = ((MusicItem) f).getMusic();
            // A tap on the row's menu button opens the options dialog, subject to ClickUtil's
            // click check.
            if (viewParam.getId() == R.id.music_item_menu) {
                if (ClickUtil.isValidClick()) {
                    MusicOptionsDialog.newInstance(music, this.musicSet, true).show(getHostFragmentManager(), null);
                }
            } else if (MusicPreferences.getInstance().isClickAddQueue()) {
                // With the click-add-queue preference on, the song is appended with mode 1 instead
                // of replacing the queue from this list.
                AudioController.getInstance().appendMusicWithMode(music, 1);
            } else {
                int mode = MusicPreferences.getInstance().getQueueForSearching();
                // Queue mode 1 takes all items of the group and any other value takes its
                // sub-items; a null result is passed on to the controller as is.
                List playableSongs = collectPlayableSongs(this.adapter, mode == 1);
                AudioController.getInstance().setMusicListWithPosition(playableSongs, music, 2);
            }

        }
    }
}
